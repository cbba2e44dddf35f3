/*
 * Lets the user review the photos held in the shared Config.album, crop, caption or delete each
 * one, and send them on. The static position is the index of the photo on screen. onClickOfButtons
 * sets it, shows that photo's caption and image, and binds the buttons and caption watcher, whose
 * handlers read position when they fire. A crop result replaces the current photo's path and file.
 * Done either starts the AddPhotosOfAlbum service with the album and album id and finishes with
 * result 203, or opens NewCreateAlbumActivity for request 106 and finishes with 203 when that
 * screen returns 203.
 */
package com.zalviren.familytree.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalviren.familytree.R;
import com.zalviren.familytree.adapters.CropImageAdapter;
import com.zalviren.familytree.customviews.BottomSheetDialog;
import com.zalviren.familytree.models.Album;
import com.zalviren.familytree.models.Photo;
import com.zalviren.familytree.services.AddPhotosOfAlbum;
import com.zalviren.familytree.utils.Config;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

public class ImageCropActivity extends BaseActivity {

    private RecyclerView aspRvSelectedPhotos;
    /**
     * Index into Config.album's photo list. It is static, so every instance shares it, and it is
     * reset to 0 on creation.
     */
    private static int position;
    private ImageView aspCIVImage;
    private EditText aspEtCaption;
    private Button aspBtDone, aspBtCrop, aspBtDelete;
    private CropImageAdapter cropImageAdapter;
    /**
     * Exposes the running instance to other code; onDestroy clears it.
     */
    public static ImageCropActivity imageCropActivity;
    private boolean isNewAlbum;
    /**
     * Album id from the intent, passed to AddPhotosOfAlbum when adding photos to an existing
     * album.
     */
    private String albumid;
    private boolean isAddPhotos=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        con = this;
        imageCropActivity = this;
        setContentView(R.layout.activity_image_edit);
        // Reset before initView so the first photo is shown first.
        position = 0;
        initView();
        setPictureList();
        onClickOfButtons(position);
    }

    @Override
    protected void onDestroy() {
        // Clears the static only when it still points at this instance, so a newer instance
        // registered later stays reachable.
        if (imageCropActivity == this) {
            imageCropActivity = null;
        }
        super.onDestroy();
    }

    private void initView() {
        aspRvSelectedPhotos = findViewById(R.id.aspRvSelectedPhotos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(con, LinearLayoutManager.HORIZONTAL, false);
        aspRvSelectedPhotos.setLayoutManager(linearLayoutManager);
        aspCIVImage = findViewById(R.id.aspIVImage);
        position = 0;
        aspEtCaption = findViewById(R.id.aspEtCaption);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        aspBtCrop = findViewById(R.id.aspBtCrop);
        aspBtDone = findViewById(R.id.aspBtDone);
        aspBtDelete = findViewById(R.id.aspBtDelete);
        try {
            // Missing extras default to false, so with neither flag set Done does nothing.
            isAddPhotos = getIntent().getBooleanExtra(getString(R.string.is_photo_add), false);
            isNewAlbum = getIntent().getBooleanExtra(getString(R.string.is_newAlbum), false);
        } catch (Exception e) {
            isAddPhotos = false;
        }

        try {
            // getStringExtra returns null, not an exception, when the extra is absent.
            albumid = getIntent().getStringExtra(getString(R.string.album_id));
        } catch (Exception e) {
            albumid = "";
        }
    }

    private void setPictureList() {
        try {
            // The adapter shows Config.album's photos in a horizontal strip and is refreshed after
            // each crop, caption change and delete.
            cropImageAdapter = new CropImageAdapter(con, ((Album) Config.album));
            aspRvSelectedPhotos.setAdapter(cropImageAdapter);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 106 is the request code used to open NewCreateAlbumActivity; its 203 is passed back so
        // this screen's caller also sees it.
        if (resultCode == 203 && requestCode == 106) {
            try {
                setResult(203);
                finish();
            } catch (Exception e) {
                Log.e("activity_result", "error");
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    ((Photo) Config.album.getAlPhotoList().get(position)).setPhotoPath(resultUri.getPath());
                    cropImageAdapter.notifyDataSetChanged();
                    String realPath = getRealPathFromUri(con, resultUri);
                    String filepath = "";
                    try{
                    // An empty real path falls back to the Uri's own path, and so does any
                    // exception thrown while checking it.
                    if (realPath.equalsIgnoreCase("") ||
                            realPath.equalsIgnoreCase(null)) {
                        filepath = resultUri.getPath();
                    } else {
                        filepath = getRealPathFromUri(con, resultUri);
                    }
                    }catch (Exception e){
                        try {
                            filepath = resultUri.getPath();
                        } catch (Exception e1) {
                            Log.e("activity_result", "error");
                            return;
                        }
                    }

                    try {
                        // The photo's File is pointed at the cropped file, and the screen is
                        // refreshed at the same position so the preview and caption follow.
                        File file = new File(filepath);
                        ((Photo) Config.album.getAlPhotoList().get(position)).setFile(file);
                        onClickOfButtons(position);
                    } catch (Exception e) {
                        Log.e("activity_result", "error");
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // A crop error is logged with its cause and a generic error is shown; a
                    // cancelled crop changes nothing.
                    Log.e("activity_result", "crop error", result.getError());
                    somethingWrong(con);
                }
            } catch (Exception e) {
                Log.e("activity_result", "error");
            }
        }
    }

    /**
     * Makes the given index current, fills the caption field, rebinds the buttons and loads the
     * preview. The handlers read ImageCropActivity.position when they fire, not the parameter, so
     * they follow later changes of the index.
     */
    public void onClickOfButtons(int position) {
        ImageCropActivity.position = position;
        try {
            // Errors such as an index past the end of the list are ignored, and the field keeps
            // its text.
            aspEtCaption.setText(((Photo) Config.album.getAlPhotoList().get(ImageCropActivity.position)).getPhotoDesc());
        } catch (Exception ignored) {
        }
        aspBtCrop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Crops the current photo's file with the cropper library; the result comes back
                // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(Uri.fromFile(new File(((Photo) Config.album.getAlPhotoList().get(ImageCropActivity.position)).getPhotoPath())))
                        .start(ImageCropActivity.this);
            }
        });

        aspBtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isConnectedToInternet()) {
                        // The two flags are checked separately. Adding to an existing album starts
                        // the upload service and closes with 203; a new album goes on to
                        // NewCreateAlbumActivity.
                        if (isAddPhotos) {
                            Intent myServiceIntent = new Intent(con, AddPhotosOfAlbum.class);
                            myServiceIntent.putExtra(con.getString(R.string.photo_data), ((Album) Config.album));
                            myServiceIntent.putExtra(con.getString(R.string.album_id), albumid);
                            con.startService(myServiceIntent);
                            setResult(203);
                            finish();
                        }
                        if (isNewAlbum) {
                            Intent intent = new Intent(con, NewCreateAlbumActivity.class);
                            intent.putExtra(con.getString(R.string.album_data), ((Album) Config.album));
                            intent.putExtra(getString(R.string.is_newAlbum), true);
                            startActivityForResult(intent, 106);
                        }
                    } else noInternet(con);
                } catch (Exception ignored) {
                }
            }
        });

        aspEtCaption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ((Photo) Config.album.getAlPhotoList().get(ImageCropActivity.position)).setPhotoDesc(aspEtCaption.getText().toString());
                try {
                    cropImageAdapter.notifyDataSetChanged();
                } catch (Exception ignored) {
                }
            }
        });

        aspBtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for confirmation in a bottom sheet before removing anything.
                BottomSheetDialog.getInstance(con).setDialogActionListener(new BottomSheetDialog.DialogActionListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        try {

                            // Deleting the only photo empties the shared album and leaves the
                            // screen.
                            if (((Album) Config.album).getAlPhotoList().size() == 1) {
                                Config.album = new Album();
                                onBackPressed();
                            } else {
                                ((Album) Config.album).getAlPhotoList().remove(ImageCropActivity.position);
                                cropImageAdapter.notifyDataSetChanged();
                                // Stay on the first photo when the first one was deleted
                                if (ImageCropActivity.position - 1 < 0) {
                                    onClickOfButtons(ImageCropActivity.position);
                                } else {
                                    onClickOfButtons(ImageCropActivity.position - 1);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNegativeBtnClicked() {

                    }
                })
                        .setTheme(R.style.bottom_sheet_dialog)
                        .setPositiveBtnText(getString(R.string.delete))
                        .setNegativeBtnText(getString(R.string.cancel))
                        .openDialog(getString(R.string.delete_picture), getString(R.string.delete_pic));

            }
        });
        try {
            // Loads the current photo's path into the preview; errors such as an empty list are
            // ignored.
            Glide.with(con).load(((Photo) Config.album.getAlPhotoList().get(ImageCropActivity.position)).getPhotoPath()).into(aspCIVImage);
        } catch (Exception ignored) {
        }
    }
}
