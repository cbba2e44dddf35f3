/*
 * Shows one family-tree profile, either one of the user's own members or a friend's, as a header
 * picture and name above a tabbed pager, and lets the owner edit it, delete it or change its
 * picture. onCreate reads the intent, builds the presenter, binds the layout, finds the views and
 * asks the presenter for the profile: from the server for a connected friend, otherwise from the
 * local database. The presenter answers through onProfileDataGet, onFriendAdd and
 * onRequestRespond, which fill the header, build the pager once and show the buttons that fit the
 * friendship state. Edit mode is shared state: requestForEdit decides what a picture tap does, and
 * the save button writes the pager's changes and leaves that mode. Results from the camera,
 * gallery, album picker and child screens arrive in onActivityResult and are passed on to the
 * pager.
 */
package com.zalviren.familytree.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.activities.ImageCropActivity;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.adapters.ProfilePagerAdapter;
import com.zalviren.familytree.customviews.BottomSheetDialog;
import com.zalviren.familytree.customviews.GuideLines;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.databinding.ActivityProfileBinding;
import com.zalviren.familytree.familymembers.MeData;
import com.zalviren.familytree.interfaces.GuidelineListener;
import com.zalviren.familytree.interfaces.ImageUploadListener;
import com.zalviren.familytree.models.Album;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.Photo;
import com.zalviren.familytree.services.CameraService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.zhihu.matisse.Matisse;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The presenter holds this activity as its view from onAttach in initObjects until onDetach in
 * onDestroy.
 */
public class ProfileActivity extends BaseActivity implements ProfileContract.ProfileView {
    public TextView actProfTvUsername;
    /**
     * Becomes true once the profile changed here or in a child screen, or when the intent asks to
     * open in edit mode; on back it turns into result 200 for the caller.
     */
    public boolean isProfileEdited = false;
    /**
     * Edit mode flag: when true, a tap on the header picture opens the picture chooser instead of
     * the full-size view, and the pager pages are refreshed with this value.
     */
    public boolean requestForEdit = false;
    FamilyProfile familyProfile;
    FloatingActionButton actProfFbHome;

    FloatingActionButton actProfFbTree;
    Button actProfLlSave;
    public CoordinatorLayout actProfileRoot;
    BroadcastReceiver broadcastReceiver;
    CompositeDisposable compositeDisposable;
    boolean isFriend;
    /**
     * Starts as the intent's id or the one looked up for userid, and is replaced with the loaded
     * profile's id in onProfileDataGet; delete, tree and save steps use the replaced value.
     */
    String familyProfileId;
    /**
     * True only when the intent carried a non-empty family profile id; passed on to the remote
     * fetch.
     */
    boolean isFamilyMember;
    ProfilePresenterImpl<ProfileActivity> profilePresenter;
    /**
     * Stays true until the first onPause, so the pager is built only from the first load and
     * onResume refetches only on later returns.
     */
    boolean isFirstTime = true;
    private TabLayout actProfTab;
    private CircularImageView actCIvUserPic;
    /**
     * Tab index to open first, read from the intent with 0 as default.
     */
    private int currentItem;
    /**
     * Picture path chosen in this session but not yet saved; onSaveBtnClick copies it into the
     * profile only when it is non-empty.
     */
    String profilePicPath = null;
    private ViewPager actProfVp;
    private ImageButton actIbEditPencil;
    private TextView actTvFriendRequest;
    private ConstraintLayout actRlFriendRequest;
    private Button actLlRejectRequest;
    private Button actLlAcceptRequest;
    private Button actProfLlAddFriend;
    private TextView actProfLlRequestSent;
    private ImageButton tlBack;
    private ImageButton tlMenu;
    FamilyTreeDb familyTreeDb;
    ProfilePagerAdapter profilePager;
    String userid;

    // instantiating all the views of activity
    private void initView() {
        // These lookups only find views once setDataBinding has set the content view, which is why
        // onCreate calls that first.
        actProfileRoot = findViewById(R.id.actProfileRoot);
        tlBack = findViewById(R.id.tlBack);
        TextView tlTextView = findViewById(R.id.tlTextView);
        tlMenu = findViewById(R.id.tlMenu);


        actRlFriendRequest = findViewById(R.id.actRlFriendRequest);
        actTvFriendRequest = findViewById(R.id.actTvFriendRequest);
        actLlAcceptRequest = findViewById(R.id.actLlAcceptRequest);
        actLlRejectRequest = findViewById(R.id.actLlRejectRequest);

        actCIvUserPic = findViewById(R.id.actCIvUserPic);
        actProfTvUsername = findViewById(R.id.actProfTvUsername);
        actProfFbTree = findViewById(R.id.actProfFbTree);
        actIbEditPencil = findViewById(R.id.actIbEditPencil);
        actProfLlAddFriend = findViewById(R.id.actProfLlAddFriend);
        actProfLlRequestSent = findViewById(R.id.actProfLlRequestSent);
        actProfTab = findViewById(R.id.actProfTab);
        actProfVp = findViewById(R.id.actProfVp);
        actProfLlSave = findViewById(R.id.actProfLlSave);
        actProfFbHome = findViewById(R.id.actProfFbHome);
        tlTextView.setText(getString(R.string.info));
    }

    // initializing objects of presenter and models
    private void initObjects() {
        //creating new instances
        compositeDisposable = new CompositeDisposable();
        // familyTreeDb and isFriend must already be set, so getIntentData has to run before this
        // method.
        profilePresenter = new ProfilePresenterImpl<>(compositeDisposable, familyTreeDb, isFriend);
        profilePresenter.onAttach(this);
    }

    public void setSelectedProfilePictureUri(Uri uri) {
        // set profile image from activity to view
        profilePicPath = getRealPathFromUri(this, uri);
        Glide.with(this).load(CameraService.fileUri).diskCacheStrategy(DiskCacheStrategy.DATA).into(actCIvUserPic);
        profilePager.updateImage(profilePicPath);
    }

    //calling profile presenter to fetch the profile details according to intent data we got from tree activity
    private void getDataForTheProfile() {

        // Only a friend's profile with a live connection is fetched from the server; own profiles,
        // and friend profiles while offline, are read from the local database by family profile
        // id.
        if (isFriend && ConnectivityReceiver.isConnected())
            profilePresenter.getUserProfile(userid, isFamilyMember, familyProfileId);
        else
            profilePresenter.getDataFromDb(familyProfileId);
    }

    @Override
    public void getIntentData(Intent intent) { // taking userid and family id from intent and initializing family tree db
        // Created here because the id lookup below and the presenter built later both need it.
        familyTreeDb = new FamilyTreeDb(this);
        currentItem = intent.getIntExtra(getString(R.string.intent_vp_current_item), 0);
        isFriend = intent.getBooleanExtra(getString(R.string.is_friends), false);
        // An explicit user id extra wins; otherwise the stored friend id is used when viewing a
        // friend, and the user's own id when not.
        userid = intent.hasExtra(getString(R.string.user_id)) ? intent.getStringExtra(getString(R.string.user_id)) : isFriend ? SharedPref.getInstance().getFriendUserId() : SharedPref.getInstance().getUserId();
        // A non-empty id in the intent marks a family member's profile; a missing or empty id
        // falls to the database lookup for userid and leaves isFamilyMember false.
        if (intent.hasExtra(getString(R.string.family_profile_id)) && !intent.getStringExtra(getString(R.string.family_profile_id)).isEmpty()) {
            familyProfileId = intent.getStringExtra(getString(R.string.family_profile_id));
            isFamilyMember = true;
        } else {
            familyProfileId = familyTreeDb.getFamilyIdbyUserID(isFriend, userid);
            isFamilyMember = false;
        }
        // Set when the caller wants the screen to open straight in edit mode; onProfileDataGet
        // acts on it after the data loads.
        isProfileEdited = intent.getBooleanExtra(getString(R.string.is_edit_intent_data), false);
    }

    // setting view pager by calling this method
    public void setViewPager(FamilyProfile profile) {
        try {

            // The adapter receives the header picture and edit pencil views as well as the
            // profile, and every later edit, image, relative and album update goes through this
            // one instance.
            profilePager = new ProfilePagerAdapter(this, getSupportFragmentManager(), profile, actCIvUserPic, actIbEditPencil, isFriend);
            actProfVp.setAdapter(profilePager);
            // Every page-change callback hides the keyboard, so a field focused on one tab does
            // not keep the keyboard up while swiping.
            actProfVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    Utills.hideKeyboard(ProfileActivity.this);
                }

                @Override
                public void onPageSelected(int position) {
                    Utills.hideKeyboard(ProfileActivity.this);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    Utills.hideKeyboard(ProfileActivity.this);
                }
            });
            // Tabs are linked only after the adapter is set, and the intent's tab is selected
            // after that.
            actProfTab.setupWithViewPager(actProfVp);
            actProfVp.setCurrentItem(currentItem);
            actProfTab.getTabCount();
            actProfTab.setTabMode(TabLayout.MODE_FIXED);
        } catch (Exception e) {
            Config.getInstance().trackException(e);
            e.printStackTrace();
            somethingWrong(this);
        }
    }

    // setting all on click listeners of buttons present onscreen
    private void setOnClickOfButton() {
        //on click of back button
        tlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //on click of menu button
        tlMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh popup is built on each tap; item handling lives in
                // OnMenuItemClickListener.
                PopupMenu myMenu = new PopupMenu(ProfileActivity.this, tlMenu);
                myMenu.setOnDismissListener(new OnDismissListener());
                myMenu.setOnMenuItemClickListener(new OnMenuItemClickListener());
                myMenu.inflate(R.menu.profile_pop_up);
                myMenu.show();
            }
        });

        // on click of add friends button
        actProfLlAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request always targets the stored friend user id, not userid.
                profilePresenter.sendFriendRequest(SharedPref.getInstance().getFriendUserId());
            }
        });

        //on click of accept request button
        actLlAcceptRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner is hidden at once; the outcome message arrives later through
                // onRequestRespond.
                actRlFriendRequest.setVisibility(View.GONE);
                profilePresenter.respondFriendRequest("2", SharedPref.getInstance().getRequestedId());//2 is status code for accept the friend request.
            }
        });

        //on click of reject request button
        actLlRejectRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actRlFriendRequest.setVisibility(View.GONE);
                profilePresenter.respondFriendRequest("3", SharedPref.getInstance().getRequestedId());//3 is status code for reject the friend request.
            }
        });

        //on click of profile pick
        actCIvUserPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the loaded profile, so this handler depends on onProfileDataGet having
                // run.
                String profilePicturePath = familyProfile.getProfilePicturePath();
                // Outside edit mode a tap only shows an existing picture and does nothing when
                // there is none; in edit mode it opens the chooser, flagged true when the profile
                // has no picture yet.
                if (!requestForEdit) {
                    if (profilePicturePath != null && !profilePicturePath.isEmpty()) {
                        //open the picture urss in popup
                        openImage(profilePicturePath);
                    }
                } else {
                    //let user change the profile picture
                    new CameraService().uploadImage(ProfileActivity.this, profilePicturePath == null || profilePicturePath.isEmpty(), new ImageUploadListener() {
                        @Override
                        public void onDeleteImage() {
                            // Deleting clears the path on the model and in the pager, then reloads
                            // the header from the now empty path.
                            familyProfile.setProfilePicturePath("");
                            profilePager.updateImage("");
                            Utills.loadProfilePicture(ProfileActivity.this, familyProfile, actCIvUserPic);
                        }
                    });
                }
            }
        });
    }

    //opening image of profile pic
    private void openImage(String imagePath) {
        //opening image pit on clicking at it
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is built from its own layout so the picture and the change button can be
        // wired before it is shown.
        View popUpView = View.inflate(this, R.layout.pop_up_image, null);
        builder.setView(popUpView);
        final AlertDialog alertDialog = builder.create();
        ImageView imageView = popUpView.findViewById(R.id.pop_up_Pic);
        final Button btnChange = popUpView.findViewById(R.id.popupBtChangePic);
        alertDialog.setCancelable(true);
        // Only the profile's owner may change the picture, so the button is hidden for friends.
        btnChange.setVisibility(isFriend ? View.GONE : View.VISIBLE);
        Glide.with(this).load(imagePath).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //close popup and open camera image widget
                alertDialog.dismiss();
                //explicitly swtiched view
                requestForEdit = true;
                // Same switch into edit mode as the menu's edit item: tree button hidden, save
                // shown and pages refreshed, all before the chooser opens.
                actProfFbTree.setVisibility(View.GONE);
                actProfLlSave.setVisibility(View.VISIBLE);
                profilePager.refresh(true);
                // false matches the other call's flag, which is true only for a profile without a
                // picture; openImage is only reached with a non-empty path.
                new CameraService().uploadImage(ProfileActivity.this, false, new ImageUploadListener() {
                    @Override
                    public void onDeleteImage() {
                        familyProfile.setProfilePicturePath("");
                        profilePager.updateImage("");
                        Utills.loadProfilePicture(ProfileActivity.this, familyProfile, actCIvUserPic);
                    }
                });
            }
        });
        alertDialog.show();
    }


    @Override
    // setting data to image views and textviews in the scren
    public void onProfileDataGet(FamilyProfile familyProfile) {
        // The loaded profile's id replaces the one from the intent, so delete, save and tree
        // navigation use the id the presenter returned.
        this.familyProfile = familyProfile;
        familyProfileId = familyProfile.getUserProfileId();
        setDataForProfile(familyProfile);
        showOrHideViews(familyProfile);
        // Posted to the calling thread's looper, so the edit switch runs after this callback
        // returns, with the pager built in setDataForProfile already in place.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Performs the menu's edit steps automatically when the intent asked for edit
                // mode, starting on tab 0.
                if (isProfileEdited) {
                    actProfVp.setCurrentItem(0);
                    requestForEdit = true;
                    actProfFbTree.setVisibility(View.GONE);
                    actProfLlSave.setVisibility(View.VISIBLE);
                    profilePager.refresh(requestForEdit);
                }
            }
        });
    }

    // controlling views according to viewing profile
    private void showOrHideViews(FamilyProfile profile) {
        // For a friend's profile the menu is hidden and the buttons depend on the friendship flags
        // kept in SharedPref.
        if (isFriend) {
            tlMenu.setVisibility(View.INVISIBLE);
            actTvFriendRequest.setText(getString(R.string.friend_request_received));
            if (SharedPref.getInstance().getIsFriend()) {
                // When already friends, the tree button shows only on the profile whose id
                // matches, ignoring case, the one the database gives for userid.
                if (profile.getUserProfileId().equalsIgnoreCase(familyTreeDb.getFamilyIdbyUserID(isFriend, userid))) {
                    actProfFbTree.setVisibility(View.VISIBLE);
                } else {
                    actProfFbTree.setVisibility(View.GONE);
                }
                actProfLlAddFriend.setVisibility(View.GONE);
            } else {
                // A pending request shows accept and reject when the friend sent it, or the sent
                // label when the user did; the early return keeps that label from being hidden
                // below.
                if (SharedPref.getInstance().getIsFriendRequested().equalsIgnoreCase("1")) {
                    if (SharedPref.getInstance().getIsSentByFriend().equalsIgnoreCase("1"))
                        actRlFriendRequest.setVisibility(View.VISIBLE);
                    else
                        actProfLlRequestSent.setVisibility(View.VISIBLE);
                    actProfFbTree.setVisibility(View.GONE);
                    actProfLlAddFriend.setVisibility(View.GONE);
                    return;
                } else {
                    // No friendship and no pending request: offer the add-friend button.
                    actProfFbTree.setVisibility(View.GONE);
                    actProfLlAddFriend.setVisibility(View.VISIBLE);
                }
            }
            actProfLlRequestSent.setVisibility(View.GONE);
        } else {
            // On the user's own tree the button is hidden on the profile the database maps to
            // userid and shown for every other member.
            if (profile.getUserProfileId().equalsIgnoreCase(familyTreeDb.getFamilyIdbyUserID(isFriend, userid))) {
                actProfFbTree.setVisibility(View.GONE);
            } else {
                actProfFbTree.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    // invoking listener when add fried request is sent
    public void onFriendAdd() {
        // The add button gives way to the sent label, so it cannot be tapped again from this
        // screen.
        actProfLlAddFriend.setVisibility(View.GONE);
        actProfLlRequestSent.setVisibility(View.VISIBLE);
        showSnackBar(getString(R.string.friend_add) + " " + actProfTvUsername.getText().toString() + ".");
    }

    @Override
    // invoking listener when tree button is clicked
    public void onTreeBtnClick() {
        // Opens the tree with this profile's id and the friend flag.
        startActivity(new Intent(this, TreeActivity.class)
                .putExtra(getString(R.string.family_profile_id), familyProfileId)
                .putExtra(getString(R.string.is_friends), isFriend));
    }

    /**
     * class to set on click listener on menu dropdown items
     */
    private class OnMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.edit_details:
                    // Edit mode always opens on tab 0 before the pages are refreshed.
                    actProfVp.setCurrentItem(0);
                    requestForEdit = true;
                    actProfFbTree.setVisibility(View.GONE);
                    actProfLlSave.setVisibility(View.VISIBLE);
                    profilePager.refresh(requestForEdit);
                    break;
                case R.id.delete_profile:
                    //showing yes/no dialogue box for deleting the profile
                    BottomSheetDialog.getInstance(ProfileActivity.this)
                            .setPositiveBtnText(getString(R.string.delete))
                            .setNegativeBtnText(getString(R.string.cancel))
                            .setDialogActionListener(new BottomSheetDialog.DialogActionListener() {
                                @Override
                                public void onPositiveBtnClicked() {
                                    // The user's own profile id in the tree comes from MeData for
                                    // the signed-in user id.
                                    MeData meData = new MeData(ProfileActivity.this, SharedPref.getInstance().getUserId(), false);
                                    String myId = meData.getMyId();
                                    Intent intent;

                                    // The result extra tells the caller whether the deleted
                                    // profile was the user's own, matched ignoring case.
                                    if (familyProfileId.equalsIgnoreCase(myId)) {
                                        intent = new Intent().putExtra(getString(R.string.my_profile_delete), true);
                                    } else {
                                        intent = new Intent().putExtra(getString(R.string.my_profile_delete), false);
                                    }
                                    //deleting the profile from local DB
                                    familyTreeDb.deleteFamilyMember(familyProfileId, myId);
                                    // 201 is also one of the two result codes that
                                    // onActivityResult accepts from request 101.
                                    setResult(201, intent);
                                    finish();

                                }

                                @Override
                                public void onNegativeBtnClicked() {
                                }
                            }).openDialog(getString(R.string.delete_member), getString(R.string.want_to_delete_profile));
                    break;
                default:
                    // Any other item refreshes the pages out of edit mode without changing
                    // requestForEdit.
                    profilePager.refresh(false);
            }
            // Returning false reports the click as not consumed here.
            return false;
        }
    }

    /**
     * Implement PopupMenu.OnDismissListener to handle dismissed Popup Menu
     */
    class OnDismissListener implements PopupMenu.OnDismissListener {
        @Override
        public void onDismiss(PopupMenu menu) {
        }
    }

    // setting all data for the profile on UI
    private void setDataForProfile(FamilyProfile profile) {
        // The displayed name is first and last name joined by one space.
        actProfTvUsername.setText(profile.getFirstName() + " " + profile.getLastName());
      // The placeholder is picked from the profile's gender.
      Glide.with(this).load(profile.getProfilePicturePath()).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().placeholder(Utills.getImagePlaceHolder(profile.getGender())).into(actCIvUserPic);
        // Only the first load builds the pager; reloads after returning to the screen update the
        // header alone.
        if (isFirstTime)
            setViewPager(profile);
    }

    @Override
    public void showSnackBar(String message) {
        // A null message falls back to the generic error text.
        Utills.showSnackbar(this, actProfileRoot, message == null ? getString(R.string.something_went_wrong) : message);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: intent data feeds the presenter, the layout must be set before views
        // are found, and the fetch and click handlers need those views.
        super.onCreate(savedInstanceState);
        getIntentData(getIntent());
        initObjects();
        setDataBinding();
        initView();
        getDataForTheProfile();
        setOnClickOfButton();
        // Registered here and unregistered in onDestroy.
        setBroadCastReceiverForAlbumUpload();
        // Guidelines run only for a new user viewing their own profile.
        if (SharedPref.getInstance().getIsNewUser() == 1 && !isFriend)
            setGuideLines();
    }

    // setting receiver to refresh UI when new album is loaded to storage
    private void setBroadCastReceiverForAlbumUpload() {
        //registering broadcast
        IntentFilter intentFilter = new IntentFilter("intent_filter_profile_activity");
        // Any broadcast with this action makes the pager reload its album list.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                profilePager.updateAlbumList();
            }
        };
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void setDataBinding() {
        // Sets the content view and passes this activity into the layout binding as its profile
        // view.
        ActivityProfileBinding activityProfileBinding = DataBindingUtil.setContentView(this, R.layout.activity_profile);
        activityProfileBinding.setProfileView(this);
    }

    private void setGuideLines() {
        // Resumes the guideline sequence from the stored step: 2 shows the edit guideline and then
        // chains to 3, 3 shows only the home one, and any other value shows nothing.
        switch (SharedPref.getInstance().getLastGuideLine()) {
            case 2:
                setGuideLineForEditProfile();
                break;
            case 3:
                openGuideLineForHomeButton();
                break;
        }
    }

    private void setGuideLineForEditProfile() {
        GuideLines.getInstance(this).setTargetRadius(40).setTransparent(false).openSingleGuideLine(tlMenu, familyProfile.getFirstName() + " " + familyProfile.getLastName(), getString(R.string.edit_delete_profile), new GuidelineListener() {
            @Override
            public void onTargetClicked() {
                // Step 3 is stored before moving on, so a later start resumes at the home
                // guideline.
                SharedPref.getInstance().setLastGuideline(3);
                openGuideLineForHomeButton();
            }
        });
    }

    private void openGuideLineForHomeButton() {
        GuideLines.getInstance(this).setTargetRadius(40).setTransparent(true).openSingleGuideLine(actProfFbHome, getString(R.string.home), getString(R.string.back_to_tree), new GuidelineListener() {
            @Override
            public void onTargetClicked() {
                // Step 4 ends the sequence; the app returns to the user's own tree and
                // finishAffinity closes this activity and those below it in the task.
                SharedPref.getInstance().setLastGuideline(4);
                startActivity(new Intent(ProfileActivity.this, TreeActivity.class).putExtra(getString(R.string.is_friends), false));
                finishAffinity();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On returning to a friend's profile the data is fetched again, since the first load
        // already happened in onCreate.
        if (isFriend && !isFirstTime)
            getDataForTheProfile();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the first load as done, so later fetches do not rebuild the pager.
        isFirstTime = false;
    }

    @Override
    public void onBackPressed() {
        // Result 200 tells the caller the profile changed; without an edit the default result is
        // kept.
        if (isProfileEdited)
            setResult(200);
        super.onBackPressed();
    }

    @Override
    // invoking listener when request is accepted or rejected
    public void onRequestRespond(String status) {
        // Only status 2 counts as accepted; any other value takes the decline path and offers the
        // add button again.
        if (status.equalsIgnoreCase("2")) {
            showSnackBar(actProfTvUsername.getText().toString() + " " + getString(R.string.accept_friends_toast));
            actProfFbTree.setVisibility(View.VISIBLE);
            // The friend flag is stored locally and also sent through Utills for userid.
            SharedPref.getInstance().setIsFriend(true);
            Utills.updateFriendStatusOnFirebase(userid, true);
        } else {
            showSnackBar(getString(R.string.decline_friends_toast));
            actProfLlAddFriend.setVisibility(View.VISIBLE);
        }
    }

    @Override
    // invoking listener when home button is clicked
    public void onHomeBtnClick() {
        // Goes to the user's own tree and finishes every activity below this one in the task, so
        // back does not return here.
        startActivity(new Intent(this, TreeActivity.class).putExtra(getString(R.string.is_friends), false));
        finishAffinity();
    }

    @Override
    // invoking listener when save buuton is clicked
    public void onSaveBtnClick() {
        // Nothing changes unless the pager reports a successful update.
        if (profilePager.updateProfile()) {
            isProfileEdited = true;
            requestForEdit = false;
            profilePager.refresh(requestForEdit);
            try {
                // A picture chosen in this session is written into the model only after a
                // successful update.
                if (profilePicPath != null && !profilePicPath.isEmpty())
                    familyProfile.setProfilePicturePath(profilePicPath);
                // notifyDataSetChanged lets the pager pick up the changed model.
                profilePager.notifyDataSetChanged();
                actProfLlSave.setVisibility(View.GONE);
                // The tree button comes back only when this profile is not the one the database
                // maps to userid; an exception in these steps is caught and leaves the remaining
                // steps undone.
                if (!familyProfileId.equalsIgnoreCase(familyTreeDb.getFamilyIdbyUserID(isFriend, userid)))
                    actProfFbTree.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subscriptions are disposed first, then the presenter is detached and dropped, and the
        // receiver from setBroadCastReceiverForAlbumUpload is unregistered.
        compositeDisposable.dispose();
        profilePresenter.onDetach();
        profilePresenter = null;
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child screen started with request 101 that ended with 200 or 201, the same codes this
        // screen returns, marks the profile edited and reloads the relatives.
        if ((resultCode == 200 || resultCode == 201) && requestCode == 101) {
            isProfileEdited = true;
            profilePager.updateRelatives();
        } else {
            switch (requestCode) {
                // picture taken with the camera
                case 102:
                    if (resultCode != RESULT_OK)
                        break;
                    // The camera writes to the shared CameraService.fileUri, so its path is the
                    // new picture; it stays pending until save.
                    profilePicPath = CameraService.fileUri.getPath();
                    Glide.with(this).load(CameraService.fileUri).into(actCIvUserPic);
                    profilePager.updateImage(profilePicPath);

                    break;

                // picture picked from the gallery
                case 103:
                    if (resultCode != RESULT_OK || data == null)
                        break;
                    // The chosen uri is kept in the shared field, and its resolved path is
                    // preferred over the raw uri path.
                    CameraService.fileUri = data.getData();
                    String selectedImagePath;
                    String filemanagerstring = getRealPathFromUri(this, CameraService.fileUri);
                    // When path resolution returns null, the raw uri path is used; an empty path
                    // or a failure below also falls back to it.
                    if (filemanagerstring != null)
                        selectedImagePath = filemanagerstring;
                    else
                        selectedImagePath = CameraService.fileUri.getPath();
                    try {
                        profilePicPath = selectedImagePath;
                        if (selectedImagePath.equalsIgnoreCase("") || selectedImagePath.equalsIgnoreCase(null)) {
                            profilePicPath = CameraService.fileUri.getPath();
                        }
                    } catch (Exception e) {
                        profilePicPath = CameraService.fileUri.getPath();
                    }

                    Glide.with(this).load(profilePicPath).into(actCIvUserPic);
                    profilePager.updateImage(profilePicPath);

                    break;

                // photos chosen for a new album
                case 104:
                    if (data != null) {
                        // Each picked entry is resolved to a file path, falling back to the uri
                        // path when the lookup is empty or throws.
                        List<String> photoPath = Matisse.obtainPathResult(data);
                        Log.d("Matisse", "mSelected: " + photoPath);
                        String selectedOriginalPhotoPath;
                        ArrayList<Photo> photoArrayList = new ArrayList<>();
                        // A fresh album replaces whatever Config.album held, and its photo list is
                        // set again after each added photo.
                        Config.album = new Album();
                        for (int k = 0; k < photoPath.size(); k++) {
                            String originalPath;
                            String filemanagerstringphoto = getRealPathFromUri(this, Uri.parse(photoPath.get(k)));
                            try {
                                if (filemanagerstringphoto.equalsIgnoreCase("") || filemanagerstringphoto.equalsIgnoreCase(null)) {
                                    originalPath = Uri.parse(photoPath.get(k)).getPath();
                                } else {
                                    originalPath = getRealPathFromUri(this, Uri.parse(photoPath.get(k)));
                                }
                            } catch (Exception e) {
                                originalPath = Uri.parse(photoPath.get(k)).getPath();
                            }
                            Photo photo = new Photo();
                            selectedOriginalPhotoPath = originalPath;
                            File photoFile = new File(selectedOriginalPhotoPath);

                            // On the first file that fails validation a toast is shown and the
                            // loop stops while photos already added remain; with three picks where
                            // the second fails, the album holds one photo.
                            boolean isValidFile = getValidFile(photoFile);
                            if (isValidFile) {
                                photo.setFile(photoFile);
                                photo.setPhotoPath(originalPath);
                                photoArrayList.add(photo);
                                Config.album.setAlPhotoList(photoArrayList);

                            } else {
                                createToast(getString(R.string.file_validation), this);
                                // This break leaves the for loop, not the switch, so the crop
                                // screen below still opens.
                                break;
                            }
                        }
                        try {
                            // The crop screen opens for a new album with an empty album id,
                            // however many photos passed validation.
                            Intent intent = new Intent(this, ImageCropActivity.class);
                            intent.putExtra(getString(R.string.is_photo_add), false);
                            intent.putExtra(getString(R.string.is_newAlbum), true);
                            intent.putExtra(getString(R.string.album_id), "");
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                    break;
                case 105:
                    // This changes currentItem and moves the pager to that tab.
                    currentItem = 3;
                    // Index 3 is the fourth tab, counted from zero.
                    actProfVp.setCurrentItem(currentItem);
            }
        }
    }

}
