/*
 * Follows the camera path of the new post editor, from the post screen's add button through the
 * picker dialog's camera option. The capture intent carries an output URI, and the test writes a
 * PNG to the file behind it before returning RESULT_OK. The editor must then hold exactly one
 * selected item and show it as one row.
 */
package com.zalviren.familytree.posts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.addnewpost.AddNewPostActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class NewPostTest extends PostSteps {

    @Test
    public void aPhotoTakenForANewPostIsShownInTheEditor() throws Exception {
        loginAna();
        // one external storage root for public folders and the file provider, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        PostActivity posts = openPosts();
        posts.findViewById(R.id.activityFeedAddPost).performClick();
        AddNewPostActivity editor = follow(posts, AddNewPostActivity.class);
        assertEquals("Add New Post", text(editor.getWindow().getDecorView(), R.id.tlTvHeader));

        editor.findViewById(R.id.add_to_post_textview).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.select_camera).performClick();
        // The intent is kept so the same one can be passed back in receiveResult.
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the photo to the file behind the uri (the provider's "pictures" root is external Pictures/)
        File photo = new File(new File(Environment.getExternalStorageDirectory(), "Pictures"),
                output.getPath().substring("/pictures/".length()));
        try (OutputStream out = new FileOutputStream(photo)) {
            out.write(png());
        }
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        idle();

        RecyclerView picked = editor.findViewById(R.id.recyclerview_item_selected_newpost);
        // Both counts are checked, so the adapter holding one item is not enough; the list must
        // also have laid out one row.
        assertEquals(1, picked.getAdapter().getItemCount());
        assertEquals(1, picked.getChildCount());
    }
}
