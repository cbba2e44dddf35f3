// Stand-in for MediaPicker (com.miguelgaeta.media_picker.MediaPicker): starts the camera
// (ACTION_IMAGE_CAPTURE) writing to the provider's image file, shared through the app's FileProvider
// (authority <package>.provider, as CameraService uses), and maps the result back to that file's Uri.
package com.miguelgaeta.media_picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public final class MediaPicker {
    private static final int REQUEST_CAMERA = 3871;
    // The file the last camera request writes to.
    private static File pendingFile;

    private MediaPicker() {
    }

    public interface Provider {
        Context getContext();

        File getImageFile();
    }

    public interface OnError {
        void onError(IOException e);
    }

    public interface OnResult extends OnError {
        void onCancelled();

        void onSuccess(Uri result, RequestType requestType);
    }

    public static void startForCamera(Provider provider, OnError onError) {
        Context context = provider.getContext();
        try {
            File file = provider.getImageFile();
            Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            pendingFile = file;
            ((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
        } catch (RuntimeException e) {
            onError.onError(new IOException("Cannot start the camera", e));
        }
    }

    /** Results of other request codes are left to the caller. */
    public static void handleActivityResult(Provider provider, int requestCode, int resultCode, Intent data,
                                            OnResult onResult) {
        if (requestCode != REQUEST_CAMERA) return;
        if (resultCode != Activity.RESULT_OK) {
            onResult.onCancelled();
        } else if (pendingFile == null || pendingFile.length() == 0) {
            onResult.onError(new IOException("The camera wrote no image to " + pendingFile));
        } else {
            onResult.onSuccess(Uri.fromFile(pendingFile), RequestType.CAMERA);
        }
        pendingFile = null;
    }
}
