package com.zalviren.familytree.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.zalviren.familytree.R;

/**
 * Wraps a ProgressDialog. getInstance also offers one shared, lazily created instance.
 */
public class CustomProgressDialog {
    public ProgressDialog pd;
    static CustomProgressDialog customProgressDialog;
    boolean isCancel = false;

    /**
     * To display the progress dialog.
     *
     * @param mContext for context.
     */
    public void displayProgressDialog(Context mContext) {
        // Any failure while creating or showing is swallowed, and pd may be left unshown.
        try {
            pd = new ProgressDialog(mContext, R.style.CustomProgressDialogTheme);
            pd.setCancelable(false);
            pd.show();
        } catch (Exception e) {
        }
    }

    public void displayCancelableProgressDialog(Context mContext) {
        try {
            pd = new ProgressDialog(mContext, R.style.CustomProgressDialogTheme);
            pd.setCancelable(Boolean.TRUE);
            pd.show();
        } catch (Exception e) {

        }
    }

    public CustomProgressDialog() {

    }

    public CustomProgressDialog(Context mContext) {
        pd = new ProgressDialog(mContext, R.style.CustomProgressDialogTheme);
        // isCancel is always false here, since setCancel can only run afterwards and doesn't touch
        // the dialog.
        pd.setCancelable(isCancel);
    }

    /**
     * The shared instance keeps the first context it was given until dismiss() clears it. Contexts
     * passed in later are ignored.
     */
    public static CustomProgressDialog getInstance(Context context) {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(context);
        }
        return customProgressDialog;
    }

    /**
     * Only this method clears the shared instance. If pd is null the exception skips the clearing
     * too.
     */
    public void dismiss() {
        try {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            customProgressDialog = null;
        } catch (Exception e) {
        }
    }

    public void show() {
        try {
            if (!pd.isShowing()) {
                pd.show();
            }
        } catch (Exception e) {
            Log.e("progress_dialog", e.getMessage());
        }

    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public void dismissProgressDialog() {
        try {

            if (pd.isShowing()) {
                pd.dismiss();
            }

        } catch (Exception e) {

        }
    }
}
