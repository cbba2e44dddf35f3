/*
 * Single-method callback for the positive button of a dialog.
 */
package com.zalviren.familytree.interfaces;

public interface DialogActionListener {
    void onPositiveButtonClicked();
}
