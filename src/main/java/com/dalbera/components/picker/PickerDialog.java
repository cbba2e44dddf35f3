/*
 * Builds a bottom sheet of picker items and turns the chosen item into an image content Uri for
 * the caller. The Builder copies its settings onto a new fragment, and show() adds it through the
 * activity's fragment manager. onCreateView fills in the title and a list or grid, passing lambdas
 * that call bindItem and onItemPicked. onItemPicked records the row index and starts the camera or
 * gallery. onActivityResult then maps the result to a Uri, gives it with that index to the close
 * listener and dismisses the sheet.
 */
package com.dalbera.components.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import kotlin.Unit;

/**
 * Bottom sheet listing the picker's items. Picking the camera item takes a photo, picking the
 * gallery item opens the system image picker; both are started from this fragment, so their
 * results come back to it. A result closes the sheet and reaches the close listener with the
 * picked item's index and the image's content Uri. A cancelled camera or gallery leaves the sheet
 * open.
 */
public class PickerDialog extends BottomSheetDialogFragment {

    public static final int TYPE_LIST = 0;
    public static final int TYPE_GRID = 1;

    /**
     * Fragment tag that show() passes to the fragment manager.
     */
    private static final String TAG = "PickerDialog";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    /**
     * Only Builder.create sets this, and show() dereferences it, so show() needs a dialog made by
     * the Builder.
     */
    private AppCompatActivity activity;
    private String title = "";
    private int titleTextSize = 16;
    /**
     * 0 means no color was set, and the layout's own title color is kept.
     */
    @ColorRes
    private int titleTextColor;
    private int listType = TYPE_LIST;
    /**
     * Read only in grid mode; onCreateView raises values below 1 to 1.
     */
    private int columns = 1;
    private ArrayList<ItemModel> items = new ArrayList<>();
    private OnPickerCloseListener onPickerCloseListener;
    /**
     * Position of the last picked row in items. It is held here because the camera or gallery
     * result comes back later and carries only the request code.
     */
    private int pickedIndex;

    public interface OnPickerCloseListener {
        void onPickerClose(int index, Uri uri);
    }

    public void setOnPickerCloseListener(OnPickerCloseListener onPickerCloseListener) {
        this.onPickerCloseListener = onPickerCloseListener;
    }

    /**
     * Shows the sheet over the activity given to the Builder.
     */
    public void show() {
        show(activity.getSupportFragmentManager(), TAG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.picker_dialog, container, false);

        TextView pickerTitle = view.findViewById(R.id.picker_title);
        pickerTitle.setText(title);
        pickerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        // Skipping 0 avoids resolving a resource id that was never set.
        if (titleTextColor != 0) {
            pickerTitle.setTextColor(ContextCompat.getColor(view.getContext(), titleTextColor));
        }

        RecyclerView pickerList = view.findViewById(R.id.picker_list);
        // For example, TYPE_GRID with columns 0 gives a one-column grid. Any listType other than
        // TYPE_GRID gives a plain vertical list.
        RecyclerView.LayoutManager layoutManager = listType == TYPE_GRID
                ? new GridLayoutManager(view.getContext(), Math.max(columns, 1))
                : new LinearLayoutManager(view.getContext());
        // The lambdas return Unit.INSTANCE because they stand in for Kotlin function types.
        ExtensionsKt.init(pickerList, items, R.layout.picker_item, layoutManager,
                (itemView, item, position) -> {
                    bindItem(itemView, item);
                    return Unit.INSTANCE;
                },
                (item, position) -> {
                    onItemPicked(item, position);
                    return Unit.INSTANCE;
                });
        return view;
    }

    private void bindItem(View itemView, ItemModel item) {
        TextView label = itemView.findViewById(R.id.picker_item_label);
        label.setText(item.getLabel());

        ImageView icon = itemView.findViewById(R.id.picker_item_icon);
        // Rows are recycled, so visibility is set on both paths. An icon of 0 hides the image and
        // skips the background as well.
        if (item.getIcon() == 0) {
            icon.setVisibility(View.GONE);
            return;
        }
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(item.getIcon());
        if (item.hasBackground()) {
            GradientDrawable background = new GradientDrawable();
            // Any shape value other than BACKGROUND_CIRCLE, such as 0, gives a rectangle.
            background.setShape(item.getBackgroundShape() == ItemModel.BACKGROUND_CIRCLE
                    ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            background.setColor(ContextCompat.getColor(itemView.getContext(), item.getBackgroundColor()));
            icon.setBackground(background);
        }
    }

    private void onItemPicked(ItemModel item, int position) {
        // The index is stored even for a type that is neither camera nor gallery; such a pick
        // starts nothing.
        pickedIndex = position;
        if (item.getType() == ItemModel.ITEM_CAMERA) {
            // Without EXTRA_OUTPUT the camera app returns the photo as a bitmap in the result.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else if (item.getType() == ItemModel.ITEM_GALLERY) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result returns before dismiss(), so the sheet stays open for
        // another pick.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = null;
        if (requestCode == REQUEST_CAMERA) {
            Bundle extras = data.getExtras();
            // The camera's "data" extra is read as a Bitmap; a missing bundle or bitmap leaves uri
            // null.
            Bitmap photo = extras == null ? null : (Bitmap) extras.get("data");
            if (photo != null) {
                // Stored in the shared image store, so the caller gets a content Uri like the
                // gallery's.
                uri = ExtensionsKt.toUri(photo, requireContext(), "IMG_" + System.currentTimeMillis());
            }
        } else if (requestCode == REQUEST_GALLERY) {
            uri = data.getData();
        }
        // For example, a camera result without a bitmap ends here, and the listener is not called.
        if (uri == null) {
            return;
        }
        if (onPickerCloseListener != null) {
            onPickerCloseListener.onPickerClose(pickedIndex, uri);
        }
        // Dismissed only after the listener has received the index and Uri.
        dismiss();
    }

    /**
     * Defaults match the dialog's own field defaults, so an unset option behaves the same either
     * way.
     */
    public static class Builder {
        private final AppCompatActivity activity;
        private String title = "";
        private int titleTextSize = 16;
        @ColorRes
        private int titleTextColor;
        private int listType = TYPE_LIST;
        private int columns = 1;
        private ArrayList<ItemModel> items = new ArrayList<>();

        public Builder(AppCompatActivity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * In sp.
         */
        public Builder setTitleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        /**
         * A color resource id.
         */
        public Builder setTitleTextColor(@ColorRes int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        /**
         * TYPE_LIST shows one item per row; TYPE_GRID shows the given number of columns.
         */
        public Builder setListType(int listType, int columns) {
            this.listType = listType;
            this.columns = columns;
            return this;
        }

        /**
         * The list object itself is kept and later handed to the dialog.
         */
        public Builder setItems(ArrayList<ItemModel> items) {
            this.items = items;
            return this;
        }

        /**
         * Each call makes a new dialog, and every dialog made this way shares the same items list.
         */
        public PickerDialog create() {
            PickerDialog pickerDialog = new PickerDialog();
            pickerDialog.activity = activity;
            pickerDialog.title = title;
            pickerDialog.titleTextSize = titleTextSize;
            pickerDialog.titleTextColor = titleTextColor;
            pickerDialog.listType = listType;
            pickerDialog.columns = columns;
            pickerDialog.items = items;
            return pickerDialog;
        }
    }
}
