/*
 * Helpers for choosing an image from an Activity context. The public entry, uploadImage, asks for
 * camera permission first and then storage permissions through Permissive. Only when both are
 * granted does it show a PickerDialog with camera and gallery items, and the picked Uri goes to
 * ProfileActivity or AddMemberActivity. Other helpers launch the camera (request 102), a system
 * picker (103) or Matisse (104) on the context cast to Activity. The static fileUri is the one
 * piece of state shared across calls, and each launch or pick overwrites it. Output files are
 * named by a timestamp that changes once per second.
 */
package com.zalviren.familytree.services;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddMemberActivity;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.interfaces.ImageUploadListener;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.utils.Config;
import com.github.jksiezni.permissive.PermissionsGrantedListener;
import com.github.jksiezni.permissive.PermissionsRefusedListener;
import com.github.jksiezni.permissive.Permissive;
import com.dalbera.components.picker.ItemModel;
import com.dalbera.components.picker.PickerDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CameraService {
    /**
     * Holds the most recent output or picked Uri. It is set by callCamera, callGallery and the
     * picker close listener, and is null until one of them runs.
     */
    public static Uri fileUri;
    /**
     * Folder created under the external storage root by getOutputMediaFile and
     * getOutputMediaFileUri.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Family Of Friends";
    private static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * On SDK above 23, a file Uri passed to another app throws FileUriExposedException, so this
     * branch makes a real file and shares it through FileProvider. Older versions pass a plain
     * file Uri. Exceptions are only logged.
     */
    private void callCamera(Context con) {
        try {

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if(Build.VERSION.SDK_INT>23)
            {
                if (cameraIntent.resolveActivity(con.getPackageManager()) != null)
                {
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (Exception ex) {
                        // If the file cannot be made, the camera is not launched at all.
                        return;
                    }
                    if (photoFile != null) {
                        // FileProvider.getUriForFile throws IllegalArgumentException unless a
                        // provider is registered for this authority. That exception falls to the
                        // outer catch and is logged.
                        String authorities = "com.zalviren.familytree.provider";
                        fileUri = FileProvider.getUriForFile(con,
                                authorities,
                                photoFile);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    }
                }
            }
            else
            {
                cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                fileUri = getOutputMediaFileUri(con);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            }

            ((Activity) con).startActivityForResult(cameraIntent, 102);
        } catch (Exception e) {
            Log.e("camera", e.getMessage());
        }
    }

    /**
     * Opens a chooser for ACTION_PICK on internal images. The crop, aspect, 1000 by 1000 output
     * size and return-data extras only take effect in pickers that read them. The output target is
     * written to fileUri first.
     */
    private void callGallery(Context con) {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        i.setType("image/*");
        i.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri(con);
        i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        i.putExtra("aspectX", 0);
        i.putExtra("aspectY", 0);
        i.putExtra("outputX", 1000);
        i.putExtra("outputY", 1000);
        i.putExtra("return-data", true);
        ((Activity) con).startActivityForResult(Intent.createChooser(i, "Complete action using"), 103);
    }

    /**
     * Builds the name JPEG_ plus a yyyyMMdd_HHmmss timestamp plus _.jpg in the public Pictures
     * directory. Two calls in the same second produce the same path, and createNewFile then leaves
     * the existing file in place.
     */
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File file = new File(storageDir, imageFileName + ".jpg");
        try {
            // The mkdirs result is ignored. If the folder is missing, createNewFile throws
            // IOException, which is printed, and the File is still returned.
            storageDir.mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Offers two items, camera and gallery. On close, the returned Uri is stored in fileUri and
     * forwarded to ProfileActivity or AddMemberActivity. Any other context only updates fileUri. A
     * context that is not an AppCompatActivity fails the cast in the builder.
     */
    private void createUniversalMediaImagePickerDialog(Context con) {
        ItemModel item1 = new ItemModel(ItemModel.ITEM_CAMERA, "Take a picture", 0, false, ItemModel.BACKGROUND_CIRCLE, R.color.colorPrimary);
        ItemModel item2 = new ItemModel(ItemModel.ITEM_GALLERY, "Choose From Gallery", 0, false, ItemModel.BACKGROUND_CIRCLE, R.color.colorPrimary);

        ArrayList<ItemModel> list = new ArrayList<>();
        list.add(item1);
        list.add(item2);

        PickerDialog myDialogFragment = new PickerDialog.Builder((AppCompatActivity) con)
                .setTitle("Choose a option")
                .setTitleTextSize(16)
                .setTitleTextColor(R.color.colorPrimary)
                .setListType(PickerDialog.TYPE_LIST, 0)
                .setItems(list)
                .create();

        myDialogFragment.setOnPickerCloseListener((index, files) -> {
            Log.d("addmember","image upload");
            fileUri = files;
            if (con instanceof ProfileActivity) {
                ((ProfileActivity) con).setSelectedProfilePictureUri(files);
            } else if (con instanceof AddMemberActivity) {
                ((AddMemberActivity) con).setSelectedProfilePictureUri(files);
            }
        });

        myDialogFragment.show();
    }

    /**
     * Only Confirm calls onDeleteImage; Cancel just dismisses the dialog.
     */
    private void deletePhoto(Context con, ImageUploadListener imageUploadListener) {
        new AlertDialog.Builder(con)
                .setMessage("Are you sure you want to remove photo?")
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        imageUploadListener.onDeleteImage();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * returning image file
     */
    public static File getOutputMediaFile() {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStorageDirectory().getAbsolutePath(),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                // Returns null when the folder cannot be created, so callers must handle a null
                // File.
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // Only builds the path; nothing is created on disk. Calls within the same second return
        // the same path.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    /**
     * Uses the same folder and name rule as getOutputMediaFile, but wraps the path in a Uri.
     * Returns null when the folder cannot be created.
     */
    private Uri getOutputMediaFileUri(Context con) {

        File mediaStorageDir = new File(
                Environment
                        .getExternalStorageDirectory().getAbsolutePath(),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT > 23) {
            // The authority is the package name plus ".provider". It matches the literal in
            // callCamera only when the package name is com.zalviren.familytree.
            String authorities = con.getApplicationContext().getPackageName() + ".provider";
            uri = FileProvider.getUriForFile(con,
                    authorities,
                    mediaFile);
        } else {
            uri = Uri.fromFile(mediaFile);
        }
        return uri;
    }


    /**
     * Asks for camera, read and write storage in one request. Matisse opens only when all three
     * names are found in the granted array; otherwise a grant-permission toast is shown.
     * Exceptions are swallowed.
     */
    private void uploadFromMattise(final Context con) {
        final BaseActivity ba = new BaseActivity();
        new Permissive.Request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .whenPermissionsGranted(new PermissionsGrantedListener() {
                    @Override
                    public void onPermissionsGranted(String[] permissions) {
                        try {
                            boolean isWriteExternalStoragePermission = false;
                            boolean isReadExternalStoragePermission = false;
                            boolean isCameraPermission = false;
                            // Sets one flag for each permission name found, so the check below
                            // needs every flag set.
                            for (String permission : permissions) {
                                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    isWriteExternalStoragePermission = true;
                                }
                                if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    isReadExternalStoragePermission = true;
                                }
                                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    isWriteExternalStoragePermission = true;
                                }

                                if (permission.equals(Manifest.permission.CAMERA)) {
                                    isCameraPermission = true;
                                }
                            }
                            if (isWriteExternalStoragePermission && isReadExternalStoragePermission && isCameraPermission) {

                                // Limits the gallery to PNG and JPEG with no in-picker capture and
                                // a single selection, loads thumbnails at 0.85 scale with Glide,
                                // and returns under request code 104.
                                Matisse.from((Activity) con)
                                        .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                                        .capture(false)
                                        .maxSelectable(1)
                                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                        .thumbnailScale(0.85f)
                                        .imageEngine(new GlideEngine())
                                        .forResult(104);

                            } else {
                                ba.createToast(con.getString(R.string.grant_permission), con);
                            }
                        } catch (Exception e) {
                        }
                    }

                }).whenPermissionsRefused(new PermissionsRefusedListener() {
            @Override
            public void onPermissionsRefused(String[] permissions) {
                try {
                    ba.createToast(con.getString(R.string.grant_permission), con);
                } catch (Exception e) {
                }
            }
        }).execute((Activity) con);
    }

    /**
     * Storage permissions are requested only after the camera grant, and a refusal at either stage
     * does nothing. isPhotoExist and imageUploadListener are not read on this path.
     */
    public void uploadImage(final Context con, boolean isPhotoExist, final ImageUploadListener imageUploadListener) {
        new Permissive.Request(Manifest.permission.CAMERA)
                .whenPermissionsGranted(new PermissionsGrantedListener() {
                    @Override
                    public void onPermissionsGranted(String[] permissions) {
                        new Permissive.Request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .whenPermissionsGranted(new PermissionsGrantedListener() {
                                    @Override
                                    public void onPermissionsGranted(String[] permissions) {
                                        try {
                                            createUniversalMediaImagePickerDialog(con);
                                        } catch (Exception e) {
                                            // Failures while building the dialog, such as a
                                            // context that is not an AppCompatActivity, are
                                            // reported through trackException instead of crashing.
                                            Config.getInstance().trackException(e);
                                        }
                                    }
                                }).whenPermissionsRefused(new PermissionsRefusedListener() {
                            @Override
                            public void onPermissionsRefused(String[] permissions) {

                            }
                        }).execute((Activity) con);
                    }
                }).whenPermissionsRefused(new PermissionsRefusedListener() {
            @Override
            public void onPermissionsRefused(String[] permissions) {

            }
        }).execute((Activity) con);
    }
}
