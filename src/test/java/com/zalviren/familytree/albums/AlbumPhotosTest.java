/*
 * Tests an album's photos: listing them and opening one full screen in the pager viewer, adding
 * picked photos with captions through the crop screen and the AddPhotosOfAlbum service (including
 * the failure notification when the album is gone), and deleting the shown photo from the viewer.
 * The static helpers are shared with AlbumEditTest: openAlbum opens an album and waits for its
 * photo adapter, shownPhoto reaches the view of the viewer's current page, and captions reads the
 * descriptions from the server's photo list.
 */
package com.zalviren.familytree.albums;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AlbumPhotoListActivity;
import com.zalviren.familytree.activities.ImageCropActivity;
import com.zalviren.familytree.activities.ImageViewActivity;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.services.AddPhotosOfAlbum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class AlbumPhotosTest extends AlbumSteps {

    @Test
    public void albumShowsItsPhotosAndATappedPhotoFullScreen() {
        // The first photo, "Sun", serves as the album's cover; the detail line counts three
        // photos.
        albumOnServer(userWithTree(ANA, "Ana"), "Beach", "Sun", "Sand", "Sea");
        ProfileActivity profile = openMyAlbumTab();

        AlbumPhotoListActivity album = openAlbum(profile, 0);

        assertEquals("Beach", text(album, R.id.aalpTvAlbumName));
        assertTrue(text(album, R.id.aalpTvAlbumDetail).startsWith("3 photos"));
        row(album.findViewById(R.id.aaplRvPhotos), 1).itemView.findViewById(R.id.aplIvAlbumPic).performClick();
        ImageViewActivity viewer = follow(album, ImageViewActivity.class);
        // The viewer opens on the tapped index, so index 1 shows "Sand".
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.aiVpImages)).getCurrentItem());
        assertEquals("Sand", text(shownPhoto(viewer), R.id.aivTvPhotoDesc));
    }

    @Test
    public void photosPickedInAnAlbumAreCaptionedAndAdded() {
        String token = userWithTree(ANA, "Ana");
        albumOnServer(token, "Beach", "Sun");
        ProfileActivity profile = openMyAlbumTab();
        AlbumPhotoListActivity album = openAlbum(profile, 0);

        album.findViewById(R.id.aaplLlAddPhotos).performClick();
        pickFromGallery(album, picture("dunes.jpg", Color.YELLOW), picture("shells.jpg", Color.WHITE));
        Intent cropping = waitForStartedActivity(album, ImageCropActivity.class.getName());
        ImageCropActivity crop = launch(cropping);
        ((EditText) crop.findViewById(R.id.aspEtCaption)).setText("Dunes");
        crop.findViewById(R.id.aspBtDone).performClick();
        // the crop screen closes with 203, which closes the album too: the profile is on top again
        assertTrue(crop.isFinishing());
        // Robolectric does not pass results between activities, so the crop screen's result code
        // is handed to the album screen by hand; this result is what finishes the album screen.
        shadowOf(album).receiveResult(cropping, shadowOf(crop).getResultCode(), null);
        assertTrue(album.isFinishing());
        onTop(ProfileActivity.class);

        // The upload intent is kept so the same photos can be sent again once the album has been
        // deleted.
        Intent upload = startedService(AddPhotosOfAlbum.class);
        Robolectric.buildService(AddPhotosOfAlbum.class, upload).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // "android.text" is the key behind Notification.EXTRA_TEXT; String.valueOf turns a missing
        // text into "null", which cannot match.
        waitUntil("the upload's notification", () -> shadowOf(notifications).size() == 1 && app.getString(R.string.photos_added_successfully)
                .equals(String.valueOf(shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence("android.text"))));
        RecyclerView grid = profile.findViewById(R.id.abRvAlbumDetails);
        // The profile's count goes from 1 to 3, the existing photo plus both picks.
        waitUntil("the album list refreshed", () -> rowTexts(grid, R.id.ablTvPicCounts).equals(asList("3 Photos")));
        String albumId = albumsOnServer(token).get(0).getAsJsonObject().get("album_id").getAsString();
        // Only the first pick was captioned, so the second is stored with an empty description.
        assertEquals(asList("Sun", "Dunes", ""), captions(photosOnServer(token, albumId)));

        // the same photos sent again once the album is gone: the server answers 404
        apiOk("deleteuseralbum", json("api_token", token, "album_id", albumId));
        Robolectric.buildService(AddPhotosOfAlbum.class, upload).create().startCommand(0, 1);
        // The earlier success notification may still be listed, so the test searches all
        // notifications for the failure text naming the album.
        waitUntil("the failed upload's notification", () -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                "Photos could not be uploaded to Beach".equals(String.valueOf(n.extras.getCharSequence("android.text")))));
    }

    @Test
    public void deletingThePhotoShownRemovesItFromTheAlbumAndTheViewer() {
        String token = userWithTree(ANA, "Ana");
        albumOnServer(token, "Beach", "Sun", "Sand", "Sea");
        AlbumPhotoListActivity album = openAlbum(openMyAlbumTab(), 0);
        RecyclerView photos = album.findViewById(R.id.aaplRvPhotos);
        // Opens the middle photo, "Sand", of Sun, Sand, Sea.
        row(photos, 1).itemView.findViewById(R.id.aplIvAlbumPic).performClick();
        ImageViewActivity viewer = follow(album, ImageViewActivity.class);

        shownPhoto(viewer).findViewById(R.id.aivIvDelete).performClick();
        confirm();

        String albumId = albumsOnServer(token).get(0).getAsJsonObject().get("album_id").getAsString();
        waitUntil("the photo deleted", () -> photosOnServer(token, albumId).size() == 2);
        waitUntil("the viewer rebuilt", () -> ((ViewPager) viewer.findViewById(R.id.aiVpImages)).getAdapter().getCount() == 2);
        // After index 1 is deleted, the same pager index now holds "Sea".
        assertEquals("Sea", text(shownPhoto(viewer), R.id.aivTvPhotoDesc));
        // The app shows its own toast layout, so the message is read from the toast view's text
        // field rather than from the toast's plain text.
        assertEquals("Photo Deleted Successfully", text(ShadowToast.getLatestToast().getView(), R.id.tvToast));
        // The album screen behind the viewer has dropped the photo too, leaving 2 items.
        assertEquals(2, photos.getAdapter().getItemCount());
        assertEquals(asList("Sun", "Sea"), captions(photosOnServer(token, albumId)));
    }

    /** Taps an album of the Album tab and waits for its photos. */
    static AlbumPhotoListActivity openAlbum(ProfileActivity profile, int position) {
        row(profile.findViewById(R.id.abRvAlbumDetails), position).itemView.performClick();
        AlbumPhotoListActivity album = follow(profile, AlbumPhotoListActivity.class);
        RecyclerView photos = album.findViewById(R.id.aaplRvPhotos);
        // The album screen sets its photo adapter only once the photos have loaded, so callers can
        // read rows right away.
        waitUntil("the album's photos", () -> photos.getAdapter() != null);
        return album;
    }

    /** The view of the viewer's current page. */
    static View shownPhoto(ImageViewActivity viewer) {
        ViewPager pager = viewer.findViewById(R.id.aiVpImages);
        // The page is reached as a Fragment through instantiateItem for the current position, and
        // its view is returned, so the pager's adapter is expected to serve fragments.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /**
     * Reads each photo's description in server order; the add and delete tests compare the whole
     * list, so both order and empty captions count.
     */
    static List<String> captions(JsonArray photos) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) out.add(photos.get(i).getAsJsonObject().get("description").getAsString());
        return out;
    }
}
