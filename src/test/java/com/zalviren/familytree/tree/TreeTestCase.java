package com.zalviren.familytree.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.otaliastudios.zoom.ZoomLayout;
import com.zalviren.familytree.AppTestCase;
import com.zalviren.familytree.Gallery;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddMemberActivity;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.services.DataSync;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Steps of the own-tree screens shared by the tests of this package. */
public abstract class TreeTestCase extends AppTestCase {
    protected static final String EMAIL = "ana@example.com";
    protected static final String PASSWORD = "secret1";

    /** Who started each screen for a result, and with which intent. */
    private final Map<Activity, Object[]> startedBy = new HashMap<>();

    protected TreeActivity myTree() {
        return loginAs(EMAIL, PASSWORD);
    }

    /** Waits for the activity to start another one for a result and starts that one. */
    protected <T extends Activity> T openForResult(Activity from, Class<T> expected) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitUntil(expected.getSimpleName() + " started for a result from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null
                        && next[0].requestCode >= 0 && next[0].intent.getComponent() != null
                        && next[0].intent.getComponent().getClassName().equals(expected.getName()));
        T started = launch(next[0].intent);
        startedBy.put(started, new Object[]{from, next[0].intent});
        return started;
    }

    /** Waits for the screen to finish and hands its result to the screen that started it. */
    protected void backFrom(Activity child) {
        waitUntil(child.getClass().getSimpleName() + " finished", child::isFinishing);
        Object[] by = startedBy.remove(child);
        assertNotNull(child.getClass().getSimpleName() + " was started for a result", by);
        shadowOf((Activity) by[0]).receiveResult((Intent) by[1], shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the DataSync services the screens started, as Android would. Their uploads run one
     * after another, and the busy main thread gets their results only after the last has run.
     */
    protected void sync() {
        PausedExecutorService uploads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(uploads);
        try {
            boolean started = false;
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent() == null || !i.getComponent().getClassName().equals(DataSync.class.getName())) continue;
                Robolectric.buildService(DataSync.class, i).create().startCommand(0, 1);
                started = true;
            }
            assertTrue("the screen started DataSync", started);
            uploads.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
            uploads.shutdown();
        }
    }

    /** Whether local changes still wait for DataSync. */
    protected boolean pendingUploads() {
        return new FamilyTreeDb(app).isUploadDataToServer();
    }

    /** The person's node in the drawn tree (the one-person view holding the name). */
    protected static View node(TreeActivity tree, String firstName) {
        for (View v : all(tree.findViewById(R.id.artConstraintTree)))
            if (v.getId() == R.id.uvTvName && firstName.contentEquals(((TextView) v).getText())) {
                View p = v;
                while (p.findViewById(R.id.uvAddMember) == null) p = (View) p.getParent();
                return p;
            }
        throw new AssertionError(firstName + " is not drawn; drawn: " + drawnNames(tree));
    }

    /** Where the person's node is on the screen. */
    protected static int x(TreeActivity tree, String name) {
        return location(tree, name)[0];
    }

    protected static int y(TreeActivity tree, String name) {
        return location(tree, name)[1];
    }

    private static int[] location(TreeActivity tree, String name) {
        View v = node(tree, name);
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at;
    }

    /** First names of the drawn nodes. */
    protected static List<String> drawnNames(TreeActivity tree) {
        List<String> names = new ArrayList<>();
        for (View v : all(tree.findViewById(R.id.artConstraintTree)))
            if (v.getId() == R.id.uvTvName) names.add(((TextView) v).getText().toString());
        return names;
    }

    private static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    /** Pinches the tree in until the + buttons show, then taps the person's +. */
    protected static void tapPlus(TreeActivity tree, String firstName) {
        ((ZoomLayout) tree.findViewById(R.id.amZoomLayout)).getEngine().zoomTo(10, false);
        View plus = node(tree, firstName).findViewById(R.id.uvAddMember);
        if (plus.getVisibility() != View.VISIBLE) throw new AssertionError("the + of " + firstName + " is hidden");
        plus.performClick();
    }

    /** Taps an entry of the open add-relative list ("Add Father", ...). */
    protected static void choose(String entry) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = sheet.findViewById(R.id.lvMemberList);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.liTvMember);
            offered.add(row.getText().toString());
            if (entry.contentEquals(row.getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(entry + " is not offered; offered: " + offered);
    }

    /** Fills the add-member form (dob "yyyy-MM-dd" through the date picker, or null) and saves it. */
    protected static void save(AddMemberActivity form, String first, String last, String dob) {
        ((EditText) form.findViewById(R.id.amEtFirstName)).setText(first);
        ((EditText) form.findViewById(R.id.amEtLastName)).setText(last);
        if (dob != null) pickDate(form.findViewById(R.id.amTvDOB), dob);
        form.findViewById(R.id.amRbSingle).performClick();
        form.findViewById(R.id.amBtAddUser).performClick();
    }

    /** Taps a date field and sets the date in the picker it opens. */
    protected static void pickDate(View field, String yyyyMmDd) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] p = yyyyMmDd.split("-");
        picker.updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The local row of the person with this first name (columns as stored), or null. */
    protected Map<String, String> row(String firstName) {
        for (Map<String, String> r : rows()) if (firstName.equals(r.get("first_name"))) return r;
        return null;
    }

    protected List<Map<String, String>> rows() {
        List<Map<String, String>> out = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Familytreedb.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select * from family_profile_table order by family_profile_id", null)) {
            while (c.moveToNext()) {
                Map<String, String> r = new HashMap<>();
                for (int i = 0; i < c.getColumnCount(); i++)
                    if (c.getType(i) != Cursor.FIELD_TYPE_BLOB) r.put(c.getColumnName(i), c.getString(i));
                out.add(r);
            }
        }
        return out;
    }

    /** The tree my/tree answers for the user (the seven lists), or null. */
    protected JsonObject serverTree() {
        String tree = api.tree(api.userId(EMAIL));
        return tree == null ? null : JsonParser.parseString(tree).getAsJsonObject();
    }

    /** First names in one list of a tree answer. */
    protected static List<String> names(JsonObject tree, String list) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : tree.getAsJsonArray(list)) out.add(e.getAsJsonObject().get("firstname").getAsString());
        return out;
    }

    /** Adds a node to a user's tree on the stand-in as another device would; returns its server id. */
    protected String seed(String token, String relation, String anchor, String first, String gender, String dob) {
        JsonObject reply = apiCall("POST", "addnode", json("api_token", token, "relation", relation, "profileid", anchor,
                "firstname", first, "lastname", "Ruiz", "genderid", gender, "dob", dob, "isalive", "1"));
        assertEquals(reply.toString(), 200, reply.get("status").getAsInt());
        return reply.get("result").getAsString();
    }

    /** A picture the user has on the device: a JPEG file of 8 x 8 pixels. */
    protected File picture(String name) {
        File file = new File(app.getExternalFilesDir(null), name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** In the picture chooser the screen opened, taps "Choose From Gallery" and picks the file there. */
    protected void pickFromGallery(AppCompatActivity screen, File picture) {
        DialogFragment[] chooser = new DialogFragment[1];
        waitUntil("the picture chooser", () -> (chooser[0] = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("PickerDialog")) != null && chooser[0].getView() != null
                && ((ViewGroup) chooser[0].getView().findViewById(R.id.picker_list)).getChildCount() == 2);
        ViewGroup items = chooser[0].getView().findViewById(R.id.picker_list);
        for (int i = 0; i < items.getChildCount(); i++)
            if ("Choose From Gallery".contentEquals(((TextView) items.getChildAt(i).findViewById(R.id.picker_item_label)).getText()))
                items.getChildAt(i).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Gallery.add(picture)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last toast the app showed (its toasts carry their own view). */
    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvToast)).getText().toString();
    }

    /** Registers Ana on the stand-in and returns her api token, for seeding her tree. */
    protected String anaOnTheServer() {
        api.addUser(EMAIL, PASSWORD, "Ana", "Ruiz");
        return apiToken(EMAIL, PASSWORD);
    }

    /** Taps an item of the popup menu the screen shows. */
    protected void menuItem(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = null;
        for (View v : all(popup.getContentView())) if (v instanceof ListView) list = (ListView) v;
        assertNotNull("a menu is open", list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (title.contentEquals(((MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no menu item " + title);
    }

    /** The picture a URL of the stand-in serves. */
    protected static Bitmap download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
