/*
 * Shows an advanced search form with text fields for city, village, maternal place and surname, a
 * three-way gender choice and range bars for age, weight and height, and hands the filled criteria
 * back to the calling screen. onCreate finds the views, wires the buttons, attaches the range
 * listeners, preloads any AdvanceSearch passed in the intent, and only then attaches the gender
 * listener. The three change flags are the state shared by the listeners, the preload and the
 * apply step, and they decide which ranges go into the result. Apply builds a fresh AdvanceSearch,
 * returns it with result code 800 and closes the screen.
 */
package com.zalviren.familytree.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalviren.familytree.R;
import com.zalviren.familytree.models.AdvanceSearch;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class AdvanceSearchActivity extends BaseActivity {
    private LinearLayout llAge;
    private EditText popEtCity, popEtVillage, popEtMaternalPlace, popEtSurname;
    private RadioButton adsRbMale, adsRbFemale, adsRbAll;
    private RadioGroup adsRgGender;
    private Button btApply, btReset;
    private RangeSeekBar heightSeekBar, weightSeekBar, ageSeekBar;
    /**
     * Each flag becomes true when its bar's change listener fires or when the incoming search
     * holds a nonzero bound for it, and nothing here sets one back to false; only a flagged bar
     * adds its range on apply.
     */
    private boolean isHeightSeekBarChanged = false;
    private boolean isWeightSeekBarChanged = false;
    private boolean isAgeSeekBarChanged = false;
    /**
     * The search sent by the caller under the search_details key; null when none was sent, in
     * which case the form keeps its layout defaults.
     */
    private AdvanceSearch advanceSearchDetails;
    private ImageButton ibBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // con is not declared in this class but is read by changeRadioButtonUI and the apply step,
        // so it is set before any of them run.
        con = this;
        setContentView(R.layout.activity_advance_search);
        // Read under the search_details key, while the result goes back under advanced_search; the
        // cast needs the extra to be an AdvanceSearch or absent.
        advanceSearchDetails = (AdvanceSearch) getIntent().getSerializableExtra(getString(R.string.search_details));
        initViews();
        onClickOfButtons();
        // The change listeners go on before the saved search is loaded. The flags they set, and the
        // ones set for a prefilled range, are what send a range back, so a bar that is neither
        // touched nor prefilled is left out of the result.
        setSeekBarChangeListner();
        setDataForAdvanceSearch();
        // Attached last, so the setChecked calls made during the preload do not reach this
        // listener; the preload calls changeRadioButtonUI itself instead.
        setCheckedChangeListener();
    }

    /**
     * Recolours the gender choice for position 0 (male), 1 (female) or 2 (all): the chosen button
     * gets text_color text and a white start icon, the others gray text, with unchosen male and
     * female icons tinted to their own back colours and an unchosen all icon to darker gray. Any
     * other position is drawn like 2. Index 0 of getCompoundDrawablesRelative is the start
     * drawable, so each button needs one or this throws NullPointerException.
     */
    private void changeRadioButtonUI(int checkedPostion) {
        Drawable[] rightDrawableMale = adsRbMale.getCompoundDrawablesRelative();
        Drawable[] rightDrawableFemale = adsRbFemale.getCompoundDrawablesRelative();
        Drawable[] rightDrawableAll = adsRbAll.getCompoundDrawablesRelative();
        switch (checkedPostion) {
            case 0:
                rightDrawableMale[0].setColorFilter(getResources().getColor(R.color.white_color), PorterDuff.Mode.SRC_ATOP);
                rightDrawableAll[0].setColorFilter(getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                rightDrawableFemale[0].setColorFilter(getResources().getColor(R.color.female_color_back), PorterDuff.Mode.SRC_ATOP);
                adsRbMale.setTextColor(ContextCompat.getColor(AdvanceSearchActivity.this, R.color.text_color));
                adsRbFemale.setTextColor(ContextCompat.getColor(AdvanceSearchActivity.this, R.color.gray_color));
                adsRbAll.setTextColor(ContextCompat.getColor(AdvanceSearchActivity.this, R.color.gray_color));
                break;
            case 1:
                adsRbFemale.setTextColor(ContextCompat.getColor(AdvanceSearchActivity.this, R.color.text_color));
                adsRbMale.setTextColor(ContextCompat.getColor(AdvanceSearchActivity.this, R.color.gray_color));
                adsRbAll.setTextColor(ContextCompat.getColor(con, R.color.gray_color));
                rightDrawableAll[0].setColorFilter(getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
                rightDrawableFemale[0].setColorFilter(getResources().getColor(R.color.white_color), PorterDuff.Mode.SRC_ATOP);
                rightDrawableMale[0].setColorFilter(getResources().getColor(R.color.male_color_back), PorterDuff.Mode.SRC_ATOP);
                break;
            case 2:
                adsRbAll.setTextColor(ContextCompat.getColor(AdvanceSearchActivity.this, R.color.text_color));
                adsRbMale.setTextColor(ContextCompat.getColor(AdvanceSearchActivity.this, R.color.gray_color));
                adsRbFemale.setTextColor(ContextCompat.getColor(con, R.color.gray_color));
                rightDrawableAll[0].setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
                rightDrawableFemale[0].setColorFilter(getResources().getColor(R.color.female_color_back), PorterDuff.Mode.SRC_ATOP);
                rightDrawableMale[0].setColorFilter(getResources().getColor(R.color.male_color_back), PorterDuff.Mode.SRC_ATOP);
                break;
            default:
                adsRbAll.setTextColor(ContextCompat.getColor(AdvanceSearchActivity.this, R.color.text_color));
                adsRbMale.setTextColor(ContextCompat.getColor(AdvanceSearchActivity.this, R.color.gray_color));
                adsRbFemale.setTextColor(ContextCompat.getColor(con, R.color.gray_color));
                rightDrawableAll[0].setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
                rightDrawableFemale[0].setColorFilter(getResources().getColor(R.color.female_color_back), PorterDuff.Mode.SRC_ATOP);
                rightDrawableMale[0].setColorFilter(getResources().getColor(R.color.male_color_back), PorterDuff.Mode.SRC_ATOP);
                break;
        }
    }

    private void initViews() {
        popEtSurname = findViewById(R.id.popEtSurname);
        popEtMaternalPlace = findViewById(R.id.popEtMaternalPlace);
        popEtVillage = findViewById(R.id.popEtVillage);
        heightSeekBar = findViewById(R.id.heightSeekBar);
        btReset = findViewById(R.id.aasBtReset);
        btApply = findViewById(R.id.aasBtApply);
        adsRgGender = findViewById(R.id.adsRgGender);
        adsRbMale = findViewById(R.id.adsRbMale);
        adsRbFemale = findViewById(R.id.adsRbFemale);
        adsRbAll = findViewById(R.id.adsRbAll);
        weightSeekBar = findViewById(R.id.weightSeekBar);
        ageSeekBar = findViewById(R.id.ageSeekBar);
        popEtCity = findViewById(R.id.popEtCity);
        // The back button, title and edit button sit inside the toolbar view, so they are looked
        // up on it rather than on the whole activity.
        View toolbar = findViewById(R.id.adsToolbar);
        ibBack = toolbar.findViewById(R.id.ivBack);
        TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
        ImageButton ivEdit = toolbar.findViewById(R.id.ivEdit);
        // Pans the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        tvTitle.setText(getString(R.string.advance_search));
        // Disabled and made INVISIBLE, which still keeps its space in the toolbar layout.
        ivEdit.setEnabled(false);
        ivEdit.setVisibility(View.INVISIBLE);


    }

    /**
     * Apply returns the result, reset restores the form in place, and back closes the screen
     * without setting a result.
     */
    private void onClickOfButtons() {
        btApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFilterDataAndStartActivity();
            }
        });
        // Clears the text fields and puts each bar back to a full span: age 1 to 150, weight 1 to
        // 250, height 1 to 500. Checking adsRbAll goes through the gender listener, which
        // recolours the buttons. The change flags are not touched, so a bar flagged earlier still
        // sends its range, now the reset span.
        btReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popEtCity.setText("");
                popEtVillage.setText("");
                popEtMaternalPlace.setText("");
                popEtSurname.setText("");
                adsRbAll.setChecked(true);
                ageSeekBar.setSelectedMinValue(1);
                ageSeekBar.setSelectedMaxValue(150);
                weightSeekBar.setSelectedMinValue(1);
                weightSeekBar.setSelectedMaxValue(250);
                heightSeekBar.setSelectedMinValue(1);
                heightSeekBar.setSelectedMaxValue(500);
            }
        });
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setCheckedChangeListener() {
        adsRgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Reads the group's current checked id rather than the checkedId argument; any id
                // other than male or female, including -1 when nothing is checked, maps to
                // position 2.
                int checkedPostion = 0;
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.adsRbMale:
                        checkedPostion = 0;
                        break;
                    case R.id.adsRbFemale:
                        checkedPostion = 1;
                        break;
                    default:
                        checkedPostion = 2;
                        break;
                }
                changeRadioButtonUI(checkedPostion);
            }
        });
    }

    /**
     * Copies the incoming search into the form. A bound of 0 is treated as unset and leaves that
     * end of the bar where it already is.
     */
    private void setDataForAdvanceSearch() {
        if (advanceSearchDetails != null) {
            popEtCity.setText(advanceSearchDetails.getCity());
            popEtVillage.setText(advanceSearchDetails.getVillage());
            popEtMaternalPlace.setText(advanceSearchDetails.getMaternalPlace());
            popEtSurname.setText(advanceSearchDetails.getSurName());

            if (advanceSearchDetails.getHeightTo() != 0)
                heightSeekBar.setSelectedMaxValue(advanceSearchDetails.getHeightTo());

            if (advanceSearchDetails.getHeightFrom() != 0)
                heightSeekBar.setSelectedMinValue(advanceSearchDetails.getHeightFrom());

            if (advanceSearchDetails.getWeightFrom() != 0)
                weightSeekBar.setSelectedMinValue(advanceSearchDetails.getWeightFrom());

            if (advanceSearchDetails.getWeightTo() != 0)
                weightSeekBar.setSelectedMaxValue(advanceSearchDetails.getWeightTo());

            if (advanceSearchDetails.getAgeTo() != 0)
                ageSeekBar.setSelectedMaxValue(advanceSearchDetails.getAgeTo());

            if (advanceSearchDetails.getAgeFrom() != 0)
                ageSeekBar.setSelectedMinValue(advanceSearchDetails.getAgeFrom());

            // A range counts as set if either bound is nonzero. For example heightFrom 0 and
            // heightTo 180 moves only the max thumb to 180 yet flags height, so apply returns the
            // bar's current min together with 180.
            isHeightSeekBarChanged = advanceSearchDetails.getHeightFrom() != 0 || advanceSearchDetails.getHeightTo() != 0;
            isWeightSeekBarChanged = advanceSearchDetails.getWeightFrom() != 0 || advanceSearchDetails.getWeightTo() != 0;
            isAgeSeekBarChanged = advanceSearchDetails.getAgeFrom() != 0 || advanceSearchDetails.getAgeTo() != 0;

            // Switching on a null gender string throws NullPointerException, which the catch turns
            // into the all choice, as an unknown code does. changeRadioButtonUI is called by hand
            // here because the gender listener is not attached yet.
            try {
                // 1 = male, 2 = female, 3 = all; a missing gender falls back to all
                switch (advanceSearchDetails.getGender()) {
                    case "1":
                        changeRadioButtonUI(0);
                        adsRbMale.setChecked(true);
                        break;
                    case "2":
                        changeRadioButtonUI(1);
                        adsRbFemale.setChecked(true);
                        break;
                    case "3":
                        changeRadioButtonUI(2);
                        adsRbAll.setChecked(true);
                        break;
                    default:
                        changeRadioButtonUI(2);
                        adsRbAll.setChecked(true);
                        break;
                }
            } catch (Exception exception) {
                changeRadioButtonUI(2);
                adsRbAll.setChecked(true);
            }
        }
    }

    /**
     * Builds a new AdvanceSearch from the form rather than editing the incoming one. Text fields
     * are always copied; a range is copied only when its flag is set, otherwise those fields keep
     * whatever a fresh AdvanceSearch holds.
     */
    private void setFilterDataAndStartActivity() {

        AdvanceSearch advanceSearchObj = new AdvanceSearch();
        advanceSearchObj.setCity(getEditTextString(popEtCity));
        if (isAgeSeekBarChanged) {
            // The casts need the bars to hold Integer values; any other number type throws
            // ClassCastException here.
            advanceSearchObj.setAgeFrom((Integer) ageSeekBar.getSelectedMinValue());
            advanceSearchObj.setAgeTo((Integer) ageSeekBar.getSelectedMaxValue());
        }
        if (isHeightSeekBarChanged) {
            advanceSearchObj.setHeightFrom((Integer) heightSeekBar.getSelectedMinValue());
            advanceSearchObj.setHeightTo((Integer) heightSeekBar.getSelectedMaxValue());
        }

        if (isWeightSeekBarChanged) {
            advanceSearchObj.setWeightFrom((Integer) weightSeekBar.getSelectedMinValue());
            advanceSearchObj.setWeightTo((Integer) weightSeekBar.getSelectedMaxValue());
        }
        advanceSearchObj.setMaternalPlace(getEditTextString(popEtMaternalPlace));
        advanceSearchObj.setSurName(getEditTextString(popEtSurname));
        advanceSearchObj.setVillage(getEditTextString(popEtVillage));
        // Starts at 3, so the all button and the case of no checked button both give 3.
        String gender = "3";
        switch (adsRgGender.getCheckedRadioButtonId()) {
            case R.id.adsRbMale:
                gender = "1";
                break;
            case R.id.adsRbFemale:
                gender = "2";
                break;
        }
        advanceSearchObj.setGender(gender);
        // The intent only carries the result: naming AddFriendActivity does not start it, since it
        // goes to setResult and this activity then finishes. The caller receives result code 800
        // with the search under the advanced_search key.
        Intent intent = new Intent(con, AddFriendActivity.class);
        intent.putExtra(con.getString(R.string.advanced_search), advanceSearchObj);
        setResult(800, intent);
        finish();
    }

    /**
     * Each listener only raises its flag; the values are read from the bars when apply is pressed,
     * so later drags need no extra bookkeeping.
     */
    private void setSeekBarChangeListner() {
        heightSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                isHeightSeekBarChanged = true;
            }

        });
        weightSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                isWeightSeekBarChanged = true;
            }
        });
        ageSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                isAgeSeekBarChanged = true;
            }
        });
    }

}
