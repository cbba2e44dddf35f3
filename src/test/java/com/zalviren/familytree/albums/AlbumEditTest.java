/*
 * Tests changing an existing album from its photo list screen: editing the name, description and
 * place, adding photos through the crop screen, and deleting the album from its menu. Each change
 * is checked both on screen and on the fake server. The private helper opens the album's menu and
 * follows it to the edit screen, and the caption and text helpers are shared with AlbumPhotosTest.
 */
package com.zalviren.familytree.albums;

import static com.zalviren.familytree.albums.AlbumPhotosTest.captions;
import static com.zalviren.familytree.albums.AlbumPhotosTest.openAlbum;
import static com.zalviren.familytree.albums.AlbumPhotosTest.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AlbumPhotoListActivity;
import com.zalviren.familytree.activities.EditAlbumActivity;
import com.zalviren.familytree.activities.ImageCropActivity;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.services.AddPhotosOfAlbum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AlbumEditTest extends AlbumSteps {

    @Test
    public void editedNameDescriptionAndPlaceAreSavedAndShown() {
        String token = userWithTree(ANA, "Ana");
        albumOnServer(token, "Beach", "Sun");
        // Position 0 is the only album here, "Beach" with one photo.
        AlbumPhotoListActivity album = openAlbum(openMyAlbumTab(), 0);

        EditAlbumActivity edit = editDetails(album);
        ((EditText) edit.findViewById(R.id.caEtAlbumDesc)).setText("A sunny week");
        // The name sheet appears after the edit screen opens, so the looper runs first; the sheet
        // is prefilled with the album's current name.
        idleFor(200);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Beach", ((EditText) sheet.findViewById(R.id.capEtAlbumName)).getText().toString());
        ((EditText) sheet.findViewById(R.id.capEtAlbumName)).setText("Beach days");
        sheet.findViewById(R.id.capBtLocation).performClick();
        pickPlace(edit, "Porto");
        sheet.findViewById(R.id.capBtDone).performClick();

        // Saving returns to a fresh photo list screen, whose header shows all three edited values.
        AlbumPhotoListActivity edited = follow(edit, AlbumPhotoListActivity.class);
        assertEquals("Beach days", text(edited, R.id.aalpTvAlbumName));
        assertEquals("A sunny week", text(edited, R.id.aalpTvAlbumDescription));
        assertEquals("Porto", text(edited, R.id.aalpTvLocation));
        JsonObject saved = albumsOnServer(token).get(0).getAsJsonObject();
        assertEquals(asList("Beach days", "A sunny week", "Porto"), asList(saved.get("album_name").getAsString(),
                saved.get("description").getAsString(), saved.get("location").getAsString()));

        // renamed once more, and only renamed: the description and the place stay
        EditAlbumActivity rename = editDetails(edited);
        // When only the name changes, the description and place saved earlier must come back
        // unchanged, so the edit must not blank fields it did not touch.
        idleFor(200);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.capEtAlbumName)).setText("Beach week");
        ShadowDialog.getLatestDialog().findViewById(R.id.capBtDone).performClick();
        follow(rename, AlbumPhotoListActivity.class);
        saved = albumsOnServer(token).get(0).getAsJsonObject();
        assertEquals(asList("Beach week", "A sunny week", "Porto"), asList(saved.get("album_name").getAsString(),
                saved.get("description").getAsString(), saved.get("location").getAsString()));
    }

    @Test
    public void photosPickedWhileEditingAreCaptionedAndAddedToTheAlbum() {
        String token = userWithTree(ANA, "Ana");
        albumOnServer(token, "Beach", "Sun");
        AlbumPhotoListActivity album = openAlbum(openMyAlbumTab(), 0);
        EditAlbumActivity edit = editDetails(album);

        edit.findViewById(R.id.caLlAddPhotos).performClick();
        pickFromGallery(edit, picture("dunes.jpg", Color.YELLOW));
        ImageCropActivity crop = launch(waitForStartedActivity(edit, ImageCropActivity.class.getName()));
        ((EditText) crop.findViewById(R.id.aspEtCaption)).setText("Dunes");
        crop.findViewById(R.id.aspBtDone).performClick();

        // AddPhotosOfAlbum is started as an ordinary service, so the test runs onStartCommand
        // itself with flags 0 and start id 1; the upload then finishes asynchronously, hence the
        // wait.
        Robolectric.buildService(AddPhotosOfAlbum.class, startedService(AddPhotosOfAlbum.class)).create().startCommand(0, 1);
        String albumId = albumsOnServer(token).get(0).getAsJsonObject().get("album_id").getAsString();
        waitUntil("the photo added", () -> photosOnServer(token, albumId).size() == 2);
        // The added photo is appended after the album's existing photo and keeps the caption typed
        // on the crop screen.
        assertEquals(asList("Sun", "Dunes"), captions(photosOnServer(token, albumId)));
    }

    @Test
    public void deletedAlbumLeavesTheProfilesAlbumList() {
        String token = userWithTree(ANA, "Ana");
        albumOnServer(token, "Beach", "Sun");
        albumOnServer(token, "Wedding", "Vows");
        // The list is newest first, so the older "Beach" is at position 1, as the next assert
        // confirms.
        AlbumPhotoListActivity album = openAlbum(openMyAlbumTab(), 1);
        assertEquals("Beach", text(album, R.id.aalpTvAlbumName));

        album.findViewById(R.id.tlMenu).performClick();
        choosePopupItem(R.id.album_delete);
        // Deleting needs confirmation, and only after that does the app return to the profile.
        confirm();

        ProfileActivity profile = follow(album, ProfileActivity.class);
        // The profile reloads its albums from the server, so the rows are read only after that
        // load finishes.
        waitUntilAlbumsLoaded(profile);
        assertEquals(asList("Wedding"), rowTexts((RecyclerView) profile.findViewById(R.id.abRvAlbumDetails), R.id.ablTvAlbumName));
        assertEquals(1, albumsOnServer(token).size());
    }

    /** Opens the album's menu and its "Edit details" screen. */
    private EditAlbumActivity editDetails(AlbumPhotoListActivity album) {
        album.findViewById(R.id.tlMenu).performClick();
        choosePopupItem(R.id.album_edit_details);
        return follow(album, EditAlbumActivity.class);
    }
}
