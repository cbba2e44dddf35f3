/*
 * Shows one family member's profile in a form and lets it be edited and saved to the local
 * FamilyTreeDb. onCreateView binds the views, attaches listeners, fills the form from the held
 * FamilyProfile and then locks every field. The host unlocks editing through onRefresh and saves
 * through updateFamilyDetail. updateFamilyDetail runs checkValidation, builds a new FamilyProfile
 * from the fields, writes it and replaces the held one. The validation helpers share the
 * validationStatus flag, and the profile, avatar view and edit pencil come from the constructor
 * or, after recreation, from saved state and the activity.
 */
package com.zalviren.familytree.fragments;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.google.android.material.textfield.TextInputLayout;
import com.mikhaellopez.circularimageview.CircularImageView;

public class AboutFragment extends Fragment {
    /**
     * The profile on display. updateFamilyDetail replaces it with a fresh object after each
     * successful save, and it goes into saved instance state.
     */
    FamilyProfile familyProfile;
    private NestedScrollView mAboutFragmentRootLayout;
    /**
     * Pencil button that belongs to the host activity; it is shown and enabled only while the form
     * is editable.
     */
    private ImageButton editPencil;
    /**
     * Passed to FamilyTreeDb lookups. It also decides whether the own-profile checks in
     * checkValidation run and whether setPersonDetails hides private fields.
     */
    private boolean isFriend;
    private View aboutFragment;
    private EditText faEtAddress, faEtCity, faEtLastName, faEtFirstName, faEtMobile, faEtPhone, faEtWeight,
            faEtHeight, faEtVillage, faEtMaternalPlace, faEtEducation, faEtBirthplace;
    private TextView faEtDOD, faEtDOB, faEtDOA, fragment_tv_anniversary_label, fragment_tv_death_label;
    private RadioGroup faRgMaritalStatus, faRgGender;
    private TextInputLayout mFaTilLastName, mFaTilFirstName, mFaTilAddress, mFaTilCity, mFaTilWeight, mFaTilHeight,
            mFaTilEducation, mFaTilMobile, mFaTilVillage, mFaTilMaternalPlace, mFaTilBirthPlace;
    private RadioButton faRbSingle, faRbMarried, faRbMale, faRbFemale;
    private SwitchCompat faCbIsAlive;
    private View fragment_v_doa, fragment_v_dod;
    /**
     * Shared result of the validation steps. checkValidation resets it to true, and
     * checkRadioSelected and both checkTextIsEmpty overloads clear it on failure.
     */
    private boolean validationStatus = true;
    private CircularImageView circularImageView;
    /**
     * A separate instance made with new in initViews, not the hosting activity. It is used only
     * for date formatting and toasts.
     */
    private BaseActivity baseActivity;

    /**
     * No-argument constructor that the framework uses when it recreates the fragment; the fields
     * are then restored in onCreateView from the saved bundle.
     */
    public AboutFragment() {
    }

    /**
     * These values are not put into fragment arguments. After recreation, onCreateView reads the
     * profile and flag from saved state and finds the avatar and pencil again by id in the
     * activity.
     */
    @SuppressLint("ValidFragment")
    public AboutFragment(FamilyProfile famProfile, CircularImageView iview, ImageButton pencil, boolean isFri) {
        familyProfile = famProfile;
        circularImageView = iview;
        editPencil = pencil;
        isFriend = isFri;
    }

    /**
     * Despite their names, radioFemaleDrawables holds the male button's start drawables and
     * radioMaleDrawables the female button's. For male, the male icon is tinted white and the
     * female icon female_color_back, and the female case mirrors this with male_color_back. The
     * avatar gets a gender placeholder only when the profile has no picture path.
     */
    private void changeRadioButtonUI(boolean isMale) {
        Drawable[] radioFemaleDrawables = faRbMale.getCompoundDrawablesRelative();
        Drawable[] radioMaleDrawables = faRbFemale.getCompoundDrawablesRelative();
        if (isMale) {
            // Index 0 of getCompoundDrawablesRelative is the start drawable; both must exist
            // before either is tinted, so a button without an icon leaves both untinted.
            if (radioFemaleDrawables[0] != null && radioMaleDrawables[0] != null) {
                radioFemaleDrawables[0].setColorFilter(getResources().getColor(R.color.white_color), PorterDuff.Mode.SRC_ATOP);
                radioMaleDrawables[0].setColorFilter(getResources().getColor(R.color.female_color_back), PorterDuff.Mode.SRC_ATOP);
            }
            faRbMale.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
            faRbFemale.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_color));
            try {
                // A stored picture is kept. If reading the path throws, for example with no
                // profile set, the catch still applies the placeholder.
                if (familyProfile.getProfilePicturePath() == null || familyProfile.getProfilePicturePath().isEmpty()) {
                    circularImageView.setImageResource(R.drawable.male_image_2);
                }
            } catch (Exception e) {
                circularImageView.setImageResource(R.drawable.male_image_2);
            }
        } else {
            faRbFemale.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
            faRbMale.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_color));
            try {
                if (familyProfile.getProfilePicturePath() == null || familyProfile.getProfilePicturePath().isEmpty()) {
                    circularImageView.setImageResource(R.drawable.female_image_2);
                }
            } catch (Exception e) {
                circularImageView.setImageResource(R.drawable.female_image_2);
            }
            // The female branch tints only after the text and avatar are updated, but the two
            // branches produce the same kind of result.
            if (radioFemaleDrawables[0] != null && radioMaleDrawables[0] != null) {
                radioMaleDrawables[0].setColorFilter(getResources().getColor(R.color.white_color), PorterDuff.Mode.SRC_ATOP);
                radioFemaleDrawables[0].setColorFilter(getResources().getColor(R.color.male_color_back), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * getCheckedRadioButtonId returns -1 when nothing in the group is checked. In that case the
     * shared flag is also cleared as a side effect.
     */
    private boolean checkRadioSelected(RadioGroup radioGroup) {
        boolean radioCheckStatus;
        int radioId = radioGroup.getCheckedRadioButtonId();
        if (radioId == -1) {
            radioCheckStatus = false;
            validationStatus = false;
        } else {
            radioCheckStatus = true;
        }
        return radioCheckStatus;
    }

    /**
     * Unlike the EditText overload, this one clears the error with an empty string and catches any
     * exception, reporting it through Config.
     */
    private void checkTextIsEmpty(TextView textView, String v) {
        try {
            if (textView.getText().toString().isEmpty()) {
                validationStatus = false;
                textView.setError(v);
                textView.setFocusable(true);
                textView.requestFocus();
            } else {
                textView.setError("");
            }
        } catch (Exception e) {
            Config.getInstance().trackException(e);
            e.printStackTrace();
        }
    }

    /**
     * Java picks this overload for EditText arguments at compile time. Passing null to setError
     * removes the error icon as well as the message.
     */
    private void checkTextIsEmpty(EditText editText, String v) {
        if (editText.getText().toString().isEmpty()) {
            validationStatus = false;
            editText.setError(v);
            editText.setFocusable(true);
            editText.requestFocus();
        } else {
            editText.setError(null);
        }
    }

    /**
     * Steps run in a fixed order: reset the flag, blank a "0" height or weight, check the mobile
     * number, then the first and last names. Each name check runs only while the flag is still
     * true, so only the first failure shows a message. For example, mobile "98765" (5 characters)
     * fails, a snackbar appears and both name checks are skipped.
     */
    private boolean checkValidation() {
        validationStatus = true;
        heightandWeightValidation();
        if (!isValidPhoneNumber(getEditTextString(faEtMobile))) {
            validationStatus = false;
            Utills.showSnackbar(getContext(), mAboutFragmentRootLayout, getString(R.string.validate_mobile));
        }
        // Utills.checkTextIsEmpty returns the new status, which overwrites the flag directly.
        if (validationStatus)
            validationStatus = Utills.checkTextIsEmpty(getContext(), mAboutFragmentRootLayout, faEtFirstName, getString(R.string.enter_first_name));
        if (validationStatus)
            validationStatus = Utills.checkTextIsEmpty(getContext(), mAboutFragmentRootLayout, faEtLastName, getString(R.string.enter_last_name));
        if (!validationStatus) {
            return false;
        }
        // The profile counts as the user's own when its id matches, ignoring case, the family id
        // the database returns for the stored user id.
        FamilyTreeDb familyTreeDb = new FamilyTreeDb(getActivity());
        final SharedPref sharedPref = SharedPref.getInstance();
        String currentUserId = sharedPref.getUserId();
        // When isFriend is true the || short-circuits, so the database lookup is skipped and only
        // the common checks apply.
        if (isFriend || !(familyProfile.getUserProfileId().equalsIgnoreCase(familyTreeDb.getFamilyIdbyUserID(isFriend, currentUserId)))) {
            return validationStatus;
        } else {
            // The user's own profile additionally needs birth date, gender and marital status
            if (faEtDOB.getText().toString().isEmpty()) {
                validationStatus = false;
                Utills.showSnackbar(getContext(), mAboutFragmentRootLayout, getString(R.string.enter_dob));
            }
            // Gender is checked only if the birth date passed, and marital status only if gender
            // passed, so a single snackbar appears at a time.
            if (validationStatus) {
                if (!checkRadioSelected(faRgGender)) {
                    validationStatus = false;
                    Utills.showSnackbar(getContext(), mAboutFragmentRootLayout, getString(R.string.please_choose_gender));
                }
                if (validationStatus) {
                    if (!checkRadioSelected(faRgMaritalStatus)) {
                        validationStatus = false;
                        Utills.showSnackbar(getContext(), mAboutFragmentRootLayout, getString(R.string.please_marital_status));
                    }
                }
            }
        }
        return validationStatus;
    }

    /**
     * Called with false at the end of onCreateView, so the form starts read-only, and with true
     * through onRefresh to allow editing.
     */
    private void enableOrDisableViews(boolean status) {
        faEtHeight.setEnabled(status);
        faEtWeight.setEnabled(status);
        faEtCity.setEnabled(status);
        faEtAddress.setEnabled(status);
        faEtVillage.setEnabled(status);
        faEtMaternalPlace.setEnabled(status);
        faEtEducation.setEnabled(status);
        faEtBirthplace.setEnabled(status);
        faEtPhone.setEnabled(status);
        faEtMobile.setEnabled(status);
        faEtDOD.setEnabled(status);
        // The alive switch is hidden entirely on the user's own profile; for anyone else it is
        // shown and follows status.
        FamilyTreeDb familyTreeDb = new FamilyTreeDb(getActivity());
        final SharedPref sharedPref = SharedPref.getInstance();
        String currentUserId = sharedPref.getUserId();
        if (familyProfile.getUserProfileId().equalsIgnoreCase(familyTreeDb.getFamilyIdbyUserID(isFriend, currentUserId)))
            faCbIsAlive.setVisibility(View.GONE);
        else {
            faCbIsAlive.setVisibility(View.VISIBLE);
            faCbIsAlive.setEnabled(status);
        }
        faRgMaritalStatus.setEnabled(status);
        faRgGender.setEnabled(status);
        faRbMale.setEnabled(status);
        faRbFemale.setEnabled(status);
        faRbSingle.setEnabled(status);
        faRbMarried.setEnabled(status);
        faEtDOB.setEnabled(status);
        faEtDOA.setEnabled(status);
        faEtFirstName.setEnabled(status);
        faEtLastName.setEnabled(status);
        // The pencil is both enabled and shown only in edit mode, so it disappears while the form
        // is locked.
        editPencil.setEnabled(status);
        if (status)
            editPencil.setVisibility(View.VISIBLE);
        else
            editPencil.setVisibility(View.GONE);
    }

    /**
     * Gives an empty string when the field reference is null instead of throwing, so the save path
     * can read every field.
     */
    private String getEditTextString(EditText editText) {
        try {
            return editText.getText().toString();
        } catch (NullPointerException e) {
            return "";
        }
    }

    /**
     * A height or weight of exactly "0" is cleared, matching setPersonDetails, which displays a
     * stored "0" as empty. Values such as "00" or "0.0" are left as they are.
     */
    private void heightandWeightValidation() {

        try {
            String weight = faEtWeight.getText().toString();
            if (weight.equalsIgnoreCase("0"))
                faEtWeight.setText("");
        } catch (NullPointerException e) {
        }
        try {
            String height = faEtHeight.getText().toString();
            if (height.equalsIgnoreCase("0"))
                faEtHeight.setText("");
        } catch (NullPointerException e) {
        }
    }

    /**
     * Must run first after inflation, because every other method reads the fields it assigns.
     */
    private void initViews() {
        baseActivity=new BaseActivity();
        mAboutFragmentRootLayout = aboutFragment.findViewById(R.id.about_fragment_root_layout);
        mFaTilFirstName = aboutFragment.findViewById(R.id.faTilFirstName);
        mFaTilLastName = aboutFragment.findViewById(R.id.faTilLatName);
        mFaTilMobile = aboutFragment.findViewById(R.id.faTilMobile);
        mFaTilBirthPlace = aboutFragment.findViewById(R.id.faTilBirthPlace);
        mFaTilVillage = aboutFragment.findViewById(R.id.faTilVillage);
        mFaTilMaternalPlace = aboutFragment.findViewById(R.id.faTilMaternalPlace);

        mFaTilAddress = aboutFragment.findViewById(R.id.faTilAddress);
        mFaTilCity = aboutFragment.findViewById(R.id.faTilCity);
        mFaTilHeight = aboutFragment.findViewById(R.id.faTilHeight);
        mFaTilWeight = aboutFragment.findViewById(R.id.faTilWeight);
        mFaTilEducation = aboutFragment.findViewById(R.id.faTilEducation);

        faEtWeight = aboutFragment.findViewById(R.id.faEtWeight);
        faEtHeight = aboutFragment.findViewById(R.id.faEtHeight);
        faEtCity = aboutFragment.findViewById(R.id.faEtCity);
        faEtAddress = aboutFragment.findViewById(R.id.faEtAddress);
        faEtVillage = aboutFragment.findViewById(R.id.faEtVillage);
        faEtEducation = aboutFragment.findViewById(R.id.faEtEducation);
        faEtMaternalPlace = aboutFragment.findViewById(R.id.faEtMaternalPlace);
        faEtBirthplace = aboutFragment.findViewById(R.id.faEtBirthplace);
        faEtPhone = aboutFragment.findViewById(R.id.faEtPhone);
        faEtMobile = aboutFragment.findViewById(R.id.faEtMobile);

        faEtDOD = aboutFragment.findViewById(R.id.faEtDOD);
        faCbIsAlive = aboutFragment.findViewById(R.id.faCbIsAlive);
        faRgMaritalStatus = aboutFragment.findViewById(R.id.faRgMaritalStatus);
        faRbMarried = aboutFragment.findViewById(R.id.faRbMarried);
        faRbSingle = aboutFragment.findViewById(R.id.faRbSingle);
        faRgGender = aboutFragment.findViewById(R.id.faRgGender);
        faRbFemale = aboutFragment.findViewById(R.id.faRbFemale);
        faRbMale = aboutFragment.findViewById(R.id.faRbMale);
        faEtDOB = aboutFragment.findViewById(R.id.faEtDOB);
        faEtDOA = aboutFragment.findViewById(R.id.faEtMarriageAnniversary);
        faEtLastName = aboutFragment.findViewById(R.id.faEtLastName);
        faEtFirstName = aboutFragment.findViewById(R.id.faEtFirstName);
        fragment_tv_death_label = aboutFragment.findViewById(R.id.fragment_tv_death_label);
        fragment_v_dod = aboutFragment.findViewById(R.id.fragment_v_dod);
        fragment_tv_anniversary_label = aboutFragment.findViewById(R.id.fragment_tv_anniversary_label);
        fragment_v_doa = aboutFragment.findViewById(R.id.fragment_v_doa);
        // TYPE_NULL keeps the keyboard from opening on the three date fields, so they are filled
        // only through the date-picker click listeners.
        faEtDOB.setInputType(InputType.TYPE_NULL);
        faEtDOD.setInputType(InputType.TYPE_NULL);
        faEtDOA.setInputType(InputType.TYPE_NULL);
        // This changes the soft-input mode for the whole host window, not just this form.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    // An empty number is allowed; otherwise it must be 10 to 13 characters and look like a phone number
    private static boolean isValidPhoneNumber(String phoneNumber) {
        // Null and empty pass at once. Otherwise the length gate runs before the pattern, so
        // "98765" (length 5) and a 14-character string fail without reaching Patterns.PHONE.
        return phoneNumber == null || phoneNumber.equalsIgnoreCase("") || (phoneNumber.length() >= 10 && phoneNumber.length() <= 13 && Patterns.PHONE.matcher(phoneNumber).matches());
    }

    /**
     * Runs before setPersonDetails in onCreateView, so the setChecked calls made while filling the
     * form reach these listeners whenever they change the checked state.
     */
    private void setOnClickOfViews() {
        faEtLastName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Next on the last-name field jumps straight to the birth-date picker.
                // Returning false leaves the action unconsumed, so the default handling still
                // runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    Utills.openDatePickerDialog(getContext(), faEtDOB);
                }
                return false;
            }
        });
        // Each date field opens a picker bound to that field. updateFamilyDetail later parses
        // their text as dd-MMM-yyyy.
        faEtDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utills.openDatePickerDialog(getContext(), faEtDOB);
            }
        });
        faEtDOD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utills.openDatePickerDialog(getContext(), faEtDOD);
            }
        });
        faEtDOA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utills.openDatePickerDialog(getContext(), faEtDOA);
            }
        });
        // Any checked id other than female takes the male branch, including -1 when the group is
        // cleared.
        faRgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The keyboard is hidden because a text field may still hold focus when a radio
                // button is tapped.
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity(). getSystemService(getActivity().INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(group.getWindowToken(), 0);
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.faRbFemale:
                        changeRadioButtonUI(false);
                        break;
                    default:
                        changeRadioButtonUI(true);
                        break;
                }
            }
        });
        // Only married shows the anniversary label, field and divider. Hiding them leaves the text
        // in the field, but updateFamilyDetail saves an empty anniversary for single.
        faRgMaritalStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity(). getSystemService(getActivity().INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(group.getWindowToken(), 0);
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.faRbMarried:
                        faRbMarried.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
                        faRbSingle.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_color));
                        fragment_tv_anniversary_label.setVisibility(View.VISIBLE);
                        faEtDOA.setVisibility(View.VISIBLE);
                        fragment_v_doa.setVisibility(View.VISIBLE);
                        break;
                    default:
                        faRbSingle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
                        faRbMarried.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_color));
                        fragment_tv_anniversary_label.setVisibility(View.GONE);
                        faEtDOA.setVisibility(View.GONE);
                        fragment_v_doa.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // A checked switch means alive and hides the death-date row; unchecking it brings the row
        // back. updateFamilyDetail saves an empty death date while the switch is checked.
        faCbIsAlive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    fragment_tv_death_label.setVisibility(View.GONE);
                    faEtDOD.setVisibility(View.GONE);
                    fragment_v_dod.setVisibility(View.GONE);
                } else {
                    fragment_tv_death_label.setVisibility(View.VISIBLE);
                    fragment_v_dod.setVisibility(View.VISIBLE);
                    faEtDOD.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setPersonDetails() {
        // A stored "0" height or weight is shown as an empty field.
        faEtHeight.setText(familyProfile.getHeight().equalsIgnoreCase("0") ? "" : familyProfile.getHeight());
        faEtWeight.setText(familyProfile.getWeight().equalsIgnoreCase("0") ? "" : familyProfile.getWeight());
        faEtCity.setText(familyProfile.getCity());
        faEtAddress.setText(familyProfile.getAddress());
        faEtVillage.setText(familyProfile.getVillage());
        faEtMaternalPlace.setText(familyProfile.getMaternalPlace());
        faEtEducation.setText(familyProfile.getEducation());
        faEtBirthplace.setText(familyProfile.getBirthPlace());
        faEtPhone.setText(familyProfile.getPhoneNo());
        faEtMobile.setText(familyProfile.getMobileNo());
        // The death row is shown explicitly in the else branch. setChecked(false) on a switch that
        // is already unchecked changes nothing, so the listener would not fire.
        if (familyProfile.getIsAlive().equalsIgnoreCase("1")) {
            faCbIsAlive.setChecked(true);
        } else {
            faCbIsAlive.setChecked(false);
            faEtDOD.setVisibility(View.VISIBLE);
            fragment_v_dod.setVisibility(View.VISIBLE);
            fragment_tv_death_label.setVisibility(View.VISIBLE);
            // A null, empty or 0000-00-00 00:00:00 death date leaves the field blank; any other
            // value is reformatted by baseActivity.convertDateToShow.
            if (familyProfile.getDateOfDeath() != null && !familyProfile.getDateOfDeath().isEmpty() && !familyProfile.getDateOfDeath().equalsIgnoreCase("0000-00-00 00:00:00"))
                faEtDOD.setText(baseActivity.convertDateToShow(familyProfile.getDateOfDeath()));
        }
        RadioButton marraigeRadioButton;
        // Marriage status "2" selects married; any other value, including "1", selects single.
        switch (familyProfile.getMarriageStatus()) {
            case "2":
                marraigeRadioButton = faRbMarried;
                break;
            default:
                marraigeRadioButton = faRbSingle;
                break;
        }
        marraigeRadioButton.setChecked(true);
        // The if covers the whole try block. When married, the anniversary row is shown directly,
        // and a failing date conversion is swallowed, leaving the field empty.
        if (faRbMarried.isChecked())

            try {
                faEtDOA.setVisibility(View.VISIBLE);
                fragment_tv_anniversary_label.setVisibility(View.VISIBLE);
                fragment_v_doa.setVisibility(View.VISIBLE);
                if (familyProfile.getDateOfAnniversary() != null && !familyProfile.getDateOfAnniversary().isEmpty() && !familyProfile.getDateOfAnniversary().equalsIgnoreCase("0000-00-00 00:00:00"))
                    faEtDOA.setText(baseActivity.convertDateToShow(familyProfile.getDateOfAnniversary()));
            } catch (Exception e) {
            }
        RadioButton genderRadioButton;
        // Gender "2" selects female; "1" and every other value select male.
        switch (familyProfile.getGender()) {
            case "2":
                genderRadioButton = faRbFemale;
                break;
            case "1":
            default:
                genderRadioButton = faRbMale;
                break;
        }
        genderRadioButton.setChecked(true);
        // changeRadioButtonUI is called directly so the tint and placeholder avatar are applied
        // even when setChecked leaves the group unchanged and no listener fires.
        switch (familyProfile.getGender()) {
            case "2":
                changeRadioButtonUI(false);
                break;
            case "1":
            default:
                changeRadioButtonUI(true);
                break;
        }
        // The birth date uses the same rule as death: a null, empty or all-zero timestamp leaves
        // the field blank.
        if (familyProfile.getDateOfBirth() != null && !familyProfile.getDateOfBirth().isEmpty() && !familyProfile.getDateOfBirth().equalsIgnoreCase("0000-00-00 00:00:00"))
            faEtDOB.setText(baseActivity.convertDateToShow(familyProfile.getDateOfBirth()));
        faEtFirstName.setText(familyProfile.getFirstName());
        faEtLastName.setText(familyProfile.getLastName());
        // This runs last, so it overrides the visibility set above. When isFriend is set but
        // SharedPref.getIsFriend() is false, the death, anniversary, contact, place, education and
        // body fields are hidden. The marital and alive listeners can still show their rows again
        // later.
        if (isFriend && !SharedPref.getInstance().getIsFriend()) {
            faEtDOD.setVisibility(View.GONE);
            fragment_v_dod.setVisibility(View.GONE);
            fragment_tv_death_label.setVisibility(View.GONE);
            faEtDOA.setVisibility(View.GONE);
            fragment_v_doa.setVisibility(View.GONE);
            fragment_tv_anniversary_label.setVisibility(View.GONE);
            mFaTilAddress.setVisibility(View.GONE);
            mFaTilVillage.setVisibility(View.GONE);
            mFaTilMaternalPlace.setVisibility(View.GONE);
            mFaTilEducation.setVisibility(View.GONE);
            mFaTilBirthPlace.setVisibility(View.GONE);
            mFaTilMobile.setVisibility(View.GONE);
            mFaTilHeight.setVisibility(View.GONE);
            mFaTilWeight.setVisibility(View.GONE);

        }
    }

    /**
     * Saved state takes priority over constructor values. The order matters: views are bound, then
     * listeners attached, then data filled so the listeners react, and finally the form is locked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            familyProfile = (FamilyProfile) savedInstanceState.getSerializable("familyProfile");
            isFriend = savedInstanceState.getBoolean("isFriend", isFriend);
            circularImageView = getActivity().findViewById(R.id.actCIvUserPic);
            editPencil = getActivity().findViewById(R.id.actIbEditPencil);
        }
        try {
            aboutFragment = inflater.inflate(R.layout.fragment_about, container, false);

            initViews();
            setOnClickOfViews();
            setPersonDetails();
            enableOrDisableViews(false);

        } catch (Exception e) {
            Log.e("About fragment", e.getMessage());
        }
        return aboutFragment;
    }

    /**
     * Only the profile and the friend flag are saved. The avatar and pencil are found again in
     * onCreateView because views cannot go into a bundle.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("familyProfile", familyProfile);
        outState.putBoolean("isFriend", isFriend);
    }

    /**
     * Entry point the host uses to switch the form between read-only (false) and editable (true).
     */
    public void onRefresh(boolean status) {
        enableOrDisableViews(status);
    }

    /**
     * A fragment rebuilt or resumed while the host's requestForEdit is set would otherwise stay
     * locked, since onCreateView always disables the fields.
     */
    @Override
    public void onResume() {
        super.onResume();
        Config.getInstance().trackScreenView(getActivity().getString(R.string.about_fragment));
        if (getContext() instanceof ProfileActivity) {
            if (((ProfileActivity) getContext()).requestForEdit)
                onRefresh(true);
        }
    }

    /**
     * Returns true only when validation passes and the write completes. A failed check returns
     * false with a snackbar already shown, and an exception returns false with a toast.
     */
    public boolean updateFamilyDetail() {
        try {
            if (checkValidation()) {

                FamilyProfile familyProfile1 = new FamilyProfile();
                familyProfile1.setProfilePicturePath(familyProfile.getProfilePicturePath());
                // The host header shows the new name before the database write, so it changes even
                // if the save later throws.
                if (getContext() instanceof ProfileActivity) {
                    ((ProfileActivity) getContext()).actProfTvUsername.setText(getEditTextString(faEtFirstName) + " " + getEditTextString(faEtLastName));

                }
                // These codes mirror setPersonDetails: gender "1" male or "2" female, marriage "1"
                // single or "2" married, alive "1" or "0".
                familyProfile1.setGender(faRbMale.isChecked() ? "1" : "2");
                familyProfile1.setMarriageStatus(faRbSingle.isChecked() ? "1" : "2");
                familyProfile1.setFirstName(getEditTextString(faEtFirstName));
                familyProfile1.setLastName(getEditTextString(faEtLastName));
                // Shown dates are passed to Utills.convertDate with source format dd-MMM-yyyy and
                // target yyyy-MM-dd, as in 05-Mar-1990 to 1990-03-05.
                familyProfile1.setDateOfBirth(Utills.convertDate(faEtDOB.getText().toString(), "dd-MMM-yyyy", "yyyy-MM-dd"));
                familyProfile1.setIsAlive(faCbIsAlive.isChecked() ? "1" : "0");
                String dodStr = faEtDOD.getText().toString();
                familyProfile1.setDateOfDeath(faCbIsAlive.isChecked() ? "" : Utills.convertDate(dodStr, "dd-MMM-yyyy", "yyyy-MM-dd"));
                String doaStr = faEtDOA.getText().toString();
                // Death and anniversary dates are stored empty when the person is alive or single,
                // whatever the hidden fields still contain.
                familyProfile1.setDateOfAnniversary(faRbSingle.isChecked() ? "" : Utills.convertDate(doaStr, "dd-MMM-yyyy", "yyyy-MM-dd"));
                familyProfile1.setMobileNo(getEditTextString(faEtMobile));
                familyProfile1.setPhoneNo(getEditTextString(faEtPhone));
                familyProfile1.setHeight(getEditTextString(faEtHeight));
                familyProfile1.setWeight(getEditTextString(faEtWeight));
                familyProfile1.setBirthPlace(getEditTextString(faEtBirthplace));
                familyProfile1.setAddress(getEditTextString(faEtAddress));
                familyProfile1.setVillage(getEditTextString(faEtVillage));
                familyProfile1.setMaternalPlace(getEditTextString(faEtMaternalPlace));
                familyProfile1.setEducation(getEditTextString(faEtEducation));
                familyProfile1.setCity(getEditTextString(faEtCity));
                // Relationship links (user, parent, spouse and relation) are copied from the old
                // profile because the form does not edit them.
                familyProfile1.setUserId(familyProfile.getUserId());
                familyProfile1.setParentId(familyProfile.getParentId());
                familyProfile1.setSpouseId(familyProfile.getSpouseId());
                // Sync is set to "1" on every local edit.
                familyProfile1.setSync("1");
                familyProfile1.setRelation(familyProfile.getRelation());
                FamilyTreeDb familyTreeDb;
                familyTreeDb = new FamilyTreeDb(getActivity());
                // The row is updated by the old profile's id, since the new object gets its id
                // only after the write.
                familyTreeDb.updateFamilyProfile(familyProfile.getUserProfileId(), familyProfile1);
                // A null or "0" spouse id means no spouse. Otherwise the spouse's row receives
                // this profile's anniversary date.
                String spouseFamilyId = familyTreeDb.getSpouseIdByFamilyProfileID(familyProfile.getUserProfileId(), isFriend);
                if (spouseFamilyId != null && !spouseFamilyId.equalsIgnoreCase("0")) {
                    familyTreeDb.updateDateOfAnniversary(spouseFamilyId, familyProfile1);
                }
                baseActivity.createToast(getActivity().getString(R.string.profile_updated), getActivity());
                // The id is copied before the swap so the held profile keeps its key for later
                // saves and for saved instance state.
                familyProfile1.setUserProfileId(familyProfile.getUserProfileId());
                familyProfile = familyProfile1;

                return true;
            }
        } catch (Exception e) {
            // Any failure in building or writing the profile is reported through Config, shown as
            // a generic toast and returned as false.
            Config.getInstance().trackException(e);
            baseActivity.createToast(getActivity().getString(R.string.something_went_wrong), getActivity());
        }
        return false;
    }

    /**
     * Only the in-memory path changes. The next updateFamilyDetail copies it into the saved
     * profile, and changeRadioButtonUI then keeps the picture instead of a placeholder.
     */
    public void updateImage(String filePath) {
        familyProfile.setProfilePicturePath(filePath);
    }
}
