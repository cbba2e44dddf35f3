/*
 * Tests album creation end to end against a fake server: picking pictures, cropping and captioning
 * them, filling in the album's name, description and place, and running the upload service. It
 * then checks the notification, the refreshed album list on the profile, and the stored albums and
 * photos. A second test starts the create screen directly, in edit mode and in pick mode. A third
 * adds photos on the new album's details screen before upload. The last test builds the multipart
 * bodies with PostHandler and checks the order of their parts, and checks that the counting
 * wrapper reports the whole body. Robolectric runs started services only when asked, so each
 * upload test builds the started service from its recorded intent and runs it synchronously.
 */
package com.zalviren.familytree.albums;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AlbumPhotoListActivity;
import com.zalviren.familytree.activities.CreateAlbumActivity;
import com.zalviren.familytree.activities.ImageCropActivity;
import com.zalviren.familytree.activities.NewCreateAlbumActivity;
import com.zalviren.familytree.handlers.PostHandler;
import com.zalviren.familytree.models.Album;
import com.zalviren.familytree.models.Photo;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.services.UploadAlbumService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.CountingRequestBody;
import com.zalviren.familytree.utils.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okio.Buffer;

public class AlbumCreateTest extends AlbumSteps {

    @Test
    public void createdAlbumIsUploadedWithCroppedCaptionedPhotosAndShowsOnTheProfile() {
        // The first album already on the server lets the test check that the new one is listed
        // ahead of it.
        String token = userWithTree(ANA, "Ana");
        albumOnServer(token, "Beach", "Sun");
        ProfileActivity profile = openMyAlbumTab();

        assertTrue(profile.findViewById(R.id.alBtCreateAlbum).isShown());
        Config.album = new Album(); // as an edit of another album leaves it
        // This location must not leak into the new album: the details screen later receives an
        // album whose location is "".
        Config.album.setAlbumLocation("Porto");
        profile.findViewById(R.id.alBtCreateAlbum).performClick();
        // Pictures are 64 x 48 in solid colours, so the served images can be told apart by width
        // after upload.
        pickFromGallery(profile, picture("red.jpg", Color.RED), picture("green.jpg", Color.GREEN));

        ImageCropActivity crop = follow(profile, ImageCropActivity.class);
        crop.findViewById(R.id.aspBtCrop).performClick();
        // Crops only the first picture; the second goes up as picked, which the two width checks
        // at the end rely on.
        runForResult(crop, CropImageActivity.class);
        ((EditText) crop.findViewById(R.id.aspEtCaption)).setText("Red door");
        RecyclerView thumbnails = crop.findViewById(R.id.aspRvSelectedPhotos);
        // Selecting thumbnail 1 switches the caption field to the green picture, so the next text
        // becomes its caption and "Red door" stays with the first.
        row(thumbnails, 1).itemView.findViewById(R.id.aicIvAlbumPic).performClick();
        ((EditText) crop.findViewById(R.id.aspEtCaption)).setText("Green field");
        // the pictures are in before Done: the next screen resets Config.album, which the thumbnail
        // strip reads whenever a late picture lays it out again
        waitUntil("the crop screen's pictures", () -> {
            // The wait passes only when the large preview and every thumbnail laid out so far have
            // a drawable; with no thumbnail children, only the preview counts.
            boolean shown = ((ImageView) crop.findViewById(R.id.aspIVImage)).getDrawable() != null;
            for (int i = 0; i < thumbnails.getChildCount(); i++)
                shown &= ((ImageView) thumbnails.getChildAt(i).findViewById(R.id.aicIvAlbumPic)).getDrawable() != null;
            return shown;
        });
        crop.findViewById(R.id.aspBtDone).performClick();

        NewCreateAlbumActivity details = follow(crop, NewCreateAlbumActivity.class);
        // Although Config.album held "Porto" before the flow started, the album handed to the
        // details screen carries an empty location.
        assertEquals("", ((Album) details.getIntent().getSerializableExtra(app.getString(R.string.album_data))).getAlbumLocation());
        ((EditText) details.findViewById(R.id.caEtAlbumDesc)).setText("Summer trip");
        // The name and place sheet appears shortly after the details screen opens, so the test
        // lets the looper run before taking the latest dialog.
        idleFor(200);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.capEtAlbumName)).setText("Holidays");
        sheet.findViewById(R.id.capBtLocation).performClick();
        pickPlace(details, "Lisbon");
        // The place button shows the chosen place, and this value is what ends up as the album's
        // location on the server.
        assertEquals("Lisbon", ((Button) sheet.findViewById(R.id.capBtLocation)).getText().toString());
        onTop(ProfileActivity.class);
        sheet.findViewById(R.id.capBtDone).performClick();

        // Takes the intent the app started for the upload service and runs it synchronously with
        // handleIntent.
        Robolectric.buildIntentService(UploadAlbumService.class, startedService(UploadAlbumService.class)).create().handleIntent();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The upload posts a single notification whose text ends as "Album created"; its title
        // names the album.
        waitUntil("the upload's notification", () -> shadowOf(notifications).size() == 1
                && "Album created".equals(text(shadowOf(notifications).getAllNotifications().get(0))));
        assertEquals("Creating album Holidays", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // the profile's album list refreshes on the service's broadcast
        RecyclerView grid = profile.findViewById(R.id.abRvAlbumDetails);
        waitUntil("the new album in the list", () -> grid.getAdapter().getItemCount() == 2);
        // Newest album first: the new "Holidays" with its 2 photos is listed above the older
        // "Beach" with 1; the app shows "1 Photos" without singular handling.
        assertEquals(asList("Holidays", "Beach"), rowTexts(grid, R.id.ablTvAlbumName));
        assertEquals(asList("2 Photos", "1 Photos"), rowTexts(grid, R.id.ablTvPicCounts));
        // Index 0 is the new album, matching the newest-first order seen in the list.
        JsonObject album = albumsOnServer(token).get(0).getAsJsonObject();
        assertEquals("Summer trip", album.get("description").getAsString());
        assertEquals("Lisbon", album.get("location").getAsString());
        JsonArray photos = photosOnServer(token, album.get("album_id").getAsString());
        // Photos come back in the order they were picked: red first, then green.
        JsonObject red = photos.get(0).getAsJsonObject(), green = photos.get(1).getAsJsonObject();
        assertEquals("Red door", red.get("description").getAsString());
        assertEquals("Green field", green.get("description").getAsString());
        // the cropped photo went up square, the other as picked (64 x 48)
        assertEquals(48, servedImage(red.get("photopath").getAsString()).getWidth());
        assertEquals(64, servedImage(green.get("photopath").getAsString()).getWidth());
    }

    @Test
    public void createAlbumScreenStartedDirectlyEditsAnAlbumOrSendsPickedPhotosToCropping() {
        String token = userWithTree(ANA, "Ana");
        albumOnServer(token, "Beach", "Sun");
        loginAs(ANA, PASSWORD);

        // with is_edit it edits the album it is given
        Album beach = new Gson().fromJson(albumsOnServer(token).get(0), Album.class);
        CreateAlbumActivity edit = launch(new Intent(app, CreateAlbumActivity.class)
                .putExtra(app.getString(R.string.is_edit), true).putExtra(app.getString(R.string.album_data), beach));
        // With is_edit set, the name sheet opens straight away, prefilled with the given album's
        // name.
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("Beach", ((EditText) form.findViewById(R.id.capEtAlbumName)).getText().toString());
        ((EditText) form.findViewById(R.id.capEtAlbumName)).setText("Beach days");
        ((EditText) edit.findViewById(R.id.caEtAlbumDesc)).setText("A sunny week");
        form.findViewById(R.id.capBtLocation).performClick();
        pickPlace(edit, "Porto");
        form.findViewById(R.id.capBtDone).performClick();
        // Saving an edit leads to the album's photo list screen, which shows the new name, and the
        // server holds all three changed fields.
        AlbumPhotoListActivity edited = follow(edit, AlbumPhotoListActivity.class);
        assertEquals("Beach days", ((TextView) edited.findViewById(R.id.aalpTvAlbumName)).getText().toString());
        JsonObject saved = albumsOnServer(token).get(0).getAsJsonObject();
        assertEquals(asList("Beach days", "A sunny week", "Porto"), asList(saved.get("album_name").getAsString(),
                saved.get("description").getAsString(), saved.get("location").getAsString()));

        // without is_edit it opens the picker, lists the picks and hands them to the crop screen
        CreateAlbumActivity create = launch(CreateAlbumActivity.class);
        pickFromGallery(create, picture("red.jpg", Color.RED), picture("green.jpg", Color.GREEN));
        assertEquals(2, ((RecyclerView) create.findViewById(R.id.acaRvSelectedImageList)).getAdapter().getItemCount());
        // The crop screen gets its pictures only through the intent the create screen started;
        // launching that intent shows both picks arrive.
        ImageCropActivity crop = launch(waitForStartedActivity(create, ImageCropActivity.class.getName()));
        assertEquals(2, ((RecyclerView) crop.findViewById(R.id.aspRvSelectedPhotos)).getAdapter().getItemCount());
    }

    @Test
    public void photosAddedOnTheNewAlbumsDetailsAreListedAndUploadedWithIt() {
        String token = userWithTree(ANA, "Ana");
        loginAs(ANA, PASSWORD);
        Album album = new Album();
        // The album already holds one captioned photo, as the crop screen would hand it over; the
        // screen's add button appends a second picture.
        album.setAlPhotoList(new ArrayList<>(asList(photo(picture("red.jpg", Color.RED), "Red door"))));
        NewCreateAlbumActivity details = launch(new Intent(app, NewCreateAlbumActivity.class)
                .putExtra(app.getString(R.string.album_data), album).putExtra(app.getString(R.string.is_newAlbum), true));

        details.findViewById(R.id.caLlAddPhotos).performClick();
        pickFromGallery(details, picture("green.jpg", Color.GREEN));
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.acaRvSelectedImageList)).getAdapter().getItemCount());
        idleFor(200);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.capEtAlbumName)).setText("Holidays");
        onTop(ProfileActivity.class);
        sheet.findViewById(R.id.capBtDone).performClick();

        Robolectric.buildIntentService(UploadAlbumService.class, startedService(UploadAlbumService.class)).create().handleIntent();
        waitUntil("the album on the server", () -> albumsOnServer(token).size() == 1);
        String albumId = albumsOnServer(token).get(0).getAsJsonObject().get("album_id").getAsString();
        // The photo added on the details screen never got a caption, so it is stored with an empty
        // description after the red one.
        assertEquals(asList("Red door", ""), AlbumPhotosTest.captions(photosOnServer(token, albumId)));
    }

    @Test
    public void uploadBodiesPairEachPhotoWithItsCaptionThenNameTheAlbumOrTheAlbumAddedTo() throws IOException {
        // The API token is read from SharedPref when the body is built, and it appears as the last
        // part.
        SharedPref.getInstance().setApiToken("token-1");
        Album album = new Album();
        album.setAlbumName("Trip");
        album.setAlbumDesc("By the sea");
        album.setAlbumLocation("Faro");
        album.setAlPhotoList(new ArrayList<>(asList(photo(picture("a.jpg", Color.RED), "First"),
                photo(picture("b.png", Color.BLUE), "Second"))));

        // With a null album id the body describes a new album: each caption comes just before its
        // file, then album_name, description and location, then api_token. Each file's content
        // type follows its extension: a.jpg is image/jpg and b.png is image/png.
        MultipartBody create = (MultipartBody) new PostHandler(app).getRequestBody(album, null);
        assertEquals(asList("photo_description[]=First", "photopath[]:a.jpg:image/jpg", "photo_description[]=Second",
                "photopath[]:b.png:image/png", "album_name=Trip", "description=By the sea", "location=Faro",
                "api_token=token-1"), parts(create));
        // With an album id, here "7", the same photo parts are followed by photo_album_id instead
        // of the album's own fields.
        MultipartBody add = (MultipartBody) new PostHandler(app).getRequestBody(album, "7");
        assertEquals(asList("photo_description[]=First", "photopath[]:a.jpg:image/jpg", "photo_description[]=Second",
                "photopath[]:b.png:image/png", "photo_album_id=7", "api_token=token-1"), parts(add));

        // the upload's progress counts every byte sent, up to the whole body
        long[] progress = new long[2];
        // The callback keeps only its latest values, so the asserts check the final report, which
        // must equal the full content length for both bytes written and total.
        new CountingRequestBody(create, (written, length) -> {
            progress[0] = written;
            progress[1] = length;
        }).writeTo(new Buffer());
        assertEquals(create.contentLength(), progress[0]);
        assertEquals(create.contentLength(), progress[1]);
    }

    /**
     * Builds a photo as the crop flow would: the file, its path and its caption.
     */
    private static Photo photo(File file, String caption) {
        Photo photo = new Photo();
        photo.setFile(file);
        photo.setPhotoPath(file.getPath());
        photo.setPhotoDesc(caption);
        return photo;
    }

    /** Each part as name=value, or name:filename:type for files. */
    private static List<String> parts(MultipartBody body) throws IOException {
        // Every part is expected to carry a Content-Disposition header, as form-data parts do. For
        // a file part, the header form-data; name="photopath[]"; filename="a.jpg" with type
        // image/jpg gives "photopath[]:a.jpg:image/jpg". A plain field's body is written out and
        // read back as UTF-8, giving for example "album_name=Trip".
        List<String> out = new ArrayList<>();
        for (MultipartBody.Part part : body.parts()) {
            String disposition = part.headers().get("Content-Disposition");
            String name = disposition.replaceAll(".*; name=\"([^\"]*)\".*", "$1");
            if (disposition.contains("filename=")) {
                out.add(name + ":" + disposition.replaceAll(".*filename=\"([^\"]*)\".*", "$1") + ":" + part.body().contentType());
            } else {
                Buffer value = new Buffer();
                part.body().writeTo(value);
                out.add(name + "=" + value.readUtf8());
            }
        }
        return out;
    }

    /**
     * Returns null when the notification has no text yet; the callers compare with the literal
     * first, so a null text just fails that check without throwing.
     */
    private static String text(Notification n) {
        CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
        return text == null ? null : text.toString();
    }
}
