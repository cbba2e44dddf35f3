package com.zalviren.familytree.utils;

import android.app.Activity;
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
    private Context context;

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
        context = mContext;
        pd = new ProgressDialog(mContext, R.style.CustomProgressDialogTheme);
        // isCancel is always false here, since setCancel can only run afterwards; it then applies
        // its value to the dialog itself.
        pd.setCancelable(isCancel);
    }

    /**
     * The shared instance keeps the first context it was given until dismiss() clears it or that
     * screen is finishing or destroyed. Contexts passed in later are ignored while the screen it
     * was built for is alive.
     */
    public static CustomProgressDialog getInstance(Context context) {
        if (customProgressDialog == null || (customProgressDialog.context != context
                && customProgressDialog.context instanceof Activity
                && (((Activity) customProgressDialog.context).isFinishing()
                || ((Activity) customProgressDialog.context).isDestroyed()))) {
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
        if (pd != null) {
            pd.setCancelable(isCancel);
        }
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
