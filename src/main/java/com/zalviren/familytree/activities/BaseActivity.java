/*
 * Shared base screen for the app's activities: it builds the navigation drawer and its header from
 * the local family database and the stored user, sends drawer choices to other screens after the
 * drawer closes, and offers helpers for dates, images, toasts, sharing and lists of relatives.
 * onCreate sets the drawer layout, stores this activity in con, then calls initHeader and
 * setNavigationSlideListner, and most click handlers read con and dbObj. The header, the Edit or
 * Create Profile button and the add-member dialog all open the member or profile screens with
 * relation, gender, family profile id and member extras. onStart and onDestroy write a user status
 * through Config, and signOutLocally clears the stored session, preferences and local tables.
 */
package com.zalviren.familytree.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.zalviren.familytree.R;
import com.zalviren.familytree.base.BaseContract;
import com.zalviren.familytree.changepassword.ChangePasswordActivity;
import com.zalviren.familytree.chatlist.ChatListActivity;
import com.zalviren.familytree.customviews.BottomSheetDialog;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.emailverification.VerificationActivity;
import com.zalviren.familytree.familymembers.Childs;
import com.zalviren.familytree.familymembers.GrandParents;
import com.zalviren.familytree.familymembers.GreatGrandParents;
import com.zalviren.familytree.familymembers.MeData;
import com.zalviren.familytree.familymembers.Parents;
import com.zalviren.familytree.familymembers.Siblings;
import com.zalviren.familytree.login.LoginActivity;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.TreeViews;
import com.zalviren.familytree.posts.PostActivity;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.services.DataSync;
import com.zalviren.familytree.services.ImageSync;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.zalviren.familytree.utils.CustomProgressDialog;
import com.zalviren.familytree.utils.SerializedObject;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.facebook.login.LoginManager;
import com.google.android.material.navigation.NavigationView;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The loading calls of the view contract go through CustomProgressDialog.getInstance(this), while
 * the pd field created in onCreate is a separate object that these calls do not touch.
 */
public class BaseActivity extends AppCompatActivity implements BaseContract.BaseView {
    /**
     * headerView is filled by initHeader when it inflates the navigation header, and
     * setEditProfileButton reads it, so the header must exist before that button is set up.
     */
    View headerView, toolbar;
    /**
     * The drawer found in initHeader; the slide listener and every menu and header click close it
     * through this field.
     */
    DrawerLayout ndDrawerLayout;
    TextView tvName, tvEmail;
    Button nhBtEditProfile;
    CircularImageView nhIvAppIcon;
    /**
     * Reassigned in initHeader, onCreate, getRelativesDetails and the add-member click handler, so
     * handlers always use whichever instance was created last.
     */
    FamilyTreeDb dbObj;
    FrameLayout ndframe;
    CustomProgressDialog pd;
    /**
     * Set to this in onCreate before initHeader runs; the drawer, header and menu handlers build
     * their intents from it.
     */
    Context con;
    /**
     * Written only by getRealPathFromUri, which resets it to null at the start of each call.
     */
    private String picturePath;
    /**
     * Captured when the activity object is built; the Create Profile branch reads the user's
     * gender from it.
     */
    SharedPref sh = SharedPref.getInstance();

    static {
        // Runs once when the class loads, before any instance inflates a layout, so AppCompat can
        // use vector drawables from resources in the drawer, header and buttons.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Returns true when d, read as dd-MMM-yyyy in the default locale, falls on today or earlier.
     * Today is formatted and parsed back with the same pattern, so its time of day drops out and
     * only calendar days are compared. A date one week back gives true, tomorrow gives false, and
     * text that cannot be parsed leaves b false through the caught ParseException.
     */
    private static boolean CheckDates(String d) {
        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        boolean b = false;
        String currentDate = dfDate.format(Calendar.getInstance().getTime());
        try {
            if (dfDate.parse(d).before(dfDate.parse(currentDate))) {
                b = true;// If start date is before end date
            } else if (dfDate.parse(d).equals(dfDate.parse(currentDate))) {
                b = true;// If two dates are equal
            } else {
                b = false; // If start date is after the end date
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return b;
    }

    @Override
    public void showLoading() {
        CustomProgressDialog.getInstance(this).show();
    }

    @Override
    public void hideLoading() {
        CustomProgressDialog.getInstance(this).dismiss();
    }

    @Override
    public void showSnackBar(String message) {

    }


    /**
     * Draws the whole source scaled into a fixed 300 by 300 ARGB bitmap clipped by a circle of
     * radius 150 centred at 149.5, so the corners stay transparent. The source is stretched, not
     * cropped: a 600 by 400 image is squeezed to 300 by 300 before the clip.
     */
    private static Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        int targetWidth = 300;
        int targetHeight = 300;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
                targetHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        path.addCircle(((float) targetWidth - 1) / 2,
                ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth),
                        ((float) targetHeight)) / 2),
                Path.Direction.CCW);

        canvas.clipPath(path);
        Bitmap sourceBitmap = scaleBitmapImage;
        canvas.drawBitmap(sourceBitmap,
                new Rect(0, 0, sourceBitmap.getWidth(),
                        sourceBitmap.getHeight()),
                new Rect(0, 0, targetWidth, targetHeight), null);
        return targetBitmap;
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and returns the bytes; JPEG has no alpha channel,
     * so transparent pixels lose their transparency.
     */
    private byte[] getByteArrayFromBitmap(Bitmap myBitmap) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        byte[] byteArray;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byteArray = stream.toByteArray();
        return byteArray;
    }

    // Saves the bitmap to the media store and returns its uri
    private Uri getImageUri(Context cxt, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // Seconds since the epoch make up the title suffix, so two saves within the same second
        // get the same title "family_tree" plus that number.
        String timeStamp = Long.valueOf(System.currentTimeMillis() / 1000L).toString();
        String path = MediaStore.Images.Media.insertImage(cxt.getContentResolver(), bitmap, "family_tree" + timeStamp, null);
        return Uri.parse(path);
    }

    /**
     * Builds one plain-text send intent per installed activity whose package name contains one of
     * the three package strings from resources. Each intent is pinned to that exact component and
     * carries the invite text followed by Config.APP_URL.
     */
    private void openDialogInvite(Context cxt) {
        List<Intent> targetShareIntents = new ArrayList<>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The package lookup uses the con field rather than cxt; the drawer passes con itself, so
        // both refer to the same activity there.
        List<ResolveInfo> resInfos = con.getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;
                // The match is a substring test, so any package whose name includes one of these
                // strings is offered as well.
                if (packageName.contains(con.getString(R.string.fb_messenger_package)) ||
                        packageName.contains(con.getString(R.string.whatsapp_package)) ||
                        packageName.contains(con.getString(R.string.facebook_package))) {
                    Intent intent = new Intent();
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, "Your friend's family tree at your fingertips! explore it through this family tree app. \n" + Config.APP_URL);
                    intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage(packageName);
                    targetShareIntents.add(intent);
                }
            }
        }
        // With no matching app installed, a toast is shown and no chooser opens.
        if (targetShareIntents.isEmpty()) {
            createToast(getString(R.string.please_install), cxt);
            return;
        }
        // The first intent is removed from the list before the rest are converted, so it becomes
        // the chooser's main target and is not listed a second time among the extra initial
        // intents; the chooser then offers exactly the matched activities.
        Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), getResources().getString(R.string.share_using));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
        cxt.startActivity(chooserIntent);
    }

    /**
     * Rotates by angle degrees; createBitmap with the matrix computes the new bounds, so a 90
     * degree turn of a 400 by 300 bitmap returns 300 by 400, and the true flag filters the pixels
     * while rotating.
     */
    private static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * The local sign-out: the offline status is written while the user is still stored, then the
     * Facebook session, preferences, local tables and the sync marker are cleared and both sync
     * services stopped. Failures while stopping the services are ignored.
     */
    public static void signOutLocally(Context con, FamilyTreeDb db) {
        // Static so that it needs only a context and a database handle; the sign-out confirmation
        // in the drawer calls it and then opens the login screen itself.
        LoginManager.getInstance().logOut();
        Config.changeUserStatus(2);
        SharedPref.getInstance().clearAllData();
        db.dropAllTables();
        SerializedObject.writeSettings(con, "", con.getString(R.string.familyProfileSync));
        try {
            con.stopService(new Intent(con, DataSync.class));
            con.stopService(new Intent(con, ImageSync.class));
        } catch (Exception e) {
        }
    }

    /**
     * Opens the user's own profile for result 100, as "Add me" is opened, so relatives added and
     * edits made there are drawn and uploaded on return.
     */
    private void openMyProfile(boolean isEdit) {
        // The profile id comes from a MeData lookup keyed by the stored user id, so the intent
        // carries both the user's family profile id and the account user id.
        MeData meData = new MeData(con, SharedPref.getInstance().getUserId(), false);
        Intent in = new Intent(con, ProfileActivity.class);
        in.putExtra(getString(R.string.family_profile_id), meData.getMyId());
        in.putExtra(getString(R.string.user_id), SharedPref.getInstance().getUserId());
        in.putExtra(getString(R.string.is_friends), false);
        // isEdit is forwarded unchanged: the Edit Profile button passes true and a tap on the
        // header passes false.
        in.putExtra(getString(R.string.is_edit_intent_data), isEdit);
        startActivityForResult(in, 100);
    }

    /**
     * While the drawer moves, the status bar turns transparent so the drawer can draw behind it,
     * and when the drawer closes the bar returns to the primary dark colour. Nothing runs when the
     * drawer finishes opening, so the bar stays transparent until the drawer is closed again. Any
     * exception is swallowed, which leaves the bar as it was.
     */
    private void setNavigationSlideListner() {

        ndDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(@NonNull View view) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        // setStatusBarColor only takes effect when the translucent flag is cleared
                        // and the window draws the system bar backgrounds, so both flags are set
                        // before the colour each time.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onDrawerStateChanged(int i) {
            }

            @Override
            public void onDrawerSlide(@NonNull View view, float v) {
                try {
                    // onDrawerSlide fires for every step of the movement, so these window calls
                    // repeat many times during one swipe.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.transparent));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View view) {
            }
        });
    }

    /**
     * Shows a dialog that lists only the additions the local tree still allows and, on a pick,
     * opens AddMemberActivity with a relation value, a gender and the id of the profile the new
     * member attaches to. Example: a user with father, mother and spouse, no grandfather, 2
     * children and 5 siblings sees Add child, Add grandfather and Add siblings, in that order.
     */
    public void addNewMembers(final Context con) {
        final AlertDialog.Builder addBuilder = new AlertDialog.Builder(con);
        final ListView lvMembers;
        final LinearLayout newMember;
        View dialogView = View.inflate(con, R.layout.member_list, null);
        addBuilder.setView(dialogView);
        lvMembers = dialogView.findViewById(R.id.lvMemberList);
        newMember = dialogView.findViewById(R.id.llAddMembers);
        // Raw list of resource strings; the order of the adds below is the order on screen and the
        // position the click handler reads back.
        final ArrayList alMembers = new ArrayList();

        final MeData meData = new MeData(con, SharedPref.getInstance().getUserId(), false);
        // Without the user's own record only "Add me" is offered, since every other entry needs
        // the user's profile id.
        if (!meData.isUser()) {
            alMembers.add(con.getString(R.string.add_me));
        } else {

            Childs list = new Childs(con, false, meData.getMyId());
            // Children are offered while fewer than 8 exist, so the eighth child is the last one
            // this dialog allows.
            if (list.getChilds().size() < 8) {
                alMembers.add(con.getString(R.string.add_child));
            }

            if (!meData.isSpouse()) {
                alMembers.add(con.getString(R.string.add_spouse));
            }

            Parents parents = new Parents(con, false, meData.getMyId());
            // Mother, the grandparent entries and siblings are offered only after a father exists,
            // because those additions are attached to the father's record.
            if (!parents.isFather()) {
                alMembers.add(con.getString(R.string.add_dad));
            } else {
                if (!parents.isMother()) {
                    alMembers.add(con.getString(R.string.add_mom));
                }

                GrandParents grandParents = new GrandParents(con, false, meData.getMyId());
                // Grandmother and the great-grandparents wait for a grandfather in the same way,
                // and the great-grandmother waits for a great-grandfather.
                if (!grandParents.isGrandFather()) {
                    alMembers.add(con.getString(R.string.add_grandfather));
                } else {
                    if (!grandParents.isGrandMother()) {
                        alMembers.add(con.getString(R.string.add_grandmother));
                    }

                    GreatGrandParents greatGrandParents = new GreatGrandParents(con, false, meData.getMyId());
                    if (!greatGrandParents.isGreatGrandFather()) {
                        alMembers.add(con.getString(R.string.add_great_grandfather));
                    } else if (!greatGrandParents.isGreatGrandMother()) {
                        alMembers.add(con.getString(R.string.add_great_grandmother));
                    }
                }

                Siblings siblings = new Siblings(con, false, meData.getMyId());
                // Siblings are offered while fewer than 6 exist.
                if (siblings.getSiblings().size() < 6) {
                    alMembers.add(con.getString(R.string.add_siblings));
                }
            }

        }
        // An empty list happens when every slot is already filled; the llAddMembers view is shown
        // in place of the list.
        if (alMembers.size() == 0) {
            newMember.setVisibility(View.VISIBLE);
            lvMembers.setVisibility(View.GONE);
        } else {
            lvMembers.setAdapter(new ArrayAdapter(con, R.layout.list_item, alMembers));
            newMember.setVisibility(View.GONE);
            lvMembers.setVisibility(View.VISIBLE);
        }
        // The dialog is created before the item listener is set so that the listener can dismiss
        // it on any pick.
        final AlertDialog alertDialog = addBuilder.create();

        lvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                alertDialog.dismiss();
                dbObj = new FamilyTreeDb(con);
                Intent in;
                // The case labels are literal English texts while the entries come from string
                // resources, so the resource values in use must equal these labels; an entry
                // matching no label only closes the dialog.
                switch ((String) alMembers.get(position)) {
                    case "Add Me":
                        in = new Intent(con, AddMemberActivity.class);
                        // Relation "5" with family profile id "0" and the user's own gender is the
                        // same set of extras that the header and the Create Profile button send
                        // for the user's own record.
                        in.putExtra(con.getString(R.string.relation), "5");
                        in.putExtra(con.getString(R.string.gender), SharedPref.getInstance().getUserGender());
                        in.putExtra(con.getString(R.string.family_profile_id), "0");
                        in.putExtra(con.getString(R.string.member), con.getString(R.string.add_me));
                        con.startActivity(in);
                        break;
                    case "Add Father":
                        in = new Intent(con, AddMemberActivity.class);
                        in.putExtra(con.getString(R.string.relation), "1");
                        in.putExtra(con.getString(R.string.gender), "1");
                        // The father is attached to the family profile id found from the user id
                        // in the local database.
                        in.putExtra(con.getString(R.string.family_profile_id),
                                dbObj.getFamilyIdbyUserID(false, SharedPref.getInstance().getUserId()));
                        in.putExtra(con.getString(R.string.member), con.getString(R.string.add_dad));
                        con.startActivity(in);
                        break;
                    case "Add Mother":
                        // The mother gets the same relation value "3" as Add Spouse but is
                        // anchored on the father's id, so she is entered as the father's spouse.
                        Parents parents = new Parents(con, false, meData.getMyId());
                        in = new Intent(con, AddMemberActivity.class);
                        in.putExtra(con.getString(R.string.relation), "3");
                        in.putExtra(con.getString(R.string.gender), "2");
                        in.putExtra(con.getString(R.string.family_profile_id), parents.getFatherid());
                        in.putExtra(con.getString(R.string.member), con.getString(R.string.add_mom));
                        con.startActivity(in);
                        break;
                    case "Add Spouse":
                        MeData me = new MeData(con, SharedPref.getInstance().getUserId(), false);
                        in = new Intent(con, AddMemberActivity.class);
                        in.putExtra(con.getString(R.string.relation), "3");
                        //check me is male or female and set the gender of spouse is accordingly
                        if (SharedPref.getInstance().getUserGender().equalsIgnoreCase("1"))
                            in.putExtra(con.getString(R.string.gender), "2");
                        else
                            in.putExtra(con.getString(R.string.gender), "1");
                        in.putExtra(con.getString(R.string.family_profile_id), me.getMyId());
                        in.putExtra(con.getString(R.string.member), con.getString(R.string.add_spouse));
                        con.startActivity(in);
                        break;
                    case "Add Children":
                        MeData data = new MeData(con, SharedPref.getInstance().getUserId(), false);
                        in = new Intent(con, AddMemberActivity.class);
                        // Children and siblings both start with gender "1"; a child is anchored on
                        // the user's id, while siblings use relation "4" anchored on the father's
                        // id.
                        in.putExtra(con.getString(R.string.relation), "2");
                        in.putExtra(con.getString(R.string.gender), "1");
                        in.putExtra(con.getString(R.string.family_profile_id), data.getMyId());
                        in.putExtra(con.getString(R.string.member), con.getString(R.string.add_child));
                        con.startActivity(in);
                        break;
                    case "Add Siblings":
                        Parents siblings = new Parents(con, false, meData.getMyId());
                        in = new Intent(con, AddMemberActivity.class);
                        in.putExtra(con.getString(R.string.relation), "4");
                        in.putExtra(con.getString(R.string.gender), "1");
                        in.putExtra(con.getString(R.string.family_profile_id), siblings.getFatherid());
                        in.putExtra(con.getString(R.string.member), con.getString(R.string.add_siblings));
                        con.startActivity(in);
                        break;
                    case "Add Grand Father":
                        // The grandfather reuses relation "1" from Add Father but is anchored on
                        // the father's id, so he is added as the father's father.
                        Parents grandFather = new Parents(con, false, meData.getMyId());
                        in = new Intent(con, AddMemberActivity.class);
                        in.putExtra(con.getString(R.string.relation), "1");
                        in.putExtra(con.getString(R.string.gender), "1");
                        in.putExtra(con.getString(R.string.family_profile_id), grandFather.getFatherid());
                        in.putExtra(con.getString(R.string.member), con.getString(R.string.add_grandfather));
                        con.startActivity(in);
                        break;
                    case "Add Grand Mother":
                        GrandParents grandMother = new GrandParents(con, false, meData.getMyId());
                        in = new Intent(con, AddMemberActivity.class);
                        in.putExtra(con.getString(R.string.relation), "3");
                        in.putExtra(con.getString(R.string.gender), "2");
                        // The grandmother is entered with relation "3" on the grandfather's id, as
                        // the mother is on the father's id.
                        in.putExtra(con.getString(R.string.family_profile_id), grandMother.getGrandFatherid());
                        in.putExtra(con.getString(R.string.member), con.getString(R.string.add_grandmother));
                        con.startActivity(in);
                        break;
                    case "Add Great Grand Father":
                        GrandParents greatGrandFather = new GrandParents(con, false, meData.getMyId());
                        in = new Intent(con, AddMemberActivity.class);
                        in.putExtra(con.getString(R.string.relation), "1");
                        in.putExtra(con.getString(R.string.gender), "1");
                        // The great-grandfather is anchored on the grandfather's id, and the
                        // great-grandmother below on the great-grandfather's id, following the
                        // same one-level-up rule.
                        in.putExtra(con.getString(R.string.family_profile_id), greatGrandFather.getGrandFatherid());
                        in.putExtra(con.getString(R.string.member), con.getString(R.string.add_great_grandfather));
                        con.startActivity(in);
                        break;
                    case "Add Great Grand Mother":
                        GreatGrandParents greatGrandMother = new GreatGrandParents(con, false, meData.getMyId());
                        in = new Intent(con, AddMemberActivity.class);
                        in.putExtra(con.getString(R.string.relation), "3");
                        in.putExtra(con.getString(R.string.gender), "2");
                        in.putExtra(con.getString(R.string.family_profile_id), greatGrandMother.getGreatGrandFatherid());
                        in.putExtra(con.getString(R.string.member), con.getString(R.string.add_great_grandmother));
                        con.startActivity(in);
                        break;
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Keeps only the day part of a "yyyy-MM-dd HH:mm:ss" value, so a stamp ending in 14:05:00
     * comes back as its "yyyy-MM-dd" prefix. Null, the zero date and any text that does not parse
     * are returned unchanged.
     */
    public String convertDate(String d) {
        if (d != null && !d.equalsIgnoreCase("0000-00-00 00:00:00")) {
            SimpleDateFormat serverformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                Date date = serverformat.parse(d);
                // The same formatter switches pattern after parsing, so the output uses the
                // default locale just as the input did.
                serverformat.applyPattern("yyyy-MM-dd");
                d = serverformat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return d;
    }

    /**
     * Turns a dd-MMM-yyyy value, as date fields display it, into yyyy-MM-dd. The month
     * abbreviation is parsed in the default locale, so text that does not parse, including the
     * zero date, is returned as it came in.
     */
    public String convertDateForDatabase(String d) {
        if (!d.equalsIgnoreCase("0000-00-00 00:00:00")) {
            SimpleDateFormat serverformat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            try {
                Date date = serverformat.parse(d);
                serverformat.applyPattern("yyyy-MM-dd");
                d = serverformat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return d;
    }

    /**
     * The reverse of convertDateForDatabase: yyyy-MM-dd becomes dd-MMM-yyyy with the month
     * abbreviation of the default locale, and text that does not parse comes back unchanged.
     */
    public String convertDateToShow(String d) {
        if (!d.equalsIgnoreCase("0000-00-00 00:00:00")) {
            SimpleDateFormat serverformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date date = serverformat.parse(d);
                serverformat.applyPattern("dd-MMM-yyyy");
                d = serverformat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return d;
    }

    /**
     * Shows the text in the app's own toast layout for the short duration, anchored at the bottom
     * centre and lifted 100 pixels, since toast offsets are in pixels and not dp.
     */
    public void createToast(String st, Context con) {
        View toastView = View.inflate(con, R.layout.toast_layout, null);
        TextView tvText = toastView.findViewById(R.id.tvToast);
        Toast toast = new Toast(con);
        tvText.setText(st);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
    }

    /**
     * Adds the device zone's offset at that instant, daylight saving included, to the millisecond
     * value. In a zone at +05:30 that is 19,800,000 ms, so a UTC wall-clock value printed in local
     * time shows the local hour.
     */
    public Date dateFromUTC(Date d) {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        return new Date(d.getTime() + tz.getOffset(d.getTime()));
    }

    /**
     * Uppercases the first character only and leaves the rest as it is; an empty string throws
     * StringIndexOutOfBoundsException from substring.
     */
    public String firstCapsLetter(String st) {
        String temp = st.substring(0, 1).toUpperCase() + st.substring(1);
        return temp;
    }

    /**
     * Input must be "yyyy-MM-dd HH:mm:ss", or the zero date, which gives "". A parse failure also
     * returns "". Example: birth 30 years back on 20 July, and today is 10 April, so 30 - 1 = 29
     * gives "29 years old".
     */
    public String getAge(String birthDate) {
        String age = "";
        if (!birthDate.equalsIgnoreCase("0000-00-00 00:00:00")) {
            try {
                Calendar dob = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date date = simpleDateFormat.parse(birthDate);
                dob.setTime(date);
                Calendar today = Calendar.getInstance();
                // Plain calendar-year difference, corrected below when this year's birthday has
                // not come yet.
                Integer diff_year = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

                // Month and day, not day of the year: a leap year shifts the days after February.
                if (today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.MONTH) * 100 + dob.get(Calendar.DAY_OF_MONTH))
                    diff_year--;
                // A birth less than a year ago gives 0 here and is reported as "1 year old".
                if (diff_year == 0)
                    diff_year++;

                // Only a count of exactly 1 uses the singular wording.
                if (diff_year == 1) {
                    age = diff_year.toString() + " year old";
                } else {
                    age = diff_year.toString() + " years old";
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return age;
    }


    /**
     * Null bytes give null; bytes that do not decode also give null, as decodeByteArray returns
     * null for them.
     */
    Bitmap getBitmapFromByte(byte[] pic) {
        Bitmap bitmap = null;
        try {
            if (pic != null) {
                bitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);
            }
        } catch (NullPointerException e) {
        }
        return bitmap;
    }

    /**
     * Downloads the image, decodes it and re-encodes it as quality-100 JPEG through
     * getByteArrayFromBitmap. An I/O failure or a body that does not decode gives null. It must
     * run off the main thread, because Android rejects network calls there with an exception this
     * catch does not handle.
     */
    byte[] getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            if (myBitmap == null) {
                return null;
            }
            return getByteArrayFromBitmap(myBitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads an image file, optionally downsampled, and returns quality-100 JPEG bytes, or null on
     * any failure. compress "1" asks for a sample size of 5, which the decoder rounds down to a
     * power of two, 4, so a 4000 by 3000 photo decodes at 1000 by 750; a sample size of 0 is
     * treated as 1, full size.
     */
    byte[] getByteArrayFromBitmap(String path, String compress) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = compress.equalsIgnoreCase("1") ? 5 : 0;
        byte[] byteArray = null;
        // Above API 23 the argument is parsed as a Uri and only its path part is opened as a file;
        // on older versions the string goes straight to decodeFile.
        if (Build.VERSION.SDK_INT > 23) {

            ByteArrayOutputStream stream;

            InputStream inputStream;
            try {
                Uri uri = Uri.parse(path);
                String uriString = uri.getPath();
                File file = new File(uriString);
                inputStream = new FileInputStream(file);
                Bitmap bm = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
                stream = new ByteArrayOutputStream();
                // If the stream does not decode, bm is null and this call throws; the general
                // catch below turns that into a null result.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byteArray = stream.toByteArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byteArray = stream.toByteArray();
            }
        }
        return byteArray;
    }

    /**
     * Current local time as text in the default locale, day, month abbreviation and year first.
     */
    public String getCurrentDate() {
        String currentDateandTime = "";
        Calendar date = Calendar.getInstance();
        SimpleDateFormat dfDate = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss");
        currentDateandTime = dfDate.format(date.getTime());
        return currentDateandTime;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" value written in UTC, moves it to local time with
     * gmttoLocalDate and shows only the clock time, as HH:mm or hh:mm a per the device's 24-hour
     * setting. In a +02:00 zone, 10:00:00 becomes "12:00" or "12:00 PM". Text that does not parse
     * is returned as it came in.
     */
    public String getDisplayTime(Context cxt, String dateData) {
        SimpleDateFormat sdfForCurrentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date ldt = null;
        try {
            ldt = gmttoLocalDate(sdfForCurrentDate.parse(dateData));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (ldt == null) {
            return dateData;
        }
        SimpleDateFormat sdf = null;
        if (DateFormat.is24HourFormat(cxt)) {
            sdf = new SimpleDateFormat("HH:mm");
        } else {
            sdf = new SimpleDateFormat("hh:mm a");
        }
        String strTime = sdf.format(ldt);
        return strTime;
    }

    /**
     * A null EditText gives "" through the caught NullPointerException, so callers always get a
     * string.
     */
    String getEditTextString(EditText et) {
        String s;
        try {
            s = et.getText().toString();
        } catch (NullPointerException e) {
            s = "";
        }
        return s;
    }

    /**
     * Converts dp to pixels for the current screen, truncating the fraction: 20 dp at density 3.0
     * gives 60 px, and 16 dp at 1.5 gives 24.
     */
    public int getPixelForAllScreens(float size) {
        int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
        return pixel;
    }

    /**
     * The path is kept in the picturePath field. It is null when the query finds no path.
     */
    public String getRealPathFromUri(Context con, Uri contentUri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        picturePath = null;
        // Asks the content provider for the DATA column of the Uri; a null cursor or an empty
        // result leaves the path null.
        Cursor cursor = con.getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndex(projection[0]);
                // getColumnIndex returns -1 when the provider has no such column, and the path
                // then stays null.
                if (column_index >= 0) {
                    picturePath = cursor.getString(column_index);
                }
            }
            cursor.close();
        }
        return picturePath;
    }

    /**
     * Collects the user's relatives from the local database, labels each with a display relation
     * and relation id chosen by gender, and keeps only those whose live profile user id is null or
     * "0". The order is great-grandparents, grandparents, parents, siblings, spouse, then
     * children. Example: a father with gender "1" whose spouse has gender "2" is listed as Father
     * with id "1", and she as Mother with id "6".
     */
    public ArrayList<FamilyProfile> getRelativesDetails(Context con) {
        dbObj = new FamilyTreeDb(con);
        ArrayList<FamilyProfile> list = new ArrayList<>();
        MeData me = new MeData(con, SharedPref.getInstance().getUserId(), false);
        Parents parents = new Parents(con, false, me.getMyId());
        MeData spouse = new MeData(con, false, me.getMyId());
        Childs child = new Childs(con, false, me.getMyId());
        // A father id of "0" skips every ancestor and all siblings; the spouse and children are
        // still checked below.
        if (!parents.getFatherid().equalsIgnoreCase("0")) {
            GrandParents grandParent = new GrandParents(con, false, me.getMyId());
            GreatGrandParents greatParent = new GreatGrandParents(con, false, me.getMyId());
            String greatGrandFatherId = greatParent.getGreatGrandFatherid();
            if (!greatGrandFatherId.equalsIgnoreCase("0")) {
                FamilyProfile relativesgreatGrandFatherProfileObj = dbObj.getRelativeDataByProfileId(greatGrandFatherId, false);
                // A record flagged isDeleted "1" is left out. Its spouse is looked up only after
                // the ancestor passes both checks, so a deleted or live-linked great-grandfather
                // hides the great-grandmother as well.
                if (!relativesgreatGrandFatherProfileObj.getIsDeleted().equalsIgnoreCase("1")) {
                    // A live profile user id that is set and not "0" also keeps the record out of
                    // the list.
                    if (relativesgreatGrandFatherProfileObj.getLiveProfileUserId() == null ||
                            relativesgreatGrandFatherProfileObj.getLiveProfileUserId().equalsIgnoreCase("0")) {
                        switch (relativesgreatGrandFatherProfileObj.getGender()) {
                            case "1":
                                relativesgreatGrandFatherProfileObj.setRelation("Great Grand Father");
                                relativesgreatGrandFatherProfileObj.setRelationId("13");
                                break;
                            case "2":
                                relativesgreatGrandFatherProfileObj.setRelation("Great Grand Mother");
                                relativesgreatGrandFatherProfileObj.setRelationId("14");
                                break;
                            default:
                                relativesgreatGrandFatherProfileObj.setRelation("Great Grand Parent");
                                relativesgreatGrandFatherProfileObj.setRelationId("15");
                                break;
                        }
                        list.add(relativesgreatGrandFatherProfileObj);
                        // "0" from the spouse lookup means no spouse is recorded, and the step is
                        // skipped.
                        String greatGrandMotherId = dbObj.getSpouseIdByFamilyProfileID(greatGrandFatherId, false);
                        if (!greatGrandMotherId.equalsIgnoreCase("0")) {
                            FamilyProfile relativesgreatGrandMotherProfileObj = dbObj.getRelativeDataByProfileId(greatGrandMotherId, false);
                            if (!relativesgreatGrandMotherProfileObj.getIsDeleted().equalsIgnoreCase("1")) {

                                if (relativesgreatGrandMotherProfileObj.getLiveProfileUserId() == null ||
                                        relativesgreatGrandMotherProfileObj.getLiveProfileUserId().equalsIgnoreCase("0")) {

                                    switch (relativesgreatGrandMotherProfileObj.getGender()) {
                                        case "1":
                                            relativesgreatGrandMotherProfileObj.setRelation("Great Grand Father");
                                            relativesgreatGrandMotherProfileObj.setRelationId("13");
                                            break;
                                        case "2":
                                            relativesgreatGrandMotherProfileObj.setRelation("Great Grand Mother");
                                            relativesgreatGrandMotherProfileObj.setRelationId("14");
                                            break;
                                        default:
                                            relativesgreatGrandMotherProfileObj.setRelation("Great Grand Parent");
                                            relativesgreatGrandMotherProfileObj.setRelationId("15");
                                            break;
                                    }
                                    list.add(relativesgreatGrandMotherProfileObj);
                                }
                            }
                        }
                    }
                }
            }
            // Grandparents follow the same pattern as great-grandparents: the spouse is read only
            // once the grandfather passes the deleted and live-profile checks.
            String grandFatherId = grandParent.getGrandFatherid();
            if (!grandFatherId.equalsIgnoreCase("0")) {
                FamilyProfile relativesgrandFatherProfileObj = dbObj.getRelativeDataByProfileId(grandFatherId, false);
                if (!relativesgrandFatherProfileObj.getIsDeleted().equalsIgnoreCase("1")) {
                    if (relativesgrandFatherProfileObj.getLiveProfileUserId() == null ||
                            relativesgrandFatherProfileObj.getLiveProfileUserId().equalsIgnoreCase("0")) {
                        switch (relativesgrandFatherProfileObj.getGender()) {
                            case "1":
                                relativesgrandFatherProfileObj.setRelation("Grand Father");
                                relativesgrandFatherProfileObj.setRelationId("11");
                                break;
                            case "2":
                                relativesgrandFatherProfileObj.setRelation("Grand Mother");
                                relativesgrandFatherProfileObj.setRelationId("12");
                                break;
                            default:
                                relativesgrandFatherProfileObj.setRelation("Grand Parent");
                                relativesgrandFatherProfileObj.setRelationId("16");
                                break;
                        }
                        list.add(relativesgrandFatherProfileObj);
                        String grandMotherId = dbObj.getSpouseIdByFamilyProfileID(grandFatherId, false);
                        if (!grandMotherId.equalsIgnoreCase("0")) {
                            FamilyProfile relativesgrandMotherProfileObj = dbObj.getRelativeDataByProfileId(grandMotherId, false);
                            if (!relativesgrandMotherProfileObj.getIsDeleted().equalsIgnoreCase("1")) {

                                if (relativesgrandMotherProfileObj.getLiveProfileUserId() == null ||
                                        relativesgrandMotherProfileObj.getLiveProfileUserId().equalsIgnoreCase("0")) {

                                    switch (relativesgrandMotherProfileObj.getGender()) {
                                        case "1":
                                            relativesgrandMotherProfileObj.setRelation("Grand Father");
                                            relativesgrandMotherProfileObj.setRelationId("11");
                                            break;
                                        case "2":
                                            relativesgrandMotherProfileObj.setRelation("Grand Mother");
                                            relativesgrandMotherProfileObj.setRelationId("12");
                                            break;
                                        default:
                                            relativesgrandMotherProfileObj.setRelation("Grand Parent");
                                            relativesgrandMotherProfileObj.setRelationId("16");
                                            break;
                                    }
                                    list.add(relativesgrandMotherProfileObj);
                                }
                            }
                        }
                    }
                }
            }

            FamilyProfile relativesParentProfile = dbObj.getRelativeDataByProfileId(parents.getFatherid(), false);
            if (!relativesParentProfile.getIsDeleted().equalsIgnoreCase("1")) {
                if (relativesParentProfile.getLiveProfileUserId() == null ||
                        relativesParentProfile.getLiveProfileUserId().equalsIgnoreCase("0")) {
                    switch (relativesParentProfile.getGender()) {
                        case "1":
                            relativesParentProfile.setRelation("Father");
                            relativesParentProfile.setRelationId("1");
                            break;
                        case "2":
                            relativesParentProfile.setRelation("Mother");
                            relativesParentProfile.setRelationId("6");
                            break;
                        default:
                            relativesParentProfile.setRelation("Parent");
                            relativesParentProfile.setRelationId("17");
                            break;
                    }
                    list.add(relativesParentProfile);
                }
            }
            // Unlike the older generations, the mother is looked up whether or not the father's
            // record passed its own checks.
            String motherId = dbObj.getSpouseIdByFamilyProfileID(parents.getFatherid(), false);
            if (!motherId.equalsIgnoreCase("0")) {
                FamilyProfile relativesMotherProfile = dbObj.getRelativeDataByProfileId(motherId, false);
                if (!relativesMotherProfile.getIsDeleted().equalsIgnoreCase("1")) {

                    if (relativesMotherProfile.getLiveProfileUserId() == null ||
                            relativesMotherProfile.getLiveProfileUserId().equalsIgnoreCase("0")) {

                        switch (relativesMotherProfile.getGender()) {
                            case "1":
                                relativesMotherProfile.setRelation("Father");
                                relativesMotherProfile.setRelationId("1");
                                break;
                            case "2":
                                relativesMotherProfile.setRelation("Mother");
                                relativesMotherProfile.setRelationId("6");
                                break;
                            default:
                                relativesMotherProfile.setRelation("Parent");
                                relativesMotherProfile.setRelationId("17");
                                break;
                        }
                        list.add(relativesMotherProfile);
                    }
                }
            }
            // Every sibling gets a label, but only those whose live profile user id is null or "0"
            // are added; this loop reads no isDeleted flag.
            ArrayList<FamilyProfile> siblingslist = dbObj.getSiblingsByParentIdForRelatives(parents.getFatherid(), false, me.getMyId());
            for (int i = 0; i < siblingslist.size(); i++) {
                switch (siblingslist.get(i).getGender()) {
                    case "1":
                        siblingslist.get(i).setRelation("Brother");
                        siblingslist.get(i).setRelationId("8");
                        break;
                    case "2":
                        siblingslist.get(i).setRelation("Sister");
                        siblingslist.get(i).setRelationId("7");
                        break;
                    default:
                        siblingslist.get(i).setRelation("Sibling");
                        siblingslist.get(i).setRelationId("4");
                        break;
                }
                if (siblingslist.get(i).getLiveProfileUserId() == null ||
                        siblingslist.get(i).getLiveProfileUserId().equalsIgnoreCase("0")) {
                    list.add(siblingslist.get(i));
                }
            }
        }

        // The spouse comes from the MeData built with the user's id, and every gender gets
        // relation id "3", as the Add Spouse intent uses.
        if (!spouse.getSpouseId().equalsIgnoreCase("0")) {
            FamilyProfile relativesSpouseProfile = dbObj.getRelativeDataByProfileId(spouse.getSpouseId(), false);
            if (!relativesSpouseProfile.getIsDeleted().equalsIgnoreCase("1")) {
                if (relativesSpouseProfile.getLiveProfileUserId() == null ||
                        relativesSpouseProfile.getLiveProfileUserId().equalsIgnoreCase("0")) {

                    switch (relativesSpouseProfile.getGender()) {
                        case "1":
                            relativesSpouseProfile.setRelation("Husband");
                            relativesSpouseProfile.setRelationId("3");
                            break;
                        case "2":
                            relativesSpouseProfile.setRelation("Wife");
                            relativesSpouseProfile.setRelationId("3");
                            break;
                        default:
                            relativesSpouseProfile.setRelation("Spouse");
                            relativesSpouseProfile.setRelationId("3");
                            break;
                    }
                    list.add(relativesSpouseProfile);
                }
            }
        }

        // Children come from Childs, are labelled Son, Daughter or Child, and are filtered only by
        // the live-profile rule.
        ArrayList<FamilyProfile> childslist = child.getChilds();
        for (int i = 0; i < childslist.size(); i++) {
            switch (childslist.get(i).getGender()) {
                case "1":
                    childslist.get(i).setRelation("Son");
                    childslist.get(i).setRelationId("10");
                    break;
                case "2":
                    childslist.get(i).setRelation("Daughter");
                    childslist.get(i).setRelationId("9");
                    break;
                default:
                    childslist.get(i).setRelation("Child");
                    childslist.get(i).setRelationId("2");
                    break;
            }
            if (childslist.get(i).getLiveProfileUserId() == null ||
                    childslist.get(i).getLiveProfileUserId().equalsIgnoreCase("0")) {
                list.add(childslist.get(i));
            }
        }

        return list;
    }

    /**
     * Turns dd-MMM-yyyy text from the field into yyyy-MM-dd. An empty field gives today's date in
     * yyyy-MM-dd, and text that does not parse is returned as typed.
     */
    public String getSelectedDate(EditText et) {
        Date changedDate;
        SimpleDateFormat dfDate = null;
        String date = null;
        try {
            date = getEditTextString(et);
            if (!date.isEmpty()) {
                dfDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                try {
                    changedDate = dfDate.parse(date);
                    dfDate.applyPattern("yyyy-MM-dd");
                    date = dfDate.format(changedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                Calendar dob = Calendar.getInstance();
                SimpleDateFormat dfDateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String dateofBirth = dfDateTime.format(dob.getTime());
                date = dateofBirth;
            }
        } catch (NullPointerException e) {
            Calendar dob = Calendar.getInstance();
            SimpleDateFormat dfDateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String dateofBirth = dfDateTime.format(dob.getTime());
            date = dateofBirth;
        }
        return date;
    }

    /**
     * Same conversion for a TextView; a null TextView raises NullPointerException in the first
     * line, and the catch below then returns today's date.
     */
    public String getSelectedDate(TextView et) {
        Date changedDate;
        SimpleDateFormat dfDate = null;
        String date = null;
        try {
            date = et.getText().toString();
            if (!date.isEmpty()) {
                dfDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                try {
                    changedDate = dfDate.parse(date);
                    dfDate.applyPattern("yyyy-MM-dd");
                    date = dfDate.format(changedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                Calendar dob = Calendar.getInstance();
                SimpleDateFormat dfDateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String dateofBirth = dfDateTime.format(dob.getTime());
                date = dateofBirth;
            }
        } catch (NullPointerException e) {
            Calendar dob = Calendar.getInstance();
            SimpleDateFormat dfDateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String dateofBirth = dfDateTime.format(dob.getTime());
            date = dateofBirth;
        }
        return date;
    }

    /**
     * A null TextView gives "" rather than throwing.
     */
    String getTextViewString(TextView et) {
        String s;
        try {
            s = et.getText().toString();
        } catch (NullPointerException e) {
            s = "";
        }
        return s;
    }

    /**
     * Throws ClassCastException when the view is not a CircularImageView.
     */
    CircularImageView getTypeCastCircularView(View view) {
        return (CircularImageView) view;
    }

    TextView getTypeCastTextView(View view) {
        return (TextView) view;
    }

    /**
     * Compares the size in whole kilobytes, truncated by integer division, with 10 × 1024 = 10,240
     * KB. A file of 10,486,783 bytes counts as 10,240 KB and passes; 10,486,784 bytes is 10,241 KB
     * and fails. A missing file reports length 0 and passes.
     */
    public boolean getValidFile(File file) {
        boolean flag = false;
        long maximumSize = 10 * 1024L;
        long file_size = file.length() / 1024L;
        if (file_size <= maximumSize) {
            flag = true;
        }
        return flag;
    }

    /**
     * Same result as dateFromUTC: the zone is looked up again by its id and its offset at that
     * instant is added to the time.
     */
    public Date gmttoLocalDate(Date date) {

        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        TimeZone tz = TimeZone.getTimeZone(timeZone.getID());
        Date ret = new Date(date.getTime() + tz.getOffset(date.getTime()));
        return ret;
    }

    public void initHeader() {
        try {
            ndDrawerLayout = findViewById(R.id.ndDrawerLayout);
            NavigationView ndNavigation = findViewById(R.id.ndNavigation);
            ndNavigation.setVerticalScrollBarEnabled(false);
            // Each call inflates another header into the NavigationView, and the header fields
            // below point at the newest one.
            headerView = ndNavigation.inflateHeaderView(R.layout.navigation_header);
            ndNavigation.setItemIconTintList(null);


            nhIvAppIcon = headerView.findViewById(R.id.nhIvAppIcon);
            tvName = headerView.findViewById(R.id.nhTvName);
            tvEmail = headerView.findViewById(R.id.nhTvEmail);
            // Created here from the application context because setEditProfileButton, two lines
            // down, already counts rows; onCreate replaces it with an activity-context instance
            // afterwards.
            dbObj = new FamilyTreeDb(getApplicationContext());

            // Needs headerView and dbObj set above, which is why it runs after the header is
            // inflated.
            setEditProfileButton();
            ndframe = findViewById(R.id.ndframe);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The close call comes first, and the database check and launch run on a
                    // Handler 220 ms later on the main thread.
                    ndDrawerLayout.closeDrawer(Gravity.LEFT);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // An empty family table means the user has no own record yet, so the
                            // header opens "Add me"; otherwise it opens the user's profile without
                            // edit mode.
                            int count = dbObj.showAllRecordFamilyTable(false);
                            if (count == 0) {
                                Intent in = new Intent(con, AddMemberActivity.class);
                                in.putExtra(getString(R.string.relation), "5");
                                in.putExtra(getString(R.string.gender), SharedPref.getInstance().getUserGender());
                                in.putExtra(getString(R.string.family_profile_id), "0");
                                in.putExtra(getString(R.string.member), getString(R.string.add_me));
                                // For a result, as the tree's own "Add me" starts it: the 202 it
                                // sets redraws the tree and starts the upload.
                                startActivityForResult(in, 100);
                            } else {
                                openMyProfile(false);
                            }
                        }
                    }, 220);

                }
            });
            Menu nav_Menu = ndNavigation.getMenu();

            // With no stored user both account items stay hidden. Account type "3" shows Change
            // password, and Verify account also needs the user to be unverified.
            if (SharedPref.getInstance().getUser() != null) {
                if (SharedPref.getInstance().getUser().getAccount_typeid().equalsIgnoreCase("3")) {
                    nav_Menu.findItem(R.id.item_change_pw).setVisible(true);
                } else {
                    nav_Menu.findItem(R.id.item_change_pw).setVisible(false);
                }

                if (SharedPref.getInstance().getUser().getAccount_typeid().equalsIgnoreCase("3") &&
                        !SharedPref.getInstance().isUserVerified()) {
                    nav_Menu.findItem(R.id.verify_account).setVisible(true);
                } else {
                    nav_Menu.findItem(R.id.verify_account).setVisible(false);
                }
            } else {
                nav_Menu.findItem(R.id.item_change_pw).setVisible(false);
                nav_Menu.findItem(R.id.verify_account).setVisible(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ndNavigation.setElevation(8.0f);
            // Returning false from this listener keeps the tapped item from being shown as
            // selected in the drawer.
            ndNavigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {

                    ndDrawerLayout.closeDrawer(Gravity.LEFT);
                    // Same pattern as the header: the drawer closes, then the choice runs 250 ms
                    // later with a fresh row count.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int count = dbObj.showAllRecordFamilyTable(false);
                            switch (menuItem.getItemId()) {

                                case R.id.add_friend:
                                    // Adding a friend and the requests screen both need at least
                                    // one family record; with none, a snackbar asks for a profile
                                    // and nothing opens.
                                    if (count == 0) {
                                        Utills.showSnackbar(con, ndDrawerLayout, getString(R.string.profile_mandatory));
                                        return;
                                    }
                                    Intent in = new Intent(con, AddFriendActivity.class);
                                    // The null is cast to Serializable so that the call resolves
                                    // to a single putExtra overload.
                                    in.putExtra(con.getString(R.string.advanced_search), (Serializable) null);
                                    startActivity(in);
                                    break;

                                case R.id.aboutus:
                                    startActivity(new Intent(con, AboutUsActivity.class));
                                    break;

                                case R.id.invite:
                                    openDialogInvite(con);
                                    break;

                                case R.id.item_change_pw:
                                    Intent intent = new Intent(con, ChangePasswordActivity.class);
                                    startActivity(intent);
                                    break;
                                case R.id.verify_account:
                                    Intent verefication_in = new Intent(con, VerificationActivity.class);
                                    ((Activity) con).startActivityForResult(verefication_in, 110);
                                    break;
                                case R.id.request:
                                    if (count == 0) {
                                        Utills.showSnackbar(con, ndDrawerLayout, getString(R.string.profile_mandatory));
                                        return;
                                    }
                                    startActivity(new Intent(con, RequestActivity.class));
                                    break;
                                case R.id.item_tutorial:
                                    // Both preferences are set to 1 before TreeActivity opens.
                                    SharedPref.getInstance().setIsNewUser(1);
                                    SharedPref.getInstance().setLastGuideline(1);
                                    Intent tutorial_int = new Intent(con, TreeActivity.class);
                                    startActivity(tutorial_int);
                                    break;
                                case R.id.chat:
                                    Intent chat_int = new Intent(con, ChatListActivity.class);
                                    startActivity(chat_int);
                                    break;
                                case R.id.posts:
                                    startActivity(new Intent(con, PostActivity.class));
                                    break;

                                case R.id.signout:
                                    // A bottom-sheet confirmation comes first; only the Yes action
                                    // signs out, and No does nothing.
                                    BottomSheetDialog.getInstance(BaseActivity.this).setDialogActionListener(new BottomSheetDialog.DialogActionListener() {
                                        @Override
                                        public void onPositiveBtnClicked() {
                                            // Login opens only after the local sign-out, and this
                                            // screen finishes so Back cannot return to it.
                                            signOutLocally(BaseActivity.this, dbObj);
                                            startActivity(new Intent(con, LoginActivity.class));
                                            finish();
                                        }

                                        @Override
                                        public void onNegativeBtnClicked() {

                                        }
                                    }).setPositiveBtnText(getString(R.string.yes)).setNegativeBtnText(getString(R.string.no))
                                            .openDialog(getString(R.string.sign_out), getString(R.string.sign_out_msg));
                                    break;
                            }
                        }
                    }, 250);
                    return false;
                }
            });
        } catch (Exception e) {
            // Any failure while building the drawer is reported through Config and logged, and a
            // generic toast is shown, so the screen still opens without a working drawer.
            Config.getInstance().trackException(e);
            Log.e("initheader", e.getMessage());
            createToast(getString(R.string.something_went_wrong), this);
        }
    }

    public boolean isConnectedToInternet() {
        // Reads the connectivity state that ConnectivityReceiver keeps; no network request is made
        // here.
        return ConnectivityReceiver.isConnected();
    }

    public boolean isNetworkError(String st, Context con) {
        // Case-insensitive match against the no-internet value kept in resources; a null st
        // throws.
        return st.equalsIgnoreCase(con.getString(R.string.no_internet_value));
    }

    public boolean isSuccess(String st, Context con) {
        // Case-insensitive match against the success value kept in resources; a null st throws.
        return st.equalsIgnoreCase(con.getString(R.string.success_value));
    }

    /**
     * The current instant as "yyyy-MM-dd HH:mm:ss" in UTC, the same pattern getDisplayTime parses,
     * so a stored value shows back as local clock time.
     */
    public String localToGMT() {
        Date date = new Date();
        SimpleDateFormat sdfForCurrentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdfForCurrentDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        String gmtTime = sdfForCurrentDate.format(date);
        return gmtTime;
    }

    public void noInternet(Context con) {
        createToast(con.getString(R.string.no_internet_conn), con);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView has to come before initHeader, which finds the drawer and the navigation
        // view in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer);
        con = this;
        // Setup failures are reported and logged without stopping the activity; the database and
        // dialog fields below are created either way.
        try {
            initHeader();
            setNavigationSlideListner();
        } catch (Exception e) {
            Config.getInstance().trackException(e);
            Log.e("onCreateBase", e.getMessage());
        }
        dbObj = new FamilyTreeDb(this);
        pd = new CustomProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reads up to 10 running tasks and looks only at the first. When its top activity's class
        // name does not contain the app's package name, status 2 is written through Config, while
        // onStart writes 1 each time a screen starts.
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(10);
        if (!taskInfo.isEmpty()) {
            ActivityManager.RunningTaskInfo topActivity = taskInfo.get(0);

            if (topActivity.topActivity != null) {
                if (!topActivity.topActivity.getClassName().contains("com.zalviren.familytree")) {
                    Log.e("onDestroy", "baseActivity");
                    Config.changeUserStatus(2);
                }
            }
        }
    }

    /**
     * Sends the app text and link to the first activity whose package name contains pkgName. With
     * no match a toast asks to install the app; when no app handles plain-text sends at all,
     * nothing happens.
     */
    public void onShareClick(String pkgName) {
        List<Intent> targetShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;
                if (packageName.contains(pkgName)) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_text) + " " + Config.APP_URL);
                    intent.setPackage(packageName);
                    targetShareIntents.add(intent);
                }
            }
            if (!targetShareIntents.isEmpty()) {
                startActivity(targetShareIntents.get(0));
            } else {
                createToast(getString(R.string.please_install), this);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Status 1 is written each time any screen built on this class becomes visible.
        Config.changeUserStatus(1);
    }

    public void passDataToProfileActivity(final Context con, final String myId, final String userId, final boolean isStaging) {
    }

    /**
     * Gender "1", "2" and any unlisted value set both the add button and the tree icon; "4"
     * changes only the add button and leaves ivTree as it was.
     */
    void setAddButton(final String gender, View btAdd, View ivTree) {
        switch (gender) {
            case "4":
                btAdd.setBackgroundResource(R.drawable.yellow_add_btn);
                break;
            case "1":
                btAdd.setBackgroundResource(R.drawable.blue_add_btn);
                ivTree.setBackgroundResource(R.drawable.user_linked_new);
                break;
            case "2":
                btAdd.setBackgroundResource(R.drawable.female_add_btn);
                ivTree.setBackgroundResource(R.drawable.user_linked_pink);
                break;
            default:
                btAdd.setBackgroundResource(R.drawable.blue_add_btn);
                ivTree.setBackgroundResource(R.drawable.user_linked_new);
                break;
        }
    }

    void setBorderOfLayout(final Context con, final FamilyProfile profileObj, TreeViews treeView) {
        // Relation "5" wins over gender, and that branch leaves ivTree and the name background
        // untouched.
        if (profileObj.getRelation().equalsIgnoreCase("5")) {
            treeView.vLayout.setBackgroundResource(R.drawable.me_male_bg);
            treeView.btAdd.setBackgroundResource(R.drawable.yellow_add_btn);
            treeView.tvName.setTextColor(ContextCompat.getColor(con, R.color.text_color));
        } else {
            switch (profileObj.getGender()) {
                case "4":
                    treeView.btAdd.setBackgroundResource(R.drawable.yellow_add_btn);
                    treeView.vLayout.setBackgroundResource(R.drawable.me_bg);
                    treeView.tvName.setBackgroundResource(R.drawable.me_solid_bg);
                    // Only the relation "5" and gender "4" branches set the name text colour; the
                    // others keep whatever colour the view already has.
                    treeView.tvName.setTextColor(ContextCompat.getColor(con, R.color.white_color));
                    break;
                case "1":
                    treeView.btAdd.setBackgroundResource(R.drawable.blue_add_btn);
                    treeView.ivTree.setBackgroundResource(R.drawable.user_linked_new);
                    treeView.vLayout.setBackgroundResource(R.drawable.male_bg);
                    treeView.tvName.setBackgroundResource(R.drawable.male_solid_bg);
                    break;
                case "2":
                    treeView.btAdd.setBackgroundResource(R.drawable.female_add_btn);
                    treeView.ivTree.setBackgroundResource(R.drawable.user_linked_pink);
                    treeView.vLayout.setBackgroundResource(R.drawable.female_bg);
                    treeView.tvName.setBackgroundResource(R.drawable.female_solid_bg);
                    break;
                default:
                    treeView.btAdd.setBackgroundResource(R.drawable.blue_add_btn);
                    treeView.ivTree.setBackgroundResource(R.drawable.user_linked_new);
                    treeView.vLayout.setBackgroundResource(R.drawable.male_bg);
                    treeView.tvName.setBackgroundResource(R.drawable.male_solid_bg);
                    break;
            }
        }
    }

    /**
     * Same choice by gender for separate views plus a divider line; tvName must be a TextView when
     * gender is "4", or the cast below throws.
     */
    void setBorderOfLayout(final Context con, final String gender, View vLayout, View viewLine, View tvName) {
        switch (gender) {
            case "4":
                vLayout.setBackgroundResource(R.drawable.me_bg);
                viewLine.setBackgroundColor(ContextCompat.getColor(con, R.color.indicator_color));
                tvName.setBackgroundResource(R.drawable.me_solid_bg);
                getTypeCastTextView(tvName).setTextColor(ContextCompat.getColor(con, R.color.white_color));
                break;
            case "1":
                vLayout.setBackgroundResource(R.drawable.male_bg);
                viewLine.setBackgroundColor(ContextCompat.getColor(con, R.color.male_color_back));
                tvName.setBackgroundResource(R.drawable.male_solid_bg);
                break;
            case "2":
                vLayout.setBackgroundResource(R.drawable.female_bg);
                viewLine.setBackgroundColor(ContextCompat.getColor(con, R.color.female_color_back));
                tvName.setBackgroundResource(R.drawable.female_solid_bg);
                break;
            default:
                vLayout.setBackgroundResource(R.drawable.male_bg);
                viewLine.setBackgroundColor(ContextCompat.getColor(con, R.color.male_color_back));
                tvName.setBackgroundResource(R.drawable.male_solid_bg);
                break;
        }
    }

    public void setEditProfileButton() {

        // The label and icon reflect the row count at the moment of this call: no rows show Create
        // Profile with a 20 dp add icon, and any rows show Edit Profile with a 16 dp edit icon.
        int lenght = dbObj.showAllRecordFamilyTable(false);
        nhBtEditProfile = headerView.findViewById(R.id.nhBtEditProfile);
        if (lenght == 0) {
            Drawable left = this.getResources().getDrawable(R.drawable.ic_add_blue_24dp);
            // Bounds are set before setCompoundDrawables, which draws a drawable only at the
            // bounds it already has.
            left.setBounds(0, 0, getPixelForAllScreens(20), getPixelForAllScreens(20));
            nhBtEditProfile.setCompoundDrawables(left, null, null, null);
            nhBtEditProfile.setText("Create Profile");
        } else {
            Drawable left = this.getResources().getDrawable(R.drawable.ic_edit_black_24dp);
            left.setBounds(0, 0, getPixelForAllScreens(16), getPixelForAllScreens(16));
            nhBtEditProfile.setCompoundDrawables(left, null, null, null);
            nhBtEditProfile.setText("Edit Profile");
        }

        nhBtEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in;
                // The click picks its action from the button's current text, so these labels must
                // match the literal texts set above; any other text opens the user's profile in
                // edit mode.
                String title = ((TextView) view).getText().toString();
                switch (title) {
                    default:
                        openMyProfile(true);

                        break;
                    case "Create Profile":
                        in = new Intent(con, AddMemberActivity.class);
                        in.putExtra(getString(R.string.relation), "5");
                        in.putExtra(getString(R.string.gender), sh.getUserGender());
                        in.putExtra(getString(R.string.family_profile_id), "0");
                        in.putExtra(getString(R.string.member), getString(R.string.add_me));
                        // Request code 100 matches the header and openMyProfile, so a caller
                        // handles every own-profile result under one code.
                        startActivityForResult(in, 100);
                        break;
                }
            }
        });
    }

    public void setOnClickOfAddBtn(final String gender, View btAdd) {
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Shows the image at url in a cancelable dialog with the change-picture button hidden; tapping
     * the image or outside the dialog closes it.
     */
    public void showPopUpImage(String url, final Context con) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(con);
        View customView = View.inflate(con, R.layout.pop_up_image, null);
        builder.setView(customView);
        final AlertDialog alertDialog = builder.create();
        ImageView ivPic = customView.findViewById(R.id.pop_up_Pic);
        Button btChangePic = customView.findViewById(R.id.popupBtChangePic);
        alertDialog.setCancelable(true);
        btChangePic.setVisibility(View.GONE);
        // The view is cleared before Glide loads the url, so nothing from an earlier image shows
        // while the load runs.
        ivPic.setImageBitmap(null);
        Glide.with(con).load(url).into(ivPic);
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void somethingWrong(Context con) {
        createToast(con.getString(R.string.something_went_wrong), con);
    }

    public void tryAgain(Context con) {
        createToast(con.getString(R.string.try_again), con);
    }

}
