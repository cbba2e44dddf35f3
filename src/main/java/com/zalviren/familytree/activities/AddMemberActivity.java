/*
 * Shows a form for creating one family member record linked to an existing profile, and saves it
 * to the local database when the user confirms. onCreate reads the relation code, gender, profile
 * id and title from the launching Intent, then builds the view references, attaches listeners and
 * pre-fills the form, in that order. On save, the form fields are validated, copied into a fresh
 * FamilyProfile and stored with familyMemberEntry. The returned row id is then cross-linked to
 * familyId according to the relation code. The activity finishes with result 202 for relation "5"
 * and 200 otherwise, and a picture chosen through CameraService comes back through
 * onActivityResult or setSelectedProfilePictureUri.
 */
package com.zalviren.familytree.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.zalviren.familytree.R;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.services.CameraService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.zhihu.matisse.Matisse;

import java.util.List;

/**
 * AddMemberActivity will show once user is clicked on either he want to add parent or spouse or Child
 *
 */
public class AddMemberActivity extends BaseActivity {


    /**
     * Label, field and divider for the date of death; the alive switch shows or hides all three
     * together.
     */
    private TextView amTvDodLabel;
    private TextView amEtDOD;
    private TextView amEtDOB;
    View amViewDodLine;

    private ImageButton ibBack;
    private Button amAddUser;
    private Button amCancelUser;
    private RadioButton amRbSingle;
    private RadioButton amRbMarried;
    private RadioButton amRbMale;
    private RadioButton amRbFemale;

    private RadioGroup amRgMaritalStatus;
    private RadioGroup amRgGender;

    /**
     * Result of the most recent checkRadioSelected call, returned straight to its caller.
     */
    private boolean radioStatus;
    /**
     * Overall form result. checkValidation sets it to true first, and every helper check can only
     * clear it, so any single failed check makes the whole form invalid.
     */
    private boolean validationStatus;


    private Switch amCbIsAlive;
    private EditText amEtLastName;
    private EditText amEtFirstName;
    private EditText amEtBirthplace;
    private EditText amEtHeight;
    private EditText amEtWeight;
    private EditText amEtAddress;
    private EditText amEtCity;
    private EditText amEtPhone;
    private EditText amEtVillage;
    private EditText amEtMobile;
    private CircularImageView ivUserImage;
    /**
     * Id of the existing profile the new member is linked to. It comes from the launching Intent
     * and is used only when saving.
     */
    private String familyId;

    /**
     * Toolbar heading text passed in by the caller.
     */
    private String memberRel;

    private FamilyProfile familyProfile;
    private Button mButtonAddMember;

    /**
     * Path of the picked profile picture. An empty or null value means no picture was chosen, and
     * changeRadioButtonUI then shows the gender placeholder image.
     */
    String profilePicPath = "";

    /**
     * Highlights the selected gender button and dims the other one. The first drawable from
     * getCompoundDrawablesRelative is the start icon: the chosen side is tinted white, and the
     * other side gets its own back color.
     */
    private void changeRadioButtonUI(boolean isMale) {
        Drawable[] drawableMale = amRbMale.getCompoundDrawablesRelative();
        Drawable[] drawableFemale = amRbFemale.getCompoundDrawablesRelative();
        if (isMale) {
            drawableMale[0].setColorFilter(getResources().getColor(R.color.white_color), PorterDuff.Mode.SRC_ATOP);
            drawableFemale[0].setColorFilter(getResources().getColor(R.color.female_color_back), PorterDuff.Mode.SRC_ATOP);
            amRbMale.setTextColor(ContextCompat.getColor(AddMemberActivity.this, R.color.text_color));
            amRbFemale.setTextColor(ContextCompat.getColor(AddMemberActivity.this, R.color.gray_color));
            // The placeholder is replaced only when no picture path is set, so a photo the user
            // already picked survives a gender change. If anything throws, the placeholder is used
            // as a fallback.
            try {
                if (profilePicPath != null && !profilePicPath.isEmpty()) {

                } else {
                    ivUserImage.setImageResource(R.drawable.male_image_2);
                }
            } catch (Exception e) {
                ivUserImage.setImageResource(R.drawable.male_image_2);
            }

        } else {
            // Mirror of the male branch: the female text and icon become active, and the female
            // placeholder is shown when no photo is set.
            amRbMale.setTextColor(ContextCompat.getColor(AddMemberActivity.this, R.color.gray_color));
            amRbFemale.setTextColor(ContextCompat.getColor(AddMemberActivity.this, R.color.text_color));
            try {
                if (profilePicPath != null && !profilePicPath.isEmpty()) {

                } else {
                    ivUserImage.setImageResource(R.drawable.female_image_2);
                }
            } catch (Exception e) {
                ivUserImage.setImageResource(R.drawable.female_image_2);
            }
            drawableFemale[0].setColorFilter(getResources().getColor(R.color.white_color), PorterDuff.Mode.SRC_ATOP);
            drawableMale[0].setColorFilter(getResources().getColor(R.color.male_color_back), PorterDuff.Mode.SRC_ATOP);
        }
    }


    /**
     * Returns true when the group has any checked button. Android reports -1 when none is checked;
     * in that case this also clears validationStatus, so an unchosen group fails the form.
     */
    private boolean checkRadioSelected(RadioGroup amRgGender) {
        try {
            if (!(amRgGender.getCheckedRadioButtonId() != -1)) {
                //error
                validationStatus = false;
                radioStatus = false;
            } else {
                radioStatus = true;
            }
        } catch (Exception e) {
            Config.getInstance().trackException(e);
            e.printStackTrace();
            somethingWrong(con);
        }
        return radioStatus;
    }

    /**
     * Marks an empty field with an inline error, moves focus to it and clears validationStatus. A
     * field that has text is left untouched; any existing error on it is not removed here.
     */
    private void checkTextIsEmpty(EditText text, String errorMsg) {
        try {
            // Only an empty string fails; a field holding just spaces passes this check.
            if (text.getText().toString().isEmpty()) {
                validationStatus = false;
                text.setError(errorMsg);
                text.setFocusable(true);
                text.requestFocus();
            }
        } catch (Exception e) {
            Config.getInstance().trackException(e);
            e.printStackTrace();
            somethingWrong(con);
        }
    }

    /**
     * Same check for a TextView, which is how the date-of-birth label gets validated even though
     * it is filled by a date picker rather than typed.
     */
    private void checkTextIsEmpty(TextView text, String errorMsg) {
        try {
            if (text.getText().toString().isEmpty()) {
                validationStatus = false;
                text.setError(errorMsg);
                text.setFocusable(true);
                text.requestFocus();
            }
        } catch (Exception e) {
            Config.getInstance().trackException(e);
            e.printStackTrace();
            somethingWrong(con);
        }
    }

    /**
     * Runs every check rather than stopping at the first failure, so all empty fields show errors
     * at once. Each failing field requests focus in turn, so when both names are empty, focus ends
     * on the last name.
     */
    private boolean checkValidation() {
        try {
            // Must be reset before the checks, because the helpers only ever set the flag to
            // false.
            validationStatus = true;
            checkTextIsEmpty(amEtFirstName, getString(R.string.enter_first_name));
            checkTextIsEmpty(amEtLastName, getString(R.string.enter_last_name));
            // Date of birth is required only for relation code "5"; for other codes an empty date
            // is allowed through.
            if (relation.equalsIgnoreCase("5")) {
                checkTextIsEmpty(amEtDOB, getString(R.string.enter_dob));
            }
            // Gender and marital status each get a toast of their own, so both messages can appear
            // in one attempt.
            if (!checkRadioSelected(amRgGender)) {
                createToast(getString(R.string.please_choose_gender), con);
            }
            if (!checkRadioSelected(amRgMaritalStatus)) {
                createToast(getString(R.string.please_marital_status), con);
            }
            // On an exception the method falls through to the return below, handing back whatever
            // the checks had set so far.
            return validationStatus;
        } catch (Exception e) {
            Config.getInstance().trackException(e);
            e.printStackTrace();
            somethingWrong(con);
        }
        return validationStatus;

    }

    private TextView mAmTvDOMA;
    private View mAmTcDOMALViewLine;
    private TextView mAmTcDOMALabel;

    /**
     * Binds every view reference the other methods rely on. It must run after the Intent extras
     * are read, because it uses relation and memberRel, and before setOnClicks, which attaches
     * listeners to these fields.
     */
    private void initView() {
        try {
            mAmTvDOMA = findViewById(R.id.amTvDOMA);
            mAmTcDOMALabel = findViewById(R.id.amTcDOMALabel);
            mAmTcDOMALViewLine = findViewById(R.id.amTcDOMALViewLine);
            // declare obj from model
            familyProfile = new FamilyProfile();

            //initialize action button on the xml file
            amAddUser = (Button) findViewById(R.id.amBtAddUser);
            amCancelUser = (Button) findViewById(R.id.amBtCancel);
            ivUserImage = (CircularImageView) findViewById(R.id.amIvImage);
            // initialize all the edittext
            amEtVillage = (EditText) findViewById(R.id.amEtVillage);
            amEtBirthplace = (EditText) findViewById(R.id.amEtBirthplace);
            amEtHeight = (EditText) findViewById(R.id.amEtHeight);
            amEtWeight = (EditText) findViewById(R.id.amEtWeight);
            amEtAddress = (EditText) findViewById(R.id.amEtAddress);
            amEtCity = (EditText) findViewById(R.id.amEtCity);
            amEtPhone = (EditText) findViewById(R.id.amEtPhone);
            amEtMobile = (EditText) findViewById(R.id.amEtMobile);

            //add mbr date picker
            amEtDOD = (TextView) findViewById(R.id.amEtDOD);
            amCbIsAlive = (Switch) findViewById(R.id.amCbIsAlive);
            amEtDOB = (TextView) findViewById(R.id.amTvDOB);


            //add user fields texts
            amEtLastName = (EditText) findViewById(R.id.amEtLastName);
            amEtFirstName = (EditText) findViewById(R.id.amEtFirstName);

            //add mbr radio marital button text
            amRgMaritalStatus = (RadioGroup) findViewById(R.id.amRgMaritalStatus);
            amRbMarried = (RadioButton) findViewById(R.id.amRbMarried);
            amRbSingle = (RadioButton) findViewById(R.id.amRbSingle);

            //add mbr radio button gender
            amRgGender = (RadioGroup) findViewById(R.id.amRgGender);
            amRbFemale = (RadioButton) findViewById(R.id.amRbFemale);
            amRbMale = (RadioButton) findViewById(R.id.amRbMale);


            //dod line
            amTvDodLabel = (TextView) findViewById(R.id.amTvDodLabel);
            amViewDodLine = (View) findViewById(R.id.amViewDodLine);

            // The toolbar is a shared layout, so its back button, title and spare action button
            // are looked up inside it.
            View toolbar = findViewById(R.id.amToolbar);
            ibBack = (ImageButton) toolbar.findViewById(R.id.imageButtonBack);
            ImageButton imageButtonAddUser = toolbar.findViewById(R.id.imageButtonRefresh);
            // The spare toolbar button is made invisible on this screen; INVISIBLE still keeps its
            // space in the layout.
            imageButtonAddUser.setVisibility(View.INVISIBLE);
            TextView amTvHeadling = (TextView) toolbar.findViewById(R.id.toolBarTextView);
            amTvHeadling.setText(memberRel);

            // With no input type, tapping the date fields never brings up a keyboard, and their
            // text is set only by the date picker dialogs attached in setOnClicks.
            amEtDOB.setInputType(InputType.TYPE_NULL);
            amEtDOD.setInputType(InputType.TYPE_NULL);

            // Pans the window rather than resizing it when the keyboard opens, so the long form
            // keeps its layout.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            // This second add button forwards to amAddUser, so both buttons run the same save
            // logic.
            mButtonAddMember = (Button) findViewById(R.id.button_add_member);
            mButtonAddMember.setVisibility(View.VISIBLE);
            // For relation "5" the alive switch is hidden, so its checked state at save time is
            // whatever the layout gave it.
            if (relation.equals("5")) {
                amCbIsAlive.setVisibility(View.GONE);

            } else {
                amCbIsAlive.setVisibility(View.VISIBLE);
            }
            // Applies the male styling and placeholder as a starting point; setDataOfMember may
            // change it afterwards based on the gender extra.
            changeRadioButtonUI(true);

        } catch (Exception e) {
            Config.getInstance().trackException(e);
            e.printStackTrace();
        }

    }

    /**
     * SetDataOfMember used when member is self
     */
    private void setDataOfMember() {
        // Pre-fills the form. Only relation "5" pulls the picture and names from the stored user
        // preferences; every relation gets the gender preselected.
        try {
            // The social profile value is both shown through Glide and stored as profilePicPath,
            // so the gender styling does not later overwrite it with a placeholder.
            if (relation.equalsIgnoreCase("5")) {
                Glide.with(this).load(sh.getSocialProfile()).dontAnimate().placeholder(R.drawable.male_image_2).into(ivUserImage);
                profilePicPath = sh.getSocialProfile();
                amEtFirstName.setText(sh.getFirstName());
                amEtLastName.setText(sh.getLastName());
            }
            // Gender "1" selects male and "2" selects female; any other value falls back to male.
            // Calling setChecked also fires the gender listener added in setOnClicks.
            switch (gender) {
                case "1":
                    amRbMale.setChecked(true);
                    changeRadioButtonUI(true);
                    break;
                case "2":
                    amRbFemale.setChecked(true);
                    changeRadioButtonUI(false);
                    break;
                default:
                    amRbMale.setChecked(true);
                    changeRadioButtonUI(true);
            }
            // The picture tap handler is attached here rather than in setOnClicks, so a failure in
            // the pre-fill above also leaves the picture without a tap handler.
            setOnClickOfImage();
        } catch (Exception e) {
            Config.getInstance().trackException(e);
            e.printStackTrace();
            somethingWrong(con);
        }
    }

    /**
     * Tapping the picture starts CameraService. The chosen image comes back either through
     * onActivityResult with request code 104 or through setSelectedProfilePictureUri.
     */
    private void setOnClickOfImage() {
        try {
            ivUserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CameraService cameraService = new CameraService();
                    cameraService.uploadImage(AddMemberActivity.this, true, null);
                }
            });

        } catch (Exception e) {
            Config.getInstance().trackException(e);
            e.printStackTrace();
            somethingWrong(con);
        }
    }

    /**
     * Attaches every listener. It relies on initView having bound all the fields, because an
     * unbound field throws here and skips the remaining listeners.
     */
    private void setOnClicks() {

        try {
            ibBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // Pressing Next on the last-name keyboard hides the keyboard and opens the birth date
            // picker. Returning true consumes the action, so focus does not move on by itself.
            amEtLastName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        Utills.openDatePickerDialog(con, amEtDOB);
                        return true;
                    }
                    return false;
                }
            });
            // Each date field opens a picker that writes the chosen date back into the same view;
            // save later reads that text in the dd-MMM-yyyy pattern.
            amEtDOB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utills.openDatePickerDialog(con, amEtDOB);
                }
            });
            mAmTvDOMA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utills.openDatePickerDialog(con, mAmTvDOMA);
                }
            });

            amEtDOD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utills.openDatePickerDialog(con, amEtDOD);
                }
            });
            // Hides the keyboard and restyles on every gender change.
            amRgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(group.getWindowToken(), 0);

                    // Any id other than the female button, including -1 when the group is cleared,
                    // uses the male styling.
                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.amRbFemale:
                            changeRadioButtonUI(false);
                            break;
                        default:
                            changeRadioButtonUI(true);
                    }
                }
            });
            // Married shows the anniversary date row and any other choice hides it; note that
            // showOrHideMarriageAnniversary hides on true.
            amRgMaritalStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(group.getWindowToken(), 0);

                    switch (group.getCheckedRadioButtonId()) {
                        case R.id.amRbMarried:
                            amRbMarried.setTextColor(ContextCompat.getColor(con, R.color.text_color));
                            amRbSingle.setTextColor(ContextCompat.getColor(con, R.color.gray_color));
                            showOrHideMarriageAnniversary(false);
                            break;
                        default:
                            amRbSingle.setTextColor(ContextCompat.getColor(con, R.color.text_color));
                            amRbMarried.setTextColor(ContextCompat.getColor(con, R.color.gray_color));
                            showOrHideMarriageAnniversary(true);
                    }
                }
            });
            // A checked alive switch hides the date-of-death row, and an unchecked one shows it.
            // Any date already entered stays in the field and is still saved.
            amCbIsAlive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        amEtDOD.setVisibility(View.GONE);
                        amTvDodLabel.setVisibility(View.GONE);
                        amViewDodLine.setVisibility(View.GONE);
                    } else {
                        amEtDOD.setVisibility(View.VISIBLE);
                        amTvDodLabel.setVisibility(View.VISIBLE);
                        amViewDodLine.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Cancel leaves without calling setResult, so the caller gets whatever result was set
            // before, if any.
            amCancelUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });


            // performClick routes through amAddUser's listener, so validation and save live in one
            // place.
            mButtonAddMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    amAddUser.performClick();
                }
            });

            // Validates the form, builds a new record from the fields, stores it, links it to
            // familyId by relation code, then sets the result and closes the screen.
            amAddUser.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    if (checkValidation()) {
                        try {
                            pd.displayProgressDialog(con);
                            // A fresh instance is built here, so anything
                            // setSelectedProfilePictureUri stored on the old one is dropped; the
                            // picture comes from profilePicPath below.
                            familyProfile = new FamilyProfile();
                            // The social profile picture is substituted only when all three
                            // conditions hold: relation "5", no picked picture, and a user account
                            // type id of "3". In every other case profilePicPath is stored as is,
                            // even when empty.
                            if (relation.equalsIgnoreCase("5") && (profilePicPath == null || profilePicPath.isEmpty()) && SharedPref.getInstance().getUser().getAccount_typeid().equalsIgnoreCase("3")) {
                                familyProfile.setProfilePicturePath(SharedPref.getInstance().getSocialProfile());
                            } else {
                                familyProfile.setProfilePicturePath(profilePicPath);
                            }
                            // Gender is stored as "1" for male and "2" otherwise. Marital status
                            // is stored as "1" for single and "2" otherwise. Validation has
                            // already required a choice in both groups.
                            familyProfile.setGender(amRbMale.isChecked() ? "1" : "2");
                            familyProfile.setMarriageStatus(amRbSingle.isChecked() ? "1" : "2");
                            familyProfile.setFirstName(getEditTextString(amEtFirstName));
                            familyProfile.setLastName(getEditTextString(amEtLastName));
                            // The date of birth is converted even when it is empty, which is
                            // allowed for codes other than "5"; what convertDate returns for that
                            // input decides the stored value.
                            String dob = amEtDOB.getText().toString();
                            // Converts from the on-screen pattern to the stored pattern, so a
                            // shown 05-Mar-1990 is meant to become 1990-03-05.
                            String odb = Utills.convertDate(dob, "dd-MMM-yyyy", "yyyy-MM-dd");
                            familyProfile.setDateOfBirth(odb);

                            // The anniversary date is set only when one was picked; otherwise the
                            // field keeps whatever a new FamilyProfile starts with.
                            if (!mAmTvDOMA.getText().toString().isEmpty()) {
                                String dateOfAnniversaryString = Utills.convertDate(mAmTvDOMA.getText().toString(), "dd-MMM-yyyy", "yyyy-MM-dd");
                                familyProfile.setDateOfAnniversary(dateOfAnniversaryString);

                            }

                            // Alive is stored as "1" when the switch is checked and "0" otherwise.
                            // The date of death is converted only when present and is stored as an
                            // empty string when blank.
                            familyProfile.setIsAlive(amCbIsAlive.isChecked() ? "1" : "0");
                            String dod = amEtDOD.getText().toString();
                            dod = !dod.isEmpty() ? Utills.convertDate(dod, "dd-MMM-yyyy", "yyyy-MM-dd") : "";
                            familyProfile.setDateOfDeath(dod);
                            familyProfile.setMobileNo(getEditTextString(amEtMobile));
                            familyProfile.setPhoneNo(getEditTextString(amEtPhone));
                            familyProfile.setHeight(getEditTextString(amEtHeight));
                            familyProfile.setWeight(getEditTextString(amEtWeight));
                            familyProfile.setBirthPlace(getEditTextString(amEtBirthplace));
                            familyProfile.setAddress(getEditTextString(amEtAddress));
                            familyProfile.setVillage(getEditTextString(amEtVillage));
                            familyProfile.setCity(getEditTextString(amEtCity));

                            // Only relation "5" carries the current user's id, and only relation
                            // "3" records familyId as the spouse on the new row. The parent id
                            // always starts empty and is filled in by the updates after insert.
                            familyProfile.setUserId(relation.equalsIgnoreCase("5") ? sh.getUserId() : "");
                            familyProfile.setParentId("");
                            familyProfile.setSpouseId(relation.equalsIgnoreCase("3") ? familyId : "");
                            familyProfile.setSync("0");
                            familyProfile.setUserProfileId("-1");
                            familyProfile.setLiveProfileUserId("0");
                            // The record is saved with the raw relation code, which is read back
                            // below to choose the activity result.
                            familyProfile.setRelation(relation);

                            // The insert returns the new row id as a long. It is turned into a
                            // string to link the new row and familyId to each other.
                            long entyId = dbObj.familyMemberEntry(familyProfile, false);
                            dbObj.close();
                            // The argument order differs between codes. For "1", familyId goes
                            // first and the new id second, while "2" and "4" pass the new id first
                            // and familyId second.
                            if (relation.equalsIgnoreCase("1")) {
                                dbObj.updateParentIDByFamilyProfileID(familyId, String.valueOf(entyId), false);
                            } else if (relation.equalsIgnoreCase("3")) {
                                // Relation "3" updates both rows, so each one points at the other
                                // as its spouse.
                                dbObj.updateSpouseID(familyId, String.valueOf(entyId), false);
                                dbObj.updateSpouseID(String.valueOf(entyId), familyId, false);
                            } else if (relation.equalsIgnoreCase("2")) {
                                dbObj.updateParentIDByFamilyProfileID(String.valueOf(entyId), familyId, false);
                            } else if (relation.equalsIgnoreCase("4")) {
                                dbObj.updateParentIDByFamilyProfileID(String.valueOf(entyId), familyId, false);
                            }

                            // The first dismissal swallows any error. The second, unguarded call
                            // falls to the outer catch if it throws, which would skip the result
                            // and closing the screen.
                            try {
                                pd.dismissProgressDialog();
                            } catch (Exception e) {

                            }
                            pd.dismissProgressDialog();
                            // The result is set before onBackPressed finishes the activity, so the
                            // caller can tell relation "5" (202) apart from the others (200).
                            if (familyProfile.getRelation().equalsIgnoreCase("5")) {
                                setResult(202);
                            } else {
                                setResult(200);
                            }
                            onBackPressed();


                        } catch (Exception e) {
                            // Any failure while building or saving the record shows the generic
                            // error and keeps the screen open, so the user can try again.
                            Config.getInstance().trackException(e);
                            somethingWrong(con);
                        }
                    }

                }
            });
        } catch (Exception e) {
            Config.getInstance().trackException(e);
            e.printStackTrace();
            somethingWrong(con);
        }
    }

    /**
     * Passing true hides the anniversary date row and false shows it; the marital listener passes
     * true for single.
     */
    private void showOrHideMarriageAnniversary(boolean status) {
        if (status) {
            mAmTvDOMA.setVisibility(View.GONE);
            mAmTcDOMALabel.setVisibility(View.GONE);
            mAmTcDOMALViewLine.setVisibility(View.GONE);
        } else {
            mAmTvDOMA.setVisibility(View.VISIBLE);
            mAmTcDOMALabel.setVisibility(View.VISIBLE);
            mAmTcDOMALViewLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the picture chosen from the Matisse picker. Any result code other than RESULT_OK is
     * ignored, leaving the previous picture in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        // result of the image picker started by CameraService
        if (requestCode == 104) {
            try {
                // Only the first chosen path is used. An empty result list throws here and falls
                // to the outer catch.
                List<String> filePath = Matisse.obtainPathResult(data);
                profilePicPath = getRealPathFromUri(con, Uri.parse(filePath.get(0)));
                try {

                    // A non-empty resolved path is resolved again; an empty one falls back to the
                    // Uri's own path. A null resolved path throws on the comparison and also ends
                    // up using the Uri's path in the catch.
                    profilePicPath = (!profilePicPath.equalsIgnoreCase("") && !profilePicPath.equalsIgnoreCase(null)) ? getRealPathFromUri(con, Uri.parse(filePath.get(0))) : Uri.parse(filePath.get(0)).getPath();
                } catch (Exception e) {
                    profilePicPath = Uri.parse(filePath.get(0)).getPath();
                }
                // Shows whichever path was settled on; the same value is what the save button
                // stores.
                Glide.with(this).load(profilePicPath).into(ivUserImage);
            } catch (Exception e) {
                Config.getInstance().trackException(e);
                e.printStackTrace();
                somethingWrong(con);
            }

        }
    }


    @Override
    public void onBackPressed() {
        // Only delegates to the default behaviour, which finishes the activity; the save and
        // cancel buttons reach it the same way.
        super.onBackPressed();
    }

    /**
     * Relation code from the launching Intent. It selects the required fields, the pre-fill, the
     * stored links and the result code, and the shown code branches on "1" to "5".
     */
    private String relation;
    /**
     * Gender code from the Intent, read only by setDataOfMember.
     */
    String gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);

        try {
            try {
                // A missing extra leaves its field null rather than failing here; relation is then
                // dereferenced later in initView and the listeners.
                relation = getIntent().getStringExtra(getString(R.string.relation));
                gender = getIntent().getStringExtra(getString(R.string.gender));
                familyId = getIntent().getStringExtra(getString(R.string.family_profile_id));
                memberRel = getIntent().getStringExtra(getString(R.string.member));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // con is assigned before any method that passes it to somethingWrong, toasts or date
            // pickers.
            con = this;
            // The order matters: views are bound first, then listeners are attached, then data is
            // pre-filled, so the setChecked calls in setDataOfMember reach the gender listener.
            initView();
            setOnClicks();
            setDataOfMember();
        } catch (Exception e) {
            Config.getInstance().trackException(e);
            e.printStackTrace();
            somethingWrong(con);
        }

    }

    /**
     * Another way to deliver a chosen picture. It resolves the Uri to a file path for saving, but
     * hands the Uri itself to Glide for display.
     */
    public void setSelectedProfilePictureUri(Uri profilePictureUri) {
        profilePicPath = getRealPathFromUri(this, profilePictureUri);
        // This value is stored on the current familyProfile, but save builds a new instance and
        // takes the picture from profilePicPath.
        familyProfile.setProfilePicturePath(profilePicPath);
        Glide.with(this).load(profilePictureUri).into(ivUserImage);
    }
}
