package com.zalviren.familytree.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalviren.familytree.AppTestCase;
import com.zalviren.familytree.Gallery;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.profile.ProfileActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Steps the album tests share. Ana's account and tree node, and any album a test needs before it
 * starts, are made on the API stand-in as her other phone would; everything else goes through the
 * app's screens.
 */
abstract class AlbumSteps extends AppTestCase {
    static final String ANA = "ana@example.com";
    static final String PASSWORD = "secret1";
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** A registered user with a "me" node in their tree; returns their api token. */
    String userWithTree(String email, String firstName) {
        api.addUser(email, PASSWORD, firstName, "Ruiz");
        String token = apiToken(email, PASSWORD);
        call("addnode", "api_token", token, "relation", "5", "firstname", firstName, "lastname", "Ruiz", "genderid", "1");
        return token;
    }

    /** The other user sends the user of this e-mail a friend request, which that user accepts. */
    void friends(String email, String token, String otherToken) {
        befriendOnServer(otherToken, token, api.userId(email));
    }

    /** An album made with setuseralbum as the app sends it: one photo for each caption. */
    void albumOnServer(String token, String name, String... captions) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String caption : captions) {
            body.addFormDataPart("photo_description[]", caption);
            body.addFormDataPart("photopath[]", "photo.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg(Color.BLUE)));
        }
        body.addFormDataPart("album_name", name).addFormDataPart("description", "").addFormDataPart("location", "")
                .addFormDataPart("api_token", token);
        post("setuseralbum", body.build());
    }

    /** The photos of an album as getuseralbumphotos answers (the first page). */
    JsonArray photosOnServer(String token, String albumId) {
        return firstPage("getuseralbumphotos", "photo_ids", json("api_token", token, "photo_album_id", albumId));
    }

    /** The user's albums as getuseralbum answers (the first page). */
    JsonArray albumsOnServer(String token) {
        return firstPage("getuseralbum", "album_ids", json("api_token", token));
    }

    private JsonArray firstPage(String endpoint, String heldIds, JsonObject body) {
        JsonArray none = new JsonArray();
        none.add("0");
        body.add(heldIds, none);
        return apiOk(endpoint, body).getAsJsonArray("result");
    }

    /** An image the stand-in serves (an uploaded photo), decoded. */
    static Bitmap servedImage(String url) {
        try (okhttp3.Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            byte[] data = response.body().bytes();
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs Ana in through the app, opens her profile from the drawer's header and taps the Albums tab. */
    ProfileActivity openMyAlbumTab() {
        TreeActivity tree = loginAs(ANA, PASSWORD);
        waitUntil("my tree downloaded", () -> new FamilyTreeDb(app).showAllRecordFamilyTable(false) > 0);
        ((NavigationView) tree.findViewById(R.id.ndNavigation)).getHeaderView(0).performClick();
        idleFor(220);
        ProfileActivity profile = follow(tree, ProfileActivity.class);
        waitUntil("the profile's tabs", () -> ((TabLayout) profile.findViewById(R.id.actProfTab)).getTabCount() == 4);
        ((TabLayout) profile.findViewById(R.id.actProfTab)).getTabAt(3).select();
        waitUntilAlbumsLoaded(profile);
        return profile;
    }

    static void waitUntilAlbumsLoaded(Activity profile) {
        waitUntil("the album list", () -> {
            RecyclerView list = profile.findViewById(R.id.abRvAlbumDetails);
            View none = profile.findViewById(R.id.llNoAlbum);
            return list != null && (list.getAdapter() != null || none.getVisibility() == View.VISIBLE);
        });
    }

    /** The text of one view in every row of a list, scrolling each row into view (which may load more). */
    static List<String> rowTexts(RecyclerView list, int textViewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView text = row == null ? null : row.itemView.findViewById(textViewId);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, row);
        return row;
    }

    /** An image file on the device's shared storage (a 64 x 48 JPEG of one colour). */
    static File picture(String name, int colour) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(colour));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    static byte[] jpeg(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Answers the picker the activity started for a result as the system's picker does when the user
     * picks these files: the gallery's content URIs in the result's ClipData.
     */
    static void pickFromGallery(Activity activity, File... files) {
        Intent picker = waitForStartedActivity(activity, Intent.ACTION_GET_CONTENT);
        assertEquals("image/*", picker.getType());
        ClipData clip = null;
        for (File file : files) {
            Uri uri = Gallery.add(file);
            if (clip == null) clip = ClipData.newRawUri(file.getName(), uri);
            else clip.addItem(new ClipData.Item(uri));
        }
        Intent result = new Intent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        result.setClipData(clip);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
    }

    /** Waits for the activity to start an intent with this action (or component class name). */
    static Intent waitForStartedActivity(Activity activity, String actionOrClass) {
        Intent[] found = new Intent[1];
        waitUntil(actionOrClass + " started", () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && (actionOrClass.equals(next.getAction())
                    || (next.getComponent() != null && next.getComponent().getClassName().equals(actionOrClass)))) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Runs the screen an activity started for a result (one that finishes on its own, as the
     * cropper and place picker stand-ins do) and hands its result back.
     */
    static void runForResult(Activity activity, Class<? extends Activity> screen) {
        Intent intent = waitForStartedActivity(activity, screen.getName());
        Activity child = launch(intent);
        shadowOf(activity).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** What the place picker hands back when the user picks a place of this name. */
    static void pickPlace(Activity activity, String name) {
        Intent picker = waitForStartedActivity(activity,
                "com.google.android.gms.location.places.ui.PlaceAutocompleteActivity");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(com.google.android.gms.location.places.ui.PlaceAutocomplete.EXTRA_PLACE_NAME, name));
    }

    /** Taps the item of the popup menu last shown. */
    static void choosePopupItem(int itemId) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no such menu item");
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /** Taps the positive button of the app's confirmation sheet. */
    static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.bottom_sheet_bt_positive).performClick();
    }

    /** The device's task list as ActivityManager reports it: this screen on top. */
    void onTop(Class<? extends Activity> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** The last start of this service the app asked for (Robolectric runs no service by itself). */
    Intent startedService(Class<?> service) {
        Intent found = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; )
            if (next.getComponent() != null && next.getComponent().getClassName().equals(service.getName())) found = next;
        assertNotNull(service.getSimpleName() + " started", found);
        return found;
    }

    private JsonObject call(String endpoint, String... keysAndValues) {
        return apiOk(endpoint, json(keysAndValues));
    }

    private JsonObject post(String endpoint, RequestBody body) {
        Request request = new Request.Builder().url(api.baseUrl() + endpoint).post(body).build();
        try (okhttp3.Response response = HTTP.newCall(request).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertEquals(endpoint + ": " + reply, 200, reply.get("status").getAsInt());
            return reply;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
