package com.zalviren.familytree.customviews;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import com.zalviren.familytree.R;
import com.zalviren.familytree.interfaces.GuidelineListener;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * Shows one TapTargetView highlight over a view, using fixed colors and text sizes. Only
 * transparency and target radius can be set.
 */
public class GuideLines {

    boolean isTransparent = false;
    /**
     * Used as given in targetRadius below when setTargetRadius is not called.
     */
    int targetRadius = 25;

    public GuideLines(Activity activity) {
        this.activity = activity;
    }

    Activity activity;

    /**
     * Every call makes a fresh instance, so transparency and radius fall back to their defaults.
     */
    public static GuideLines getInstance(Activity activity) {
        return new GuideLines(activity);
    }

    /**
     * Because cancelable is false, tapping the target is the only way out. The listener must be
     * non-null, since it is called without a check.
     */
    public void openSingleGuideLine(View view, String title, String description, final GuidelineListener guidelineListener) {
        TapTargetView.showFor(activity,
                TapTarget.forView(view, title, description)
                        .outerCircleColor(R.color.colorAccent)      // Specify a color for the outer circle
                        .targetCircleColor(R.color.white_color)   // Specify a color for the target circle
                        .titleTextSize(18)                  // Specify the size of the title text
                        .titleTextColor(R.color.white_color)      // Specify the color of the title text
                        .descriptionTextSize(16)            // Specify the size of the description text
                        .descriptionTextColor(R.color.white_color)  // Specify the color of the description text
                        .textColor(R.color.white_color)            // Specify a color for both the title and description text
                        .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                        .dimColor(R.color.colorPrimary)            // Dim behind the view with the given color
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(true)                   // Whether to tint the target view's color
                        .transparentTarget(isTransparent)           // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(targetRadius),                  // Specify the target radius
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        // The highlight is dismissed before the listener runs, so the listener can
                        // start the next guideline.
                        view.dismiss(true);
                        guidelineListener.onTargetClicked();

                    }
                });
    }

    public GuideLines setTransparent(boolean transparent) {
        isTransparent = transparent;
        return this;
    }

    public GuideLines setTargetRadius(int targetRadius) {
        this.targetRadius = targetRadius;
        return this;
    }
}
