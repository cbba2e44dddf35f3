package com.zalviren.familytree.albums;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.ImageCropActivity;
import com.zalviren.familytree.activities.NewCreateAlbumActivity;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.services.UploadAlbumService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AlbumCreateTest extends AlbumSteps {

    @Test
    public void createdAlbumIsUploadedWithCroppedCaptionedPhotosAndShowsOnTheProfile() {
        String token = userWithTree(ANA, "Ana");
        ProfileActivity profile = openMyAlbumTab();

        profile.findViewById(R.id.alBtCreateAlbum).performClick();
        pickFromGallery(profile, picture("red.jpg", Color.RED), picture("green.jpg", Color.GREEN));

        ImageCropActivity crop = follow(profile, ImageCropActivity.class);
        crop.findViewById(R.id.aspBtCrop).performClick();
        runForResult(crop, CropImageActivity.class);
        ((EditText) crop.findViewById(R.id.aspEtCaption)).setText("Red door");
        RecyclerView thumbnails = crop.findViewById(R.id.aspRvSelectedPhotos);
        row(thumbnails, 1).itemView.findViewById(R.id.aicIvAlbumPic).performClick();
        ((EditText) crop.findViewById(R.id.aspEtCaption)).setText("Green field");
        crop.findViewById(R.id.aspBtDone).performClick();

        NewCreateAlbumActivity details = follow(crop, NewCreateAlbumActivity.class);
        ((EditText) details.findViewById(R.id.caEtAlbumDesc)).setText("Summer trip");
        idleFor(200);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.capEtAlbumName)).setText("Holidays");
        sheet.findViewById(R.id.capBtLocation).performClick();
        pickPlace(details, "Lisbon");
        assertEquals("Lisbon", ((Button) sheet.findViewById(R.id.capBtLocation)).getText().toString());
        onTop(ProfileActivity.class);
        sheet.findViewById(R.id.capBtDone).performClick();

        Robolectric.buildIntentService(UploadAlbumService.class, startedService(UploadAlbumService.class)).create().handleIntent();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the upload's notification", () -> shadowOf(notifications).size() == 1
                && "Album created".equals(text(shadowOf(notifications).getAllNotifications().get(0))));
        assertEquals("Creating album Holidays", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // the profile's album list refreshes on the service's broadcast
        RecyclerView grid = profile.findViewById(R.id.abRvAlbumDetails);
        waitUntil("the new album in the list", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        assertEquals(asList("Holidays"), rowTexts(grid, R.id.ablTvAlbumName));
        assertEquals(asList("2 Photos"), rowTexts(grid, R.id.ablTvPicCounts));
        JsonObject album = albumsOnServer(token).get(0).getAsJsonObject();
        assertEquals("Summer trip", album.get("description").getAsString());
        assertEquals("Lisbon", album.get("location").getAsString());
        JsonArray photos = photosOnServer(token, album.get("album_id").getAsString());
        JsonObject red = photos.get(0).getAsJsonObject(), green = photos.get(1).getAsJsonObject();
        assertEquals("Red door", red.get("description").getAsString());
        assertEquals("Green field", green.get("description").getAsString());
        // the cropped photo went up square, the other as picked (64 x 48)
        assertEquals(48, servedImage(red.get("photopath").getAsString()).getWidth());
        assertEquals(64, servedImage(green.get("photopath").getAsString()).getWidth());
    }

    private static String text(Notification n) {
        CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
        return text == null ? null : text.toString();
    }
}
