/*
 * Wraps a Material bottom sheet that shows a title, a message and two buttons. The setters store
 * options in fields, and each returns this so calls can be chained. Nothing is read until
 * openDialog runs, so options must be set before that call. openDialog inflates the layout and
 * fills in the text. It applies button text, colors and the theme only when they were set. Each
 * button dismisses the sheet and then calls the optional listener.
 */
package com.zalviren.familytree.customviews;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalviren.familytree.R;

public class BottomSheetDialog {

    /**
     * A null value keeps the button text defined in the layout.
     */
    String positiveBtnText, negativeBtnText;
    DialogActionListener dialogActionListener;
    Context context;

    /**
     * A value of 0 means "not set", so openDialog leaves the layout's color alone; a real color
     * whose int value is 0 cannot be applied this way.
     */
    int positiveBtnColor = 0;
    int negativeBtnColor = 0;
    int negativeBtnBackColor = 0;
    /**
     * A theme of 0 selects the Material dialog's one-argument constructor instead of the themed
     * one.
     */
    int theme = 0;


    public BottomSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Every call builds a new instance, so options set earlier do not carry over.
     */
    public static BottomSheetDialog getInstance(Context context) {
        return new BottomSheetDialog(context);
    }

    public void openDialog(String title, String message) {
        // The context is cast to Activity to reach its inflater, so a non-Activity context throws
        // ClassCastException here. The view is inflated with no parent and then becomes the
        // sheet's content.
        View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.default_bottom_sheet_view, null);
        // The name is fully qualified because this class shares the simple name BottomSheetDialog.
        final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

        if (theme != 0) {
            dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(context, theme);
        } else {
            dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        }


        dialog.setContentView(dialogView);
        TextView titleTV = dialogView.findViewById(R.id.bottom_sheet_title);
        TextView messageTV = dialogView.findViewById(R.id.bottom_sheet_message);
        Button positiveBtn = dialogView.findViewById(R.id.bottom_sheet_bt_positive);
        Button negativeBtn = dialogView.findViewById(R.id.bottom_sheet_bt_negative);

        titleTV.setText(title);
        messageTV.setText(message);

        // The sheet is dismissed before the listener runs. A null listener is tolerated, and the
        // click then only closes the sheet.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dialogActionListener != null)
                    dialogActionListener.onPositiveBtnClicked();
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dialogActionListener != null)
                    dialogActionListener.onNegativeBtnClicked();
            }
        });

        // Each override is applied only when its field was set; otherwise the layout's defaults
        // stay.
        if (positiveBtnText != null)
            positiveBtn.setText(positiveBtnText);
        if (negativeBtnText != null)
            negativeBtn.setText(negativeBtnText);
        if (negativeBtnColor != 0)
            negativeBtn.setTextColor(negativeBtnColor);
        if (positiveBtnColor != 0)
            positiveBtn.setTextColor(positiveBtnColor);
        if (negativeBtnBackColor != 0)
            negativeBtn.setBackgroundColor(negativeBtnBackColor);

        // show is called last, so the sheet never appears half-configured.
        dialog.show();
    }

    public BottomSheetDialog setDialogActionListener(DialogActionListener dialogActionListener) {
        this.dialogActionListener = dialogActionListener;
        return this;
    }

    public BottomSheetDialog setNegativeBtnBackColor(int negativeBtnBackColor) {
        this.negativeBtnBackColor = negativeBtnBackColor;
        return this;
    }

    public BottomSheetDialog setNegativeBtnColor(int negativeBtnColor) {
        this.negativeBtnColor = negativeBtnColor;
        return this;
    }

    public BottomSheetDialog setNegativeBtnText(String negativeBtnText) {
        this.negativeBtnText = negativeBtnText;
        return this;
    }

    public BottomSheetDialog setPositiveBtnColor(int positiveBtnColor) {
        this.positiveBtnColor = positiveBtnColor;
        return this;
    }

    public BottomSheetDialog setPositiveBtnText(String positiveBtnText) {
        this.positiveBtnText = positiveBtnText;
        return this;
    }

    public BottomSheetDialog setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    /**
     * The callbacks receive no arguments; which button was pressed is told only by which method
     * runs.
     */
    public interface DialogActionListener {
        void onPositiveBtnClicked();

        void onNegativeBtnClicked();
    }
}
