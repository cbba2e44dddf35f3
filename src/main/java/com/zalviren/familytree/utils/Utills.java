/*
 * Static helpers for an Android family-tree app: snackbar and dialog messages, date parsing and
 * formatting between server "yyyy-MM-dd HH:mm:ss" text and local display text, Glide profile
 * images with gender-based placeholders, Base64 and Gson conversion, and Firebase writes for the
 * signed-in user. The add-member bottom sheets look up which relatives already exist, list only
 * the missing ones, and start AddMemberActivity for a result with relation, gender, target profile
 * id and label extras, so the Context they get must be an Activity. Server times pass through
 * gmttoLocalDate, and the nested TimeUtills builds labels such as "5 min", "YESTERDAY" or a
 * device-format date on top of it. The static context field is filled only by the constructor,
 * which getInstance calls, and setBorderOfView reads it, so getInstance has to run first.
 */
package com.zalviren.familytree.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddMemberActivity;
import com.zalviren.familytree.adapters.AddRelativeAdapter;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.familymembers.GrandParents;
import com.zalviren.familytree.familymembers.GreatGrandParents;
import com.zalviren.familytree.familymembers.MeData;
import com.zalviren.familytree.familymembers.Parents;
import com.zalviren.familytree.firebase.database.FirebaseDbHelper;
import com.zalviren.familytree.interfaces.DialogActionListener;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.Relation;
import com.zalviren.familytree.models.UserNotification;
import com.zalviren.familytree.profile.ProfileActivity;
import com.facebook.FacebookSdk;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.GsonBuilder;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds static helpers plus one static Context; creating an instance matters only for the
 * constructor's side effect on that field.
 */
public class Utills {

    /**
     * Application context stored by the constructor; it stays null until getInstance or new Utills
     * has run, and setBorderOfView reads it when it colors the name text for relation "5".
     */
    static Context context;
    /**
     * Last path found by getRealPathFromUri; it is reset to null at the start of each call, so it
     * only reflects the most recent lookup.
     */
    private static String picturePath;


    /**
     * Keeping the application context instead of the passed object means the static field does not
     * hold on to an Activity after that Activity is destroyed.
     */
    public Utills(Context mContext) {
        context = mContext.getApplicationContext();
    }

    public static void hideKeyboard(Context mContext) {
        InputMethodManager inputManager = (InputMethodManager)
                mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The cast requires an Activity context. getCurrentFocus supplies the window token, and
        // with no focused view there is no token to hide against, so the call is skipped.
        if (inputManager != null && ((Activity) mContext).getCurrentFocus() != null) {
            // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED, in which
            // case it stays visible.
            inputManager.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * instance of context
     *
     * @param mContext context of activity
     */
    public static void getInstance(Context mContext) {
        // The new object is discarded at once; only the constructor's write to the static context
        // field has any effect.
        new Utills(mContext);
    }

    /**
     * get pixel from dp and resolution
     *
     * @param mContext context
     * @param dp       dp from xml
     * @return pixel from xml
     */
    public static int getPixelForAllScreens(Context mContext, float dp) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // For DIP units applyDimension multiplies dp by the display density, and the int cast
        // truncates: 16 dp at density 2.0 gives 32 px, while 15 dp at density 1.5 gives 22.5, cast
        // to 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * show snackbar error
     *
     * @param messageErrorCode message error code
     * @param error            error message
     * @param view             view where to show snackbar
     * @param mContext         context
     */
    public static void showErrorMessage(int messageErrorCode, String error, View view,
                                        Context mContext) {
        // Code 1 replaces the given text with the Facebook login failure string resource; every
        // other code shows the error argument as it was passed.
        switch (messageErrorCode) {
            case 1:
                showSnackbar(mContext, view, mContext.getString(R.string.facebook_login_failed));
                break;
            default:
                showSnackbar(mContext, view, error);
                break;

        }
    }

    /**
     * show validation error message
     *
     * @param messageErrorCode message error code
     * @param view             view where to show snackbar
     */
    public static void showValidationErrorMessage(int messageErrorCode, ViewGroup view,
                                                  Context mContext) {
        String inputErrorMessage = "";
        // Each handled code maps to exactly one string resource and one snackbar. Code 5, zero,
        // negative codes and codes above 10 match no case and show nothing.
        switch (messageErrorCode) {
            case 1:
                showSnackbar(mContext, view, mContext.getString(R.string.enter_valid_emailid));
                break;
            case 2:
                inputErrorMessage = mContext.getString(R.string.password_required);
                showSnackbar(mContext, view, inputErrorMessage);
                break;
            case 3:
                inputErrorMessage = mContext.getString(R.string.first_name_required);
                showSnackbar(mContext, view, inputErrorMessage);
                break;
            case 4:
                showSnackbar(mContext, view, mContext.getString(R.string.last_name_required));
                break;
            case 6:
                showSnackbar(mContext, view,
                        mContext.getString(R.string.confirm_password_required));
                break;
            case 7:
                showSnackbar(mContext, view,
                        mContext.getString(R.string.password_does_not_match));
                break;
            case 8:
                showSnackbar(mContext, view, mContext.getString(R.string.password_legnth));
                break;
            case 9:
                showSnackbar(mContext, view, mContext.getString(R.string.old_password));
                break;
            case 10:
                showSnackbar(mContext, view, mContext.getString(R.string.new_password));
                break;

        }
    }

    /**
     * show alert dialog.
     *
     * @param mContext                context
     * @param messagesBar             title
     * @param dialogActionListener    interface callback for dialog
     */
    public static void showAlertDialog(Context mContext, String messagesBar,
                                       final DialogActionListener dialogActionListener) {

        // Built with the MyAlertDialogTheme style. Only the positive button reaches the listener;
        // the negative button just dismisses, and cancelling by back press or outside touch also
        // closes it with no callback.
        new AlertDialog.Builder(mContext, R.style.MyAlertDialogTheme)
                .setMessage(messagesBar)
                .setPositiveButton(mContext.getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The listener is captured when the dialog is built and called on
                                // each Yes click, so it must be non-null by then. AlertDialog
                                // closes itself after a button click, so no dismiss is needed
                                // here.
                                dialogActionListener.onPositiveButtonClicked();
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    /**
     * show snackbar
     *
     * @param mContext context
     * @param view     view where to show snackbar
     * @param message  error message
     */
    public static void showSnackbar(Context mContext, View view, String message) {
        // Snackbar.make walks up from view to find a parent layout to attach to, so view has to be
        // placed inside a layout hierarchy when this is called.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        snackbar.setText(message);
        snackbar.show();
    }

    /**
     * check success response from server
     *
     * @param status success status
     * @return true for success from server
     */
    public static boolean checkResponseStatus(int status) {
        // Only exactly 200 counts as success; other 2xx codes such as 201 or 204 return false.
        return status == 200;
    }

    /**
     * headers for retrofit requests
     *
     * @return header map
     */
    public static HashMap<String, String> getRetrofitHeader() {
        // A new map is made on every call, so a caller may add its own headers without affecting
        // later requests.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        return headers;
    }

    /**
     * return edit text string safely
     *
     * @param et edit text
     * @return edit text string
     */
    public static String getEditTextString(EditText et) {
        // A null et makes the getText call throw NullPointerException inside the try, which is
        // caught and turned into "", so callers always get a string back.
        try {
            return et.getText().toString();
        } catch (NullPointerException e) {
            return "";
        }
    }

    /**
     * return text view string safely
     *
     * @param et text view
     * @return text view string
     */
    public static String getEditTextString(TextView et) {
        // Same null handling as the EditText overload. Java picks the overload by declared type,
        // so a reference typed as EditText uses the other method even though both give the same
        // result.
        try {
            return et.getText().toString();
        } catch (NullPointerException e) {
            return "";
        }
    }

    /**
     * convert local date  to gmt date
     *
     * @return string in format "yyyy-MM-dd HH:mm:ss"
     */
    public static String localToGMT() {
        // Formats the current instant, not a passed date, with the formatter forced to UTC, so the
        // result is the same whatever zone the device is set to.
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = formatter.format(date);
        return formattedDate;
    }

    public static String convertDate(Date date, String pattern) {
        // A null date yields "" instead of throwing. The pattern can be any SimpleDateFormat
        // pattern, such as the "dd-MMM-yyyy" used by openDatePickerDialog.
        if (date != null) {
            java.text.DateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
            return df.format(date);
        } else {
            return "";
        }
    }

    /**
     * "dd-MMM-yyyy" string of the selected date
     *
     * @param year  year
     * @param month month
     * @param day   day
     * @return formatted date or empty string
     */
    public static String getSelectedDate(int year, int month, int day) {
        // The numbers are joined into "yyyy-MM-dd" text without zero padding, which the parser
        // still accepts. Month goes into the MM field, so it is read as a 1-based calendar month:
        // month 3 and day 7 come out as "07-Mar-" plus the year in an English locale. The parser
        // is lenient by default, so month 13 rolls into January of the next year.
        java.text.DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        String selectedDate;
        try {
            selectedDate = outputFormat.format(inputFormat.parse(year + "-" + month + "-" + day));
        } catch (ParseException e) {
            e.printStackTrace();
            selectedDate = "";
        }
        return selectedDate;
    }

    /**
     * Get GMT to local date from date string
     *
     * @param date date
     * @return local date
     */
    public static Date getGmtToLocalDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        Date currentTimeZone = null;
        try {
            // The text is read in the default zone and then shifted by gmttoLocalDate; see that
            // method for why the pair gives local wall-clock time. When the text does not fit
            // "yyyy-MM-dd HH:mm:ss", the shift is skipped as well and null is returned.
            currentTimeZone = (Date) format.parse(date);
            currentTimeZone = gmttoLocalDate(currentTimeZone);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return currentTimeZone;
    }

    /**
     * get display time as per system setting like ( 24 hours and  12 hours)
     *
     * @param context
     * @param time  time in "yyyy-MM-dd HH:mm:ss"
     * @return string
     */
    public static String getDisplayTime(Context context, String time) {
        String displayTime;
        // The server text is parsed and shifted by gmttoLocalDate so that formatting the result in
        // the default zone prints the device's local time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date myDate = null;
        try {
            myDate = gmttoLocalDate(sdf.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat timeFormate = null;
        // Follows the device's 12/24-hour setting: the same moment prints as "14:05" or as "02:05
        // PM".
        if (DateFormat.is24HourFormat(context)) {
            timeFormate = new SimpleDateFormat("HH:mm");
            displayTime = timeFormate.format(myDate);
        } else {
            timeFormate = new SimpleDateFormat("hh:mm a");
            displayTime = timeFormate.format(myDate);
        }

        return displayTime;
    }

    /**
     * get date in string from date format pattern
     *
     * @param date          date
     * @param inputPattern  pattern of the given date
     * @param outputPattern pattern of the returned date
     * @return string
     */
    public static String convertDate(String date, String inputPattern, String outputPattern) {

        // Null or empty input returns "" without any parsing.
        if (date != null && !date.isEmpty()) {
            SimpleDateFormat format = new SimpleDateFormat(inputPattern, Locale.getDefault());
            Date currentTimeZone = null;
            try {
                // One formatter serves both directions: it parses with inputPattern, then
                // applyPattern switches it to outputPattern, so zone and locale stay the same, and
                // text read as "yyyy-MM-dd HH:mm:ss" can be written back as "dd-MMM-yyyy".
                currentTimeZone = (Date) format.parse(date);
                format.applyPattern(outputPattern);
                date = format.format(currentTimeZone);
            } catch (ParseException e) {
                e.printStackTrace();
                // A parse failure returns "", so callers can show the field blank.
                date = "";
            }
        } else {
            date = "";
        }

        return date;
    }

    /**
     * get date from format pattern  string
     *
     * @param date         date in string
     * @param inputPattern string like "yyyy-MM-dd HH:mm:ss"
     * @return date
     */
    public static Date convertDateFromString(String date, String inputPattern,
                                             String outputPattern) {

        // Starts as the current time, which is what comes back for null, empty or unparseable
        // input.
        Date currentTimeZone = new Date();
        if (date != null && !date.isEmpty()) {
            SimpleDateFormat format = new SimpleDateFormat(inputPattern, Locale.getDefault());
            try {
                // Parsed in the default zone and locale with no time-zone shift;
                // getTimeStampFromStringTime applies gmttoLocalDate to the result afterwards.
                currentTimeZone = (Date) format.parse(date);
                format.applyPattern(outputPattern);
            } catch (ParseException e) {
                e.printStackTrace();
                currentTimeZone = new Date();
            }
        }

        return currentTimeZone;
    }

    /**
     * get date in string from server string response date
     *
     * @param date date
     * @return date in "yyyy-MM-dd" or empty string
     */
    public static String convertDate(String date) {
        // Starts as "", so null input, the zero timestamp literal checked below and parse failures
        // all return an empty string.
        String convetedDate = "";
        if (date != null && !date.equalsIgnoreCase("0000-00-00 00:00:00")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault());
            Date currentTimeZone = null;
            try {
                currentTimeZone = (Date) format.parse(date);
                // Keeps only the calendar day: the same formatter, zone included, prints just
                // "yyyy-MM-dd", so the time of day is dropped and the day cannot shift.
                format.applyPattern("yyyy-MM-dd");
                date = format.format(currentTimeZone);
                convetedDate = date;
            } catch (ParseException e) {
                e.printStackTrace();
                convetedDate = "";
            }
        }

        return convetedDate;
    }

    /**
     * check string for null and empty value
     *
     * @param str string
     * @return boolean
     */
    public static boolean checkStringNullOrEmpty(String str) {
        // True for null or length zero; a string of spaces counts as present.
        return (str == null || str.isEmpty());
    }

    /**
     * show snackbar when edit text is empty
     *
     * @param mContext context
     * @param view     view where to show snackbar
     * @param editText edit text to check
     * @param message  message to show
     * @return false when text is empty
     */
    public static boolean checkTextIsEmpty(Context mContext, View view, EditText editText,
                                           String message) {
        boolean isValid;
        // Only an empty string fails, so whitespace-only text passes. On failure the message
        // snackbar is shown under view, and the false result lets callers stop a chain of checks.
        if (editText.getText().toString().isEmpty()) {
            isValid = false;
            showSnackbar(mContext, view, message);
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * return date object from date in string
     *
     * @param date   string
     * @param format format
     * @return date
     */
    public static Date getDateFromString(String date, String format) {
        // Uses the default locale and zone. DateFormat.parse(String) reads from the start and
        // ignores trailing characters, so a "yyyy-MM-dd" format also accepts "yyyy-MM-dd HH:mm:ss"
        // text, which getDateAgoFromDate relies on. Returns null when the start does not match.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date convertedDate = null;
        try {
            convertedDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertedDate;
    }

    /**
     * Helper method to add member in family tree.
     *
     * @param otherUserProfile other profile
     */
    public static void addFamilyMember(final Context context, FamilyProfile otherUserProfile,
                                       final int requestCode) {

        // Final copies, because the click listener below reads them after this method has
        // returned.
        final String userProfileId = otherUserProfile.getUserProfileId();
        final String gender = otherUserProfile.getGender();
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View sheetView = View.inflate(context, R.layout.member_list, null);
        ListView lvList = (ListView) sheetView.findViewById(R.id.lvMemberList);
        LinearLayout llAddMember = (LinearLayout) sheetView.findViewById(R.id.llAddMembers);
        Button cancel = (Button) sheetView.findViewById(R.id.bottom_sheet_member_cancel);
        // Labels shown in the sheet. The click handler maps the tapped label back to a relation
        // number, so the order here only affects display.
        final ArrayList<String> alMembers = new ArrayList<>();

        // Adding a child is offered whatever relatives already exist.
        alMembers.add(context.getString(R.string.add_child));

        // Each lookup object is built for userProfileId with false as its second argument, and a
        // label is added only when the matching is* check returns false.
        MeData meDataOfMember = new MeData(context, false, userProfileId);
        if (!meDataOfMember.isSpouse()) {
            alMembers.add(context.getString(R.string.add_spouse));
        }

        Parents fatherOfMember = new Parents(context, false,
                userProfileId);

        // The ladder climbs only through recorded fathers: mother, grandparent and sibling labels
        // appear only once a father exists. Example: a member with a father but no grandfather,
        // spouse or mother gets add child, add spouse, add mom, add grandfather and add siblings,
        // in that order.
        if (!fatherOfMember.isFather()) {
            alMembers.add(context.getString(R.string.add_dad));
        } else {
            if (!fatherOfMember.isMother()) {
                alMembers.add(context.getString(R.string.add_mom));
            }
            GrandParents gp = new GrandParents(context, false,
                    userProfileId);
            if (!gp.isGrandFather()) {
                alMembers.add(context.getString(R.string.add_grandfather));
            } else {
                if (!gp.isGrandMother()) {
                    alMembers.add(context.getString(R.string.add_grandmother));
                }

                GreatGrandParents ggp = new GreatGrandParents(context, false,
                        userProfileId);

                // Because of the else-if, the great-grandmother label appears only when a
                // great-grandfather is recorded, and at most one great-grandparent label is added.
                if (!ggp.isGreatGrandFather()) {
                    alMembers.add(context.getString(R.string.add_great_grandfather));
                } else if (!ggp.isGreatGrandMother()) {
                    alMembers.add(context.getString(R.string.add_great_grandmother));
                }


            }

            alMembers.add(context.getString(R.string.add_siblings));
        }

        // The list or the llAddMembers layout is made visible before setContentView, so the sheet
        // opens already in its final state.
        if (alMembers.size() != 0) {
            ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(context, R.layout.list_item,
                    alMembers);
            lvList.setAdapter(listAdapter);
            llAddMember.setVisibility(View.GONE);
            lvList.setVisibility(View.VISIBLE);
        } else {
            llAddMember.setVisibility(View.VISIBLE);
            lvList.setVisibility(View.GONE);
        }
        dialog.setContentView(sheetView);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is dismissed before AddMemberActivity starts. Its result comes back to
                // the calling Activity's onActivityResult under requestCode, which is why context
                // has to be an Activity.
                dialog.dismiss();
                Intent intent = new Intent(context, AddMemberActivity.class);
                String selectedItem = alMembers.get(position);
                int relation = -1;
                // The tapped label is compared with fixed English texts, so this mapping depends
                // on the string resources holding exactly these texts. A label matching none
                // leaves relation at -1; then no extras are put and AddMemberActivity starts with
                // none.
                switch (selectedItem) {
                    case "Add Me":
                        relation = 0;
                        break;

                    case "Add Father":
                        relation = 1;
                        break;

                    case "Add Mother":
                        relation = 2;
                        break;

                    case "Add Spouse":
                        relation = 3;
                        break;

                    case "Add Children":
                        relation = 4;
                        break;

                    case "Add Siblings":
                        relation = 5;
                        break;

                    case "Add Grand Father":
                        relation = 6;
                        break;

                    case "Add Grand Mother":
                        relation = 7;
                        break;

                    case "Add Great Grand Father":
                        relation = 8;
                        break;

                    case "Add Great Grand Mother":
                        relation = 9;
                        break;
                }

                // Each case puts four extras keyed by string resources: relation code, gender, the
                // profile id the new member attaches to, and the label. Spouse, mother and the
                // grandmother levels use relation "3" on the partner's id; father, grandfather and
                // great-grandfather use "1" on the child's id.
                switch (relation) {

                    case 5:
                        // Siblings attach with relation "4" to the father's id from a fresh
                        // Parents lookup, not to the member's own id.
                        Parents fatherOfMe = new Parents(context, false, userProfileId);
                        intent.putExtra(context.getString(R.string.relation), "4");
                        intent.putExtra(context.getString(R.string.gender), "1");
                        intent.putExtra(context.getString(R.string.family_profile_id),
                                fatherOfMe.getFatherid());
                        intent.putExtra(context.getString(R.string.member),
                                context.getString(R.string.add_siblings));

                        break;


                    case 3:

                        intent.putExtra(context.getString(R.string.relation), "3");
                        // The spouse gets the opposite gender: a member with "1" yields "2", and
                        // any other value yields "1". gender must be non-null for this call.
                        if (gender.equalsIgnoreCase("1")) {
                            intent.putExtra(context.getString(R.string.gender), "2");
                        } else {
                            intent.putExtra(context.getString(R.string.gender), "1");
                        }
                        intent.putExtra(context.getString(R.string.family_profile_id),
                                userProfileId);
                        intent.putExtra(context.getString(R.string.member),
                                context.getString(R.string.add_spouse));

                        break;

                    case 1:

                        intent.putExtra(context.getString(R.string.relation), "1");
                        intent.putExtra(context.getString(R.string.gender), "1");
                        intent.putExtra(context.getString(R.string.family_profile_id),
                                userProfileId);
                        intent.putExtra(context.getString(R.string.member),
                                context.getString(R.string.add_dad));
                        break;

                    case 2:


                        Parents parentData = new Parents(context, false,
                                userProfileId);
                        intent.putExtra(context.getString(R.string.relation), "3");
                        intent.putExtra(context.getString(R.string.gender), "2");
                        intent.putExtra(context.getString(R.string.family_profile_id),
                                parentData.getFatherid());
                        intent.putExtra(context.getString(R.string.member),
                                context.getString(R.string.add_mom));

                        break;

                    case 4:

                        intent.putExtra(context.getString(R.string.relation), "2");
                        intent.putExtra(context.getString(R.string.gender), "1");
                        intent.putExtra(context.getString(R.string.family_profile_id),
                                userProfileId);
                        intent.putExtra(context.getString(R.string.member),
                                context.getString(R.string.add_child));

                        break;

                    // Relation "5" with the signed-in user's gender from SharedPref and profile id
                    // "0"; setBorderOfView gives relation "5" its own background.
                    case 0:
                        intent.putExtra(context.getString(R.string.relation), "5");
                        intent.putExtra(context.getString(R.string.gender),
                                SharedPref.getInstance().getUserGender());
                        intent.putExtra(context.getString(R.string.family_profile_id), "0");
                        intent.putExtra(context.getString(R.string.member),
                                context.getString(R.string.add_me));

                        break;

                    case 6:

                        Parents fatherOfMember = new Parents(context, false,
                                userProfileId);
                        intent.putExtra(context.getString(R.string.relation), "1");
                        intent.putExtra(context.getString(R.string.gender), "1");
                        intent.putExtra(context.getString(R.string.family_profile_id),
                                fatherOfMember.getFatherid());
                        intent.putExtra(context.getString(R.string.member),
                                context.getString(R.string.add_grandfather));
                        break;

                    case 7:
                        GrandParents grandData = new GrandParents(context, false,
                                userProfileId);
                        intent.putExtra(context.getString(R.string.relation), "3");
                        intent.putExtra(context.getString(R.string.gender), "2");
                        intent.putExtra(context.getString(R.string.family_profile_id),
                                grandData.getGrandFatherid());
                        intent.putExtra(context.getString(R.string.member),
                                context.getString(R.string.add_grandmother));
                        break;

                    case 8:
                        GrandParents grandData1 = new GrandParents(context, false,
                                userProfileId);
                        intent.putExtra(context.getString(R.string.relation), "1");
                        intent.putExtra(context.getString(R.string.gender), "1");
                        intent.putExtra(context.getString(R.string.family_profile_id),
                                grandData1.getGrandFatherid());
                        intent.putExtra(context.getString(R.string.member),
                                context.getString(R.string.add_great_grandfather));
                        break;


                    case 9:
                        GreatGrandParents grandParentData = new GreatGrandParents(context, false,
                                userProfileId);
                        intent.putExtra(context.getString(R.string.relation), "3");
                        intent.putExtra(context.getString(R.string.gender), "2");
                        intent.putExtra(context.getString(R.string.family_profile_id),
                                grandParentData.getGreatGrandFatherid());
                        intent.putExtra(context.getString(R.string.member),
                                context.getString(R.string.add_great_grandmother));
                        break;
                }

                ((Activity) context).startActivityForResult(intent, requestCode);
            }
        });

        // Cancel only closes the sheet; no activity starts.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Helper method to add member in family tree.
     *
     * @param otherUserProfile other profile
     */
    public static void addFamilyMemberUpdated(final Context context,
                                              FamilyProfile otherUserProfile,
                                              final int requestCode) {
        // One Relation is filled per offered entry and replaced by a new object right after it is
        // added, so list items never share an instance; reusing one object would make every row
        // show the last values set.
        Relation relation = new Relation();
        ArrayList<Relation> relationList = new ArrayList<>();
        // Every lookup passes false as the second argument. An id that is null or "0" is treated
        // as no relative recorded.
        FamilyTreeDb familyTreeDb = new FamilyTreeDb(context);
        String userProfileFamilyId = otherUserProfile.getUserProfileId();
        String gender = otherUserProfile.getGender();
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View sheetView = View.inflate(context, R.layout.member_list, null);
        ListView lvList = (ListView) sheetView.findViewById(R.id.lvMemberList);
        LinearLayout llAddMember = (LinearLayout) sheetView.findViewById(R.id.llAddMembers);
        Button cancel = (Button) sheetView.findViewById(R.id.bottom_sheet_member_cancel);
        final ArrayList<String> alMembers = new ArrayList<>();
        alMembers.add(context.getString(R.string.add_child));

        String spouseID = familyTreeDb.getSpouseIdByFamilyProfileID(userProfileFamilyId, false);


        String fatherId = familyTreeDb.getParentIDByProfileId(userProfileFamilyId, false);
        //  add spouse.
        if (spouseID == null || spouseID.equalsIgnoreCase("0")) {
            // The spouse entry targets the member's own id with relation "3" and the gender that
            // getSpouseGender derives from the member's gender.
            relation.setRelation("Add Spouse");
            relation.setGender(getSpouseGender(otherUserProfile.getGender()));
            relation.setRelationId("3");
            relation.setFamilyProfileId(userProfileFamilyId);
            relationList.add(relation);
            relation = new Relation();
        }

        // With no father recorded, the father entry is the only ancestor-side option, because
        // mother, grandparents and siblings all need fatherId to attach to.
        if (fatherId == null || fatherId.equalsIgnoreCase("0")) {
            relation.setRelation("Add Father");
            relation.setRelationId("1");
            relation.setGender("1");
            relation.setFamilyProfileId(userProfileFamilyId);
            relationList.add(relation);
            relation = new Relation();
        } else {

            // Check whether father has spouse.
            String spouseIdFather = familyTreeDb.getSpouseIdByFamilyProfileID(fatherId, false);

            // Add mother.
            if (spouseIdFather == null || spouseIdFather.equalsIgnoreCase("0")) {
                // The partner's gender comes from the stored father's own gender, and the label
                // follows it: a father stored with gender "2" gets a partner of gender "1"
                // labelled "Add Father".
                String gender1 = familyTreeDb.getProfileByFamilyId(fatherId, false).getGender();
                relation.setGender(getSpouseGender(gender1));
                String spouseName = relation.getGender().equalsIgnoreCase("1") ?
                        "Add Father" : "Add Mother";
                relation.setRelation(spouseName);
                relation.setRelationId("3");
                relation.setFamilyProfileId(fatherId);
                relationList.add(relation);
                relation = new Relation();
            }


            // Add granfather.
            String fatherOfFatherId = familyTreeDb.getParentIDByProfileId(fatherId,
                    false);
            // The grandparent level repeats the pattern one step up: a missing grandfather gives
            // "Add Grand Father" attached to fatherId with relation "1"; otherwise the
            // grandfather's missing partner and the great-grandfather level are checked.
            if (fatherOfFatherId == null ||
                    fatherOfFatherId.equalsIgnoreCase("0")) {
                relation.setRelation("Add Grand Father");
                relation.setRelationId("1");
                relation.setGender("1");
                relation.setFamilyProfileId(fatherId);
                relationList.add(relation);
                relation = new Relation();
            } else {
                // Check whether grandfather has spouse.
                String spouseIdOfFatherOfFamily = familyTreeDb.getSpouseIdByFamilyProfileID(fatherOfFatherId,
                        false);
                // Add grand mother.
                if (spouseIdOfFatherOfFamily == null || spouseIdOfFatherOfFamily.equalsIgnoreCase("0")) {
                    String gender1 = familyTreeDb.getProfileByFamilyId(fatherOfFatherId,
                            false).getGender();
                    relation.setGender(getSpouseGender(gender1));
                    String spouseName = relation.getGender().equalsIgnoreCase("1") ?
                            "Add Grand Father" : "Add Grand Mother";
                    relation.setRelation(spouseName);
                    relation.setRelationId("3");
                    relation.setFamilyProfileId(fatherOfFatherId);
                    relationList.add(relation);
                    relation = new Relation();
                }

                // Add great grandfather.
                String fatherOfFatherOfFatherId = familyTreeDb.getParentIDByProfileId
                        (fatherOfFatherId, false);

                // The great-grandfather level is the top; nothing above fatherOfFatherOfFatherId
                // is looked up.
                if (fatherOfFatherOfFatherId == null ||
                        fatherOfFatherOfFatherId.equalsIgnoreCase("0")) {
                    relation.setRelation("Add Great Grand Father");
                    relation.setRelationId("1");
                    relation.setGender("1");
                    relation.setFamilyProfileId(fatherOfFatherId);
                    relationList.add(relation);
                    relation = new Relation();
                } else {

                    // Check whether great grandfather has spouse.
                    String spouseIdOfFatherOfFatherOfFamily = familyTreeDb.getSpouseIdByFamilyProfileID
                            (fatherOfFatherOfFatherId, false);


                    // Add great grand mother.
                    if (spouseIdOfFatherOfFatherOfFamily == null ||
                            spouseIdOfFatherOfFatherOfFamily.equalsIgnoreCase("0")) {

                        String gender1 = familyTreeDb.getProfileByFamilyId(fatherOfFatherOfFatherId,
                                false).getGender();

                        relation.setGender(getSpouseGender(gender1));
                        String spouseName = relation.getGender().equalsIgnoreCase("1") ?
                                "Add Great Grand Father" : "Add Great Grand Mother";
                        relation.setRelation(spouseName);
                        relation.setRelationId("3");
                        relation.setFamilyProfileId(fatherOfFatherOfFatherId);
                        relationList.add(relation);
                        relation = new Relation();
                    }


                }
            }

            // Siblings attach to fatherId with relation "4" and gender "1", and they are offered
            // only in this branch, where a father exists.
            relation.setRelation("Add Siblings");
            relation.setRelationId("4");
            relation.setGender("1");
            relation.setFamilyProfileId(fatherId);
            relationList.add(relation);
            relation = new Relation();

        }

        // The child entry comes last for every member, attached to the member's own id with
        // relation "2". Example: a member with no spouse and no father gets Add Spouse, Add
        // Father, Add Child.
        relation.setRelation("Add Child");
        relation.setRelationId("2");
        relation.setGender("1");
        relation.setFamilyProfileId(userProfileFamilyId);
        relationList.add(relation);


        if (relationList.size() != 0) {
            AddRelativeAdapter adapter = new AddRelativeAdapter(context, relationList);
            lvList.setAdapter(adapter);

            // Clicks are delivered by the adapter's own listener, not by the ListView, and the
            // extras are copied from the tapped Relation unchanged.
            adapter.setOnItemClickListener(new AddRelativeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Relation selectedRelation) {
                    // Dismiss first, then start AddMemberActivity. The result returns to the
                    // calling Activity under requestCode, so context must be an Activity.
                    dialog.dismiss();
                    Intent intent = new Intent(context, AddMemberActivity.class);
                    intent.putExtra(context.getString(R.string.relation),
                            selectedRelation.getRelationId());
                    intent.putExtra(context.getString(R.string.gender),
                            selectedRelation.getGender());
                    intent.putExtra(context.getString(R.string.family_profile_id),
                            selectedRelation.getFamilyProfileId());
                    intent.putExtra(context.getString(R.string.member),
                            selectedRelation.getRelation());
                    ((Activity) context).startActivityForResult(intent, requestCode);

                }
            });
            llAddMember.setVisibility(View.GONE);
            lvList.setVisibility(View.VISIBLE);


        } else {
            llAddMember.setVisibility(View.VISIBLE);
            lvList.setVisibility(View.GONE);
        }
        dialog.setContentView(sheetView);


        // Cancel only closes the sheet.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * get spouse gender value corresponding to other gender
     *
     * @param gender */
    public static String getSpouseGender(String gender) {
        // "1" and "2" swap; null and every other value map to "1". Example: "2" returns "1", and
        // "3" also returns "1".
        if (gender == null) {
            return "1";
        }
        switch (gender) {
            case "1":
                gender = "2";
                break;

            case "2":
                gender = "1";
                break;

            default:
                gender = "1";
        }

        return gender;
    }

    /**
     * open profile
     *
     * @param mContext context
     */
    public static void openProfile(Context mContext, String familyProfileId, String userId,
                                   boolean isFriend) {
        // Three extras keyed by string resources; the five-argument overload adds the edit flag
        // under is_edit_intent_data.
        Intent intent = new Intent(mContext, ProfileActivity.class);
        intent.putExtra(mContext.getString(R.string.family_profile_id), familyProfileId);
        intent.putExtra(mContext.getString(R.string.user_id), userId);
        intent.putExtra(mContext.getString(R.string.is_friends), isFriend);
        mContext.startActivity(intent);
    }

    /**
     * open profile
     *
     * @param mContext      context
     * @param familyProfileId
     * @param userId
     * @param isFriend
     * @param isEdit
     */
    public static void openProfile(Context mContext, String familyProfileId,
                                   String userId, boolean isFriend,
                                   boolean isEdit) {
        // Same extras as the four-argument overload, plus isEdit.
        Intent intent = new Intent(mContext, ProfileActivity.class);
        intent.putExtra(mContext.getString(R.string.family_profile_id), familyProfileId);
        intent.putExtra(mContext.getString(R.string.user_id), userId);
        intent.putExtra(mContext.getString(R.string.is_friends), isFriend);
        intent.putExtra(mContext.getString(R.string.is_edit_intent_data), isEdit);
        mContext.startActivity(intent);
    }

    /**
     * load profile picture using glide with placeholder according to gender
     *
     * @param mContext context
     * @param profile  profile
     * @param imageView
     */

    public static void loadProfilePicture(Context mContext, FamilyProfile profile,
                                          ImageView imageView) {

        // The male placeholder is the default, and only gender "2" switches to the female one, so
        // null, "1" and unknown values all show the male image while loading.
        int placeHolder = R.drawable.male_image_2;
        String gender = profile.getGender();
        if (gender != null) {
            switch (profile.getGender()) {
                case "1":

                    break;

                case "2":
                    placeHolder = R.drawable.female_image_2;
                    break;

            }
        }

        // DiskCacheStrategy.DATA caches the original downloaded data rather than resized results,
        // and dontAnimate drops Glide's crossfade so the image swaps in at once.
        Glide.with(mContext).load(profile.getProfilePicturePath())
                .placeholder(placeHolder).dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    /**
     * load profile picture using glide
     *
     * @param context context
     * @param url     picture url
     * @param gender  gender
     * @param imageView
     */
    public static void loadProfilePicture(Context context, String url, String gender,
                                          CircularImageView imageView) {
        // Same placeholder rule as the FamilyProfile overload, but it takes a raw url and gender
        // and loads into a CircularImageView.
        int placeholder = R.drawable.male_image_2;
        if (gender != null) {
            switch (gender) {
                case "1":
                    break;

                case "2":
                    placeholder = R.drawable.female_image_2;
                    break;

            }
        }

        Glide.with(context).load(url).placeholder(placeholder).dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
    }


    /**
     * Convert Time to Time ago format
     */
    public static class TimeUtills {

        /**
         * Fixed approximations: a month is 30 days and a year is 12 such months, or 360 days, so
         * 365 days reads as "1 y" and 359 days as "11 m".
         */
        private static final long SECOND_MILLIS = 1000;
        private static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
        private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
        private static final long DAY_MILLIS = 24 * HOUR_MILLIS;
        private static final long MONTH_MILLIS = 30 * DAY_MILLIS;
        private static final long YEAR_MILLIS = 12 * MONTH_MILLIS;

        /**
         * short elapsed time since the given time
         *
         * @param time    time
         * @return string like "5 min"
         */
        public static String getTimeAgoInHours(String time) {
            // time must be server text in "yyyy-MM-dd HH:mm:ss"; getGmtToLocalDate turns it into
            // the actual instant so it can be compared with now.
            Date time2 = getGmtToLocalDate(time);
            long time1 = time2.getTime();

            if (time1 < 1000000000000L) {
                // if timestamp given in seconds, convert to millis
                time1 *= 1000;
            }

            long now = currentDate().getTime();

            // The largest fitting unit wins and the count is truncated: a diff of 5,400,000 ms
            // passes HOUR_MILLIS (3,600,000) and gives "1 h", and 45 days gives "1 m". A time in
            // the future makes diff negative and lands in the seconds branch, for example "-5 s".
            long diff = now - time1;
            String timeToShow = "";
            if (diff >= YEAR_MILLIS) {
                int number = (int) (diff / YEAR_MILLIS);
                timeToShow = number + " y";
            } else if (diff >= MONTH_MILLIS) {
                int number = (int) (diff / MONTH_MILLIS);
                timeToShow = number + " m";
            } else if (diff >= DAY_MILLIS) {
                int number = (int) (diff / DAY_MILLIS);
                timeToShow = number + " d";
            } else if (diff >= HOUR_MILLIS) {
                int number = (int) (diff / HOUR_MILLIS);
                timeToShow = number + " h";
            } else if (diff >= MINUTE_MILLIS) {
                int number = (int) (diff / MINUTE_MILLIS);
                timeToShow = number + " min";
            } else {
                int number = (int) (diff / SECOND_MILLIS);
                timeToShow =  number + " s";
            }

            return timeToShow;
        }

        /**
         * get current date.
         *
         * @return current date.
         */
        private static Date currentDate() {
            // Calendar.getInstance is set to the current moment, so this returns the same as new
            // Date().
            return Calendar.getInstance().getTime();
        }

        /**
         * get display time as per system setting like ( 24 hours and  12 hours)
         *
         * @param context
         * @param time  time in "yyyy-MM-dd HH:mm:ss"
         * @return string
         */
        public static String getDisplayTime(Context context,  String time) {
            // Same steps as Utills.getDisplayTime: parse the server text, shift it with
            // gmttoLocalDate, then print it in the device's 12- or 24-hour form.
            String displayTime;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date myDate = null;
            try {
                myDate = gmttoLocalDate(sdf.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat timeFormate = null;
            if (DateFormat.is24HourFormat(context)) {
                timeFormate = new SimpleDateFormat("HH:mm");
                displayTime = timeFormate.format(myDate);
            } else {
                timeFormate = new SimpleDateFormat("hh:mm a");
                displayTime = timeFormate.format(myDate);
            }

            return displayTime;
        }

        /**
         * get time stamp from string time
         *
         * @param time time in string
         * @return long value
         */
        public static long getTimeStampFromStringTime(String time) {
            // Null, empty or unparseable input becomes the current time inside
            // convertDateFromString. The returned value is the epoch millis of the shifted Date,
            // the form that prints as local time in the default zone.
            Date date = convertDateFromString(time, "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy");
            date = gmttoLocalDate(date);
            long timeStamp = date.getTime();
            return timeStamp;
        }

        /**
         * get date ago from date string
         *
         * @param statusDate date like yyyy-MM-dd
         * @return String like Today Yesterday or a date
         */
        public static String getDateAgo(String statusDate) {
            String dateToShow;
            // The day is read from the start of statusDate, so both "yyyy-MM-dd" and full
            // timestamp strings work, and it is then compared as text with today and with
            // yesterday from Calendar.add(DATE, -1).
            Date dateToCheck = getDateFromString(statusDate, "yyyy-MM-dd");

            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE, -1);
            // Comparing formatted day strings compares calendar days in the default zone, not
            // 24-hour spans: a status from late yesterday shows "YESTERDAY" even a minute later.
            if (dayFormat.format(dateToCheck).equals(dayFormat.format(currentDate()))) {
                dateToShow = "TODAY";
            } else if (dayFormat.format(dateToCheck).equals(dayFormat.format(yesterday.getTime()))) {
                dateToShow = "YESTERDAY";
            } else {
                // Date.toString produces "EEE MMM dd HH:mm:ss zzz yyyy" text, which
                // convertDateToShow turns back into a Date before formatting.
                dateToShow = convertDateToShow(dateToCheck.toString());
            }

            return dateToShow;
        }

        /**
         * date string in the device's date format
         *
         * @param date date string
         * @return string
         */
        public static String convertDateToShow(String date) {
            // The context comes from FacebookSdk.getApplicationContext, so this relies on the
            // Facebook SDK having been initialized. The fixed starting pattern is replaced by the
            // device's date pattern before formatting.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat simpleDateFormatToshow = (SimpleDateFormat) android.text.format.
                    DateFormat.getDateFormat(FacebookSdk.getApplicationContext());
            String datePattern = simpleDateFormatToshow.toLocalizedPattern();
            // Uses the deprecated Date(String) parser; the output of Date.toString() is also read
            // when that parser does not know its zone name.
            Date date1;
            try {
                date1 = new Date(date);
            } catch (IllegalArgumentException e) {
                date1 = parseDateToString(date);
            }

            // The device's date format from getDateFormat has no time fields, so only the date of
            // date1 is printed.
            simpleDateFormat.applyPattern(datePattern);
            String formattedDate = simpleDateFormat.format(date1);
            return formattedDate;
        }

        /**
         * Fallback reader for Date.toString text. Exactly six space-separated fields are expected;
         * the zone field at index 4 is skipped, and the rest is read with Locale.US names in the
         * default zone. Any other shape, or a parse failure, throws IllegalArgumentException with
         * the input as its message.
         */
        private static Date parseDateToString(String date) {
            String[] parts = date.split(" ");
            try {
                if (parts.length == 6) {
                    return new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US).parse(
                            parts[0] + " " + parts[1] + " " + parts[2] + " " + parts[3] + " "
                                    + parts[5]);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            throw new IllegalArgumentException(date);
        }

        /**
         * Get date ago
         *
         * @param date
         * @return TODAY, YESTERDAY or a formatted date
         */
        public static String getDateAgoFromDate(Date date) {
            // The full timestamp is formatted, but getDateAgo reads only the leading "yyyy-MM-dd"
            // part, so the time of day has no effect.
            return getDateAgo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        }

        /**
         * Time ago from time.
         *
         * @param context
         * @param time    time
         * @return time of day, YESTERDAY or a date
         */
        public static String getTimeAgo(Context context, String time) {
            // Same conversion and seconds check as getTimeAgoInHours.
            Date time2 = getGmtToLocalDate(time);
            long time1 = time2.getTime();
            if (time1 < 1000000000000L) {
                // if timestamp given in seconds, convert to millis
                time1 *= 1000;
            }

            long now = currentDate().getTime();

            long diff = now - time1;
            String timeToShow;
            // The thresholds use elapsed time, not calendar days: 20 hours ago shows the clock
            // time even if that was yesterday, 30 hours ago shows "YESTERDAY", and from 48 hours
            // on a device-format date is shown.
            if (diff < DAY_MILLIS) {
                SimpleDateFormat timeFormate = null;
                if (DateFormat.is24HourFormat(context)) {
                     timeFormate = new SimpleDateFormat("HH:mm");
                    // time2 is the shifted Date, so formatting it in the default zone prints the
                    // local clock time.
                    timeToShow = timeFormate.format(time2);
                } else {
                    timeFormate = new SimpleDateFormat("hh:mm a");
                    timeToShow = timeFormate.format(time2);
                }

            } else if (diff < 2 * DAY_MILLIS) {
                timeToShow = "YESTERDAY";
            } else {
                timeToShow = convertDateToShow(time2.toString());
            }

            return timeToShow;
        }

        /**
         * Helper method to add member in family tree.
         *
         * @param otherUserProfile other profile
         */
        public static void addFamilyMemberUpdated(final Context context,
                                                  FamilyProfile otherUserProfile,
                                                  final int requestCode) {
            // Builds the same Relation list and bottom sheet as Utills.addFamilyMemberUpdated,
            // with the same FamilyTreeDb lookups. A fresh Relation follows each add so the rows
            // stay distinct.
            Relation relation = new Relation();
            ArrayList<Relation> relationList = new ArrayList<>();
            FamilyTreeDb familyTreeDb = new FamilyTreeDb(context);
            String userProfileFamilyId = otherUserProfile.getUserProfileId();
            String gender = otherUserProfile.getGender();
            final BottomSheetDialog dialog = new BottomSheetDialog(context);
            View sheetView = View.inflate(context, R.layout.member_list, null);
            ListView lvList = (ListView) sheetView.findViewById(R.id.lvMemberList);
            LinearLayout llAddMember = (LinearLayout) sheetView.findViewById(R.id.llAddMembers);
            Button cancel = (Button) sheetView.findViewById(R.id.bottom_sheet_member_cancel);
            final ArrayList<String> alMembers = new ArrayList<>();
            alMembers.add(context.getString(R.string.add_child));

            String spouseID = familyTreeDb.getSpouseIdByFamilyProfileID(userProfileFamilyId, false);


            String fatherId = familyTreeDb.getParentIDByProfileId(userProfileFamilyId, false);
            //  add spouse.
            if (spouseID == null || spouseID.equalsIgnoreCase("0")) {
                relation.setRelation("Add Spouse");
                relation.setGender(getSpouseGender(otherUserProfile.getGender()));

                relation.setRelationId("3");
                relation.setFamilyProfileId(userProfileFamilyId);
                relationList.add(relation);
                relation = new Relation();
            }

            // With no father recorded, only the father entry appears on the ancestor side,
            // attached to the member's own id.
            if (fatherId == null || fatherId.equalsIgnoreCase("0")) {
                relation.setRelation("Add Father");
                relation.setRelationId("1");
                relation.setGender("1");
                relation.setFamilyProfileId(userProfileFamilyId);
                relationList.add(relation);
                relation = new Relation();
            } else {

                // Check whether father has spouse.
                String spouseIdFather = familyTreeDb.getSpouseIdByFamilyProfileID(fatherId, false);

                // Add mother.
                if (spouseIdFather == null || spouseIdFather.equalsIgnoreCase("0")) {
                    // The partner's gender comes from the stored father's gender through
                    // getSpouseGender, and the label text follows that gender.
                    String gender1 = familyTreeDb.getProfileByFamilyId(fatherId, false).getGender();
                    relation.setGender(getSpouseGender(gender1));
                    String spouseName = relation.getGender().equalsIgnoreCase("1") ? "Add Father" : "Add Mother";
                    relation.setRelation(spouseName);
                    relation.setRelationId("3");
                    relation.setFamilyProfileId(fatherId);
                    relationList.add(relation);
                    relation = new Relation();
                }


                // Add granfather.
                String fatherOfFatherId = familyTreeDb.getParentIDByProfileId(fatherId,
                        false);
                if (fatherOfFatherId == null ||
                        fatherOfFatherId.equalsIgnoreCase("0")) {
                    relation.setRelation("Add Grand Father");
                    relation.setRelationId("1");
                    relation.setGender("1");
                    relation.setFamilyProfileId(fatherId);
                    relationList.add(relation);
                    relation = new Relation();
                } else {
                    // Check whether grandfather has spouse.
                    String spouseIdOfFatherOfFamily = familyTreeDb.getSpouseIdByFamilyProfileID(fatherOfFatherId,
                            false);
                    // Add grand mother.
                    if (spouseIdOfFatherOfFamily == null || spouseIdOfFatherOfFamily.equalsIgnoreCase("0")) {
                        String gender1 = familyTreeDb.getProfileByFamilyId(fatherOfFatherId,
                                false).getGender();
                        relation.setGender(getSpouseGender(gender1));
                        String spouseName = relation.getGender().equalsIgnoreCase("1") ?
                                "Add Grand Father" : "Add Grand Mother";
                        relation.setRelation(spouseName);
                        relation.setRelationId("3");
                        relation.setFamilyProfileId(fatherOfFatherId);
                        relationList.add(relation);
                        relation = new Relation();
                    }

                    // Add great grandfather.
                    String fatherOfFatherOfFatherId = familyTreeDb.getParentIDByProfileId
                            (fatherOfFatherId, false);

                    if (fatherOfFatherOfFatherId == null ||
                            fatherOfFatherOfFatherId.equalsIgnoreCase("0")) {
                        relation.setRelation("Add Great Grand Father");
                        relation.setRelationId("1");
                        relation.setGender("1");
                        relation.setFamilyProfileId(fatherOfFatherId);
                        relationList.add(relation);
                        relation = new Relation();
                    } else {

                        // Check whether great grandfather has spouse.
                        String spouseIdOfFatherOfFatherOfFamily = familyTreeDb.getSpouseIdByFamilyProfileID
                                (fatherOfFatherOfFatherId, false);


                        // Add great grand mother.
                        if (spouseIdOfFatherOfFatherOfFamily == null ||
                                spouseIdOfFatherOfFatherOfFamily.equalsIgnoreCase("0")) {

                            String gender1 = familyTreeDb.getProfileByFamilyId(fatherOfFatherOfFatherId,
                                    false).getGender();

                            relation.setGender(getSpouseGender(gender1));
                            String spouseName = relation.getGender().equalsIgnoreCase("1") ?
                                    "Add Great Grand Father" : "Add Great Grand Mother";
                            relation.setRelation(spouseName);
                            relation.setRelationId("3");
                            relation.setFamilyProfileId(fatherOfFatherOfFatherId);
                            relationList.add(relation);
                            relation = new Relation();
                        }


                    }
                }

                // Siblings attach to fatherId and appear only when a father exists.
                relation.setRelation("Add Siblings");
                relation.setRelationId("4");
                relation.setGender("1");
                relation.setFamilyProfileId(fatherId);
                relationList.add(relation);
                relation = new Relation();

            }

            // The child entry is added last, on the member's own id with relation "2".
            relation.setRelation("Add Child");
            relation.setRelationId("2");
            relation.setGender("1");
            relation.setFamilyProfileId(userProfileFamilyId);
            relationList.add(relation);


            if (relationList.size() != 0) {
                AddRelativeAdapter adapter = new AddRelativeAdapter(context, relationList);
                lvList.setAdapter(adapter);

                adapter.setOnItemClickListener(new AddRelativeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Relation selectedRelation) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, AddMemberActivity.class);
                        intent.putExtra(context.getString(R.string.relation),
                                selectedRelation.getRelationId());
                        intent.putExtra(context.getString(R.string.gender),
                                selectedRelation.getGender());
                        intent.putExtra(context.getString(R.string.family_profile_id),
                                selectedRelation.getFamilyProfileId());
                        intent.putExtra(context.getString(R.string.member),
                                selectedRelation.getRelation());
                        ((Activity) context).startActivityForResult(intent, requestCode);

                    }
                });
                llAddMember.setVisibility(View.GONE);
                lvList.setVisibility(View.VISIBLE);


            } else {
                llAddMember.setVisibility(View.VISIBLE);
                lvList.setVisibility(View.GONE);
            }
            dialog.setContentView(sheetView);


            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }

        /**
         * check string for null and empty value
         *
         * @param str string
         * @return boolean
         */
        public static boolean checkStringNullOrEmpty(String str) {
            // True for null or an empty string; "  " returns false.
            return (str == null || str.isEmpty());
        }

        /**
         * get chat key of two user ids, smaller id first
         *
         * @param fromId
         * @param toId
         * @return key like "{1}{2}"
         */
        public static String getFbMsgKey(String fromId, String toId) {
            // Ids are compared as integers, so "9" and "10" give "{9}{10}", where a text
            // comparison would put "10" first; "12" and "7" give "{7}{12}". Either user therefore
            // gets the same key for the pair. Non-numeric ids throw NumberFormatException.
            String key = "";
            int msgFromId = Integer.parseInt(fromId);
            int msgToId = Integer.parseInt(toId);

            if (msgFromId > msgToId) {
                key = "{" + toId + "}{" + fromId + "}";
            } else {
                key = "{" + fromId + "}{" + toId + "}";
            }

            return key;
        }

        /**
         * get pixel from dp and resolution
         *
         * @param mContext context
         * @param dp       dp from xml
         * @return pixel from xml
         */
        public static int getPixelForAllScreens(Context mContext, float dp) {
            // Same dp-to-pixel conversion and truncation as Utills.getPixelForAllScreens.
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        }

        /**
         * get spouse gender value corresponding to other gender
         *
         * @param gender */
        public static String getSpouseGender(String gender) {
            // Same mapping as Utills.getSpouseGender: "1" and "2" swap, and everything else, null
            // included, gives "1".
            if (gender == null) {
                return "1";
            }
            switch (gender) {
                case "1":
                    gender = "2";
                    break;

                case "2":
                    gender = "1";
                    break;

                default:
                    gender = "1";
            }

            return gender;
        }

        /**
         * update friend status on firebase.
         *
         * @param friendId
         * @param isAdd
         */
        public static void updateFriendStatusOnFirebase(String friendId, boolean isAdd) {
            // Writes isAdd under the "friends" child of the reference getUserTypingStatusDbRef
            // builds from the signed-in user's id and friendId. setValue replaces any earlier
            // value there.
            Log.e("friendid", friendId);
            FirebaseDbHelper.getInstance().
                    getUserTypingStatusDbRef(SharedPref.getInstance().getUser().getUserId(), friendId).
                    child("friends").setValue(isAdd);
        }

        /**
         * update device token on firebase.
         *
         * @param deviceToken
         */
        public static void updateDeviceTokenOnFirebaseDb(String deviceToken) {
            // The signed-in user's id from SharedPref selects the reference, so a user must be
            // stored there before this is called.
            UserNotification userNotification = new UserNotification(deviceToken, 1);
            // Writes the same UserNotification as Utills.updateDeviceTokenOnFirebaseDb.
            FirebaseDbHelper.getInstance().
                    getUserDeviceTokenDbRef(SharedPref.getInstance().getUser().getUserId())
                    .setValue(userNotification);
        }

        /**
         * check for string is base 64 encoded.
         * @param text text
         * @return true when text matches base 64
         */
        public static boolean isBase64(String text) {
            // Unlike Utills.isBase64, the text is matched as it is. Encoder output with line
            // breaks inside, which getEncodeString produces for input over 57 bytes, does not
            // match here. A single trailing newline still matches, because $ also matches before a
            // final line terminator.
            String pattern = "^([A-Za-z0-9+/]{4})*" + "([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=" + "|[A-Za-z0-9+/]{2}==)$";
            Pattern p = Pattern.compile(pattern);
            Matcher mc = p.matcher(text);
            return mc.find();
        }

    }

    /**
     * check for string is base 64 encoded.
     * @param text text
     * @return true when text matches base 64
     */
    public static boolean isBase64(String text) {
        // Accepts only whole 4-character groups of A–Z, a–z, 0–9, "+" and "/", and the last group
        // may end in "=" or "==". "" never matches, because at least one group is required. Line
        // breaks are left out first: getEncodeString puts one after every 76 characters and at
        // the end. A plain word whose length is a multiple of four, such as "Test", also matches.
        String pattern = "^([A-Za-z0-9+/]{4})*" + "([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=" + "|[A-Za-z0-9+/]{2}==)$";
        Pattern p = Pattern.compile(pattern);
        Matcher mc = p.matcher(text.replace("\n", ""));
        return mc.find();
    }

    /**
     * get decode string from base 64 encoded string.
     *
     * @param base64Str string
     * @return decoded string or the given string
     */
    public static String getDecodeString(String base64Str) {
        // Only text that isBase64 accepts is decoded; anything else comes back unchanged, so plain
        // and encoded text can go through the same call.
        if (isBase64(base64Str)) {
            try {
                byte[] data = Base64.decode(base64Str, Base64.DEFAULT);
                // UTF-8 is a charset every Java platform must support, so the catch does not run
                // in practice.
                String text = new String(data, "UTF-8");
                return text;
            } catch (UnsupportedEncodingException e) {

            }
        }
        return base64Str;
    }

    /**
     * get encoded string by base 64 encoding.
     *
     * @param str
     * @return encoded string
     */
    public static String getEncodeString(String str) {
        try {
            byte[] data = str.getBytes("UTF-8");
            // Example: "hi" is the two bytes 0x68 0x69 and encodes to "aGk=" followed by a line
            // break. str must be non-null.
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            return base64;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * get chat key of two user ids, smaller id first
     *
     * @param fromId
     * @param toId
     * @return key like "{1}{2}"
     */
    public static String getFbMsgKey(String fromId, String toId) {
        // Same ordering rule as TimeUtills.getFbMsgKey; equal ids take the else branch, so "5" and
        // "5" give "{5}{5}".
        String key = "";
        int msgFromId = Integer.parseInt(fromId);
        int msgToId = Integer.parseInt(toId);

        if (msgFromId > msgToId) {
            key = "{" + toId + "}{" + fromId + "}";
        } else {
            key = "{" + fromId + "}{" + toId + "}";
        }

        return key;
    }

    /**
     * update device token on firebase.
     *
     * @param deviceToken
     */
    public static void updateDeviceTokenOnFirebaseDb(String deviceToken) {
        // Overwrites whatever is stored at the signed-in user's device-token reference; the user
        // id comes from SharedPref, so a user must be stored there first.
        UserNotification userNotification = new UserNotification(deviceToken, 1);
        // Stores a UserNotification built from the token and the constant 1.
        FirebaseDbHelper.getInstance().
                getUserDeviceTokenDbRef(SharedPref.getInstance().getUser().getUserId())
                .setValue(userNotification);
    }

    /**
     * update friend status on firebase.
     *
     * @param friendId
     * @param isAdd
     */
    public static void updateFriendStatusOnFirebase(String friendId, boolean isAdd) {
        // Same Firebase write as TimeUtills.updateFriendStatusOnFirebase: true or false replaces
        // whatever was stored under "friends".
        Log.e("friendid", friendId);
        FirebaseDbHelper.getInstance().
                getUserTypingStatusDbRef(SharedPref.getInstance().getUser().getUserId(), friendId).
                child("friends").setValue(isAdd);
    }

    /**
     * shift date by the offset of the local time zone
     */
    public static Date gmttoLocalDate(Date date) {
        // Adds the device zone's offset at that instant, daylight saving included. Paired with
        // parsing server text in the default zone, this yields local wall-clock time: in a +05:30
        // zone "10:00:00" parses to 04:30 UTC, adding 19,800,000 ms gives 10:00 UTC, and a
        // default-zone formatter then prints 15:30.
        String timeZone = Calendar.getInstance().getTimeZone().getID();
        return new Date(date.getTime() + TimeZone.getTimeZone(timeZone).getOffset(date.getTime()));
    }

    /**
     * load image according to gender
     *
     * @param gender gender
     * */
    public static int getPlaceHolderFromGender(String gender) {
        // gender must be non-null, since a switch on a null String throws NullPointerException.
        // Only "2" changes the male default.
        int placeHolder = R.drawable.male_image_2;
        switch (gender) {
            case "1":

                break;

            case "2":
                placeHolder = R.drawable.female_image_2;
                break;

        }
        return placeHolder;
    }

    /**
     * image placeholder according to gender
     *
     * @param gender gender
     * */
    public static int getImagePlaceHolder(String gender) {
        // Same mapping as getPlaceHolderFromGender, written with returns; a null gender also
        // throws NullPointerException in the switch.
        switch (gender) {
            case "1":
                return R.drawable.male_image_2;

            case "2":
                return R.drawable.female_image_2;

            default:
                return R.drawable.male_image_2;
        }
    }

    /**
     * animate image view from one view to another.
     *
     * @param view
     * @param targetView
     * @param dummyView
     */
    public static void enlargeProfilePicture(View view, View targetView, ImageView dummyView) {
        // Scales from 0 to full size around pivot (0,0), the top-left corner of the animated view,
        // over 1000 ms.
        Animation scaleAnimation = new ScaleAnimation(0, 1.0f,
                0, 1.0f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setInterpolator(new LinearInterpolator());


        Rect startBounds = new Rect();
        Rect finalBounds = new Rect();
        Point globalOffset = new Point();

        view.getGlobalVisibleRect(startBounds);
        targetView.getGlobalVisibleRect(finalBounds, globalOffset);

        // getGlobalVisibleRect fills globalOffset with targetView's own global origin, so
        // subtracting it makes finalBounds relative to targetView; a fully visible target then has
        // left and top of 0.
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // ABSOLUTE values are pixel offsets from dummyView's laid-out position. It starts
        // displaced by the start view's global center and moves to finalBounds' corner. Example: a
        // 100x100 view whose visible rect starts at global (40,200) gives a start offset of
        // (90,250).
        Animation animation = new TranslateAnimation(Animation.ABSOLUTE,
                startBounds.left + (view.getWidth() / 2), Animation.ABSOLUTE,
                finalBounds.left, Animation.ABSOLUTE, startBounds.top + (view.getHeight() / 2),
                Animation.ABSOLUTE, finalBounds.top);

        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1000);

        // true makes the children share the set's interpolator. Both children last 1000 ms, so the
        // scale and the move finish together.
        AnimationSet set = new AnimationSet(true);
        set.setFillEnabled(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(animation);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Only dummyView is animated; view and targetView supply geometry and are not moved.
        dummyView.startAnimation(set);
    }

    /**
     * convert image uri to the base 64 encoded string
     *
     * @param context context
     * @param uriStr  uri
     * @return base 64 encoded string
     */
    public static String encodeImage(Context context, String uriStr) {
        InputStream inputStream = null;
        try {
            // A file that cannot be found leaves inputStream null, and the method then returns "".
            inputStream = context.getContentResolver().openInputStream(Uri.parse(uriStr));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (inputStream != null) {
            // The whole image is decoded at full size in memory and then re-encoded as JPEG at
            // quality 100, so any transparency is lost. The Base64 text is about 4/3 of the JPEG
            // size plus line breaks.
            Bitmap bm = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream ();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            String encImage = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            return encImage;
        } else {
            return "";
        }

    }

    /**
     * file path of a content uri
     *
     * @param context context
     * @param uri     content uri
     * @return file path
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        // Asks the provider for the "_data" column and returns its value from the first row, or
        // null when the provider returns no cursor.
        String[] projection = {"_data"};
        picturePath = null;
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            picturePath = cursor.getString(cursor.getColumnIndex(projection[0]));
            cursor.close();
        }
        return picturePath;
    }

    /**
     * get version name of app.
     *
     * @param context
     * @return version name
     */
    public static String getAppVersion(Context context) {
        PackageInfo pInfo = null;
        try {
            // Flags 0 request no extra package details; only versionName is read from the result.
            pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionName;
    }

    /**
     * convert json string to java object.
     *
     * @param str
     * @param className
     * @return object
     */
    public static Object convertStringToObject(String str, Class className) {
        // Gson parses str into an instance of className, which the caller has to cast; a null str
        // gives null.
        return new GsonBuilder().create().fromJson(str, className);
    }

    /**
     * convert java object to json string.
     *
     * @param object
     * @return json string
     */
    public static String convertObjectToString(Object object) {
        // Serializing with the runtime class includes subclass fields. object must be non-null,
        // because getClass is called on it.
        return new GsonBuilder().create().toJson(object, object.getClass());
    }


    /**
     * set border of builder view according to gender
     *
     * @param view
     * @param userProfile
     * @param memberIdOfClicked
     */
    public static void setBorderOfView(View view, FamilyProfile userProfile,
                                           String memberIdOfClicked) {
        int background;
        String gender = userProfile.getGender();

        // Relation "5", the value addFamilyMember sends for its "Add Me" case, gets me_bg and
        // white name text, with the color read through the static context that getInstance must
        // have set. The clicked member gets family_me_bg; everyone else gets male_bg unless their
        // gender is "2".
        if (userProfile.getRelation().equalsIgnoreCase("5")) {
            view.setBackgroundResource(R.drawable.me_bg);
            TextView nameUser = (TextView) view.findViewById(R.id.uvTvName);
            nameUser.setTextColor(ContextCompat.getColor(context, R.color.white_color));
        } else {
            if (userProfile.getUserProfileId().equalsIgnoreCase(memberIdOfClicked)) {
                background = R.drawable.family_me_bg;
            } else {
                // gender must be non-null here; values other than "1" and "2" fall back to
                // male_bg.
                switch (gender) {
                    case "1":
                        background = R.drawable.male_bg;
                        break;

                    case "2":
                        background = R.drawable.female_bg;
                        break;

                    default:
                        background = R.drawable.male_bg;
                }
            }

            view.setBackgroundResource(background);
        }

    }

    /**
     * set cursor color
     */
    public static void setCursorColor(EditText view, @ColorInt int color) {
        // Reads and writes private TextView and editor fields by reflection, so it depends on the
        // platform's internal field names. Any exception is ignored, and the cursor then keeps its
        // default look.
        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(view);

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(view);

            // Get the drawable and set a color filter
            Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableResId);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The editor's cursor field receives an array of two entries, both the same tinted
            // drawable.
            Drawable[] drawables = {drawable, drawable};

            // Set the drawables
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Exception ignored) {
        }
    }

    /**
     * open date picker dialog to select birth date and death date.
     * @param mContext
     * @param tvDate
     */
    public static void openDatePickerDialog(Context mContext, final TextView tvDate) {

        String birthDate = tvDate.getText().toString();

        Calendar calendar = Calendar.getInstance();
        // Presets the picker from the text on screen, which has to be "dd-MMM-yyyy" as onDateSet
        // writes it; empty text starts the picker at today.
        if (birthDate != null && !birthDate.isEmpty()) {
            Date dateBirth = getDateFromString(birthDate, "dd-MMM-yyyy");
            calendar.setTime(dateBirth);
        }

        int iYear = calendar.get(Calendar.YEAR);
        int iMonth = calendar.get(Calendar.MONTH);
        int iDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datepickerdialog = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {


                    /**
                     * get selected date.
                     * @param view
                     * @param year
                     * @param monthOfYear
                     * @param dayOfMonth
                     */
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        Calendar calendarSelected = Calendar.getInstance();
                        // monthOfYear from DatePicker is 0-based like Calendar.MONTH, so it goes
                        // into Calendar.set unchanged; the time of day stays at the current time.
                        calendarSelected.set(year, monthOfYear, dayOfMonth);
                        // Written back as "dd-MMM-yyyy", the same pattern read when the dialog
                        // opens, so opening it again starts at the last pick.
                        String selectedDate = convertDate(calendarSelected.getTime(), "dd-MMM-yyyy");
                        tvDate.setText(selectedDate);
                    }
                }, iYear, iMonth, iDay);
        // The maximum is the current time, so future dates cannot be picked.
        datepickerdialog.getDatePicker().setMaxDate(new Date().getTime());
        datepickerdialog.show();
    }
}
