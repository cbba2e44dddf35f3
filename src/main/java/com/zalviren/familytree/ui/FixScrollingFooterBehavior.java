/*
 * Pads the bottom of a view scrolling under an app bar by whatever part of the app bar's scroll
 * range has not yet been scrolled away. CoordinatorLayout calls onDependentViewChanged each time
 * the app bar moves. The parent behavior repositions the child first, then the padding is
 * recomputed from the cached app bar.
 */
package com.zalviren.familytree.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Scrolling view behavior that keeps the child's bottom padding in step with the app bar's scroll offset.
 */
public class FixScrollingFooterBehavior extends
        com.google.android.material.appbar.AppBarLayout.ScrollingViewBehavior {

    private AppBarLayout appBarLayout;

    public FixScrollingFooterBehavior() {
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int calculateBottomPadding(AppBarLayout appBarLayout) {
        // Top runs from 0 when fully expanded to minus the scroll range when collapsed. With a
        // range of 168 px the padding goes from 168 down to 0, and at top -60 it is 108.
        return appBarLayout.getTotalScrollRange() + appBarLayout.getTop();
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Only the first dependency is cached; the cast relies on ScrollingViewBehavior depending
        // on AppBarLayout views.
        if (appBarLayout == null) {
            appBarLayout = (AppBarLayout) dependency;
        }
        boolean hasChanged = super.onDependentViewChanged(parent, child, dependency);

        int spaceBottom = calculateBottomPadding(appBarLayout);
        boolean paddingHasChanged = spaceBottom != child.getPaddingBottom();
        // Skipping unchanged padding avoids a relayout on every callback, and returning true tells
        // CoordinatorLayout that the child changed.
        if (paddingHasChanged) {
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), spaceBottom);
            child.requestLayout();
            hasChanged = true;
        }

        return hasChanged;
    }
}
