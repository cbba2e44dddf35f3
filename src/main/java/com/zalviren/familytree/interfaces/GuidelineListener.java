/*
 * Single-method callback fired when a target view is clicked.
 */
package com.zalviren.familytree.interfaces;

public interface GuidelineListener {
    void onTargetClicked();
}
