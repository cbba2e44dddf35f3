/*
 * Shows a language choice between English and Gujarati as a radio group with a back button.
 * Checking an option hides the soft keyboard and recolors both buttons, with the selected one in
 * text_color and the other in gray_color; nothing here stores or applies the chosen language.
 */
package com.zalviren.familytree.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalviren.familytree.R;

/**
 * Class which is used to change app language
 */
public class ChangeLanguageActivity extends BaseActivity {

    private ImageButton tlBack;
    private RadioGroup aclRgLangugage;
    private RadioButton aclRbEnglish, aclRbGujarati;

    /**
     * method to initialize all views
     */
    private void initView() {
        tlBack = findViewById(R.id.tlBack);
        ImageButton tlMenuNav = findViewById(R.id.tlNavMenu);
        // The nav and menu buttons are hidden with INVISIBLE, so they keep their space in the
        // toolbar.
        tlMenuNav.setVisibility(View.INVISIBLE);
        TextView textView = findViewById(R.id.tlTvTitle);
        textView.setText(con.getString(R.string.change_lang));
        ImageButton tlMenu = findViewById(R.id.tlMenu);
        tlMenu.setVisibility(View.INVISIBLE);

        aclRbGujarati = (RadioButton) findViewById(R.id.aclRbGujarati);
        aclRbEnglish = (RadioButton) findViewById(R.id.aclRbEnglish);
        aclRgLangugage = (RadioGroup) findViewById(R.id.aclRgLangugage);
        // Only English is given the selected color at start, before any check change.
        aclRbEnglish.setTextColor(ContextCompat.getColor(con, R.color.text_color));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);

        // Set after setContentView but before initView, which needs it for strings and colors.
        con = this;

        initView();

        setOnCheck();

        setOnClick();
    }

    /**
     * Method to handle all click action of views
     */
    public void setOnClick() {
        tlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * method to handle language check change action
     */
    public void setOnCheck() {
        aclRgLangugage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Closes any open soft keyboard whenever the selection changes.
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(
                                Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        group.getWindowToken(), 0);

                // Reads the group's checked id rather than the checkedId argument; any id other
                // than Gujarati, including no selection, highlights English.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.aclRbGujarati:
                        aclRbGujarati.setTextColor(ContextCompat.getColor(con, R.color.text_color));
                        aclRbEnglish.setTextColor(ContextCompat.getColor(con, R.color.gray_color));
                        break;

                    default:
                        aclRbEnglish.setTextColor(ContextCompat.getColor(con, R.color.text_color));
                        aclRbGujarati.setTextColor(ContextCompat.getColor(con, R.color.gray_color));
                        break;
                }

            }
        });
    }
}
