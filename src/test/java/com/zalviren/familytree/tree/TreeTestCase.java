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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalviren.familytree.AppTestCase;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddMemberActivity;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.services.DataSync;
import com.otaliastudios.zoom.ZoomLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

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
                        && next[0].intent.getComponent() != null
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
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Runs the DataSync services the screens started, as Android would, until nothing waits for upload. */
    protected void sync() {
        FamilyTreeDb db = new FamilyTreeDb(app);
        boolean started = false;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() == null || !i.getComponent().getClassName().equals(DataSync.class.getName())) continue;
            Robolectric.buildService(DataSync.class, i).create().startCommand(0, 1);
            started = true;
        }
        assertTrue("the screen started DataSync", started);
        waitUntil("DataSync uploaded every change", () -> !db.isUploadDataToServer());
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
        shadowOf(android.os.Looper.getMainLooper()).idle();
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
        shadowOf(android.os.Looper.getMainLooper()).idle();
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

    /** A call to the API stand-in as another device would make it; returns the reply. */
    protected JsonObject call(String method, String path, JsonObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(api.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return JsonParser.parseString(in.next()).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The api token of a user, from an e-mail login on the stand-in. */
    protected String token(String email, String password) {
        JsonArray users = call("POST", "user/login", json("email", email, "password", password, "account_typeid", "3"))
                .getAsJsonArray("result");
        return users.get(0).getAsJsonObject().get("api_token").getAsString();
    }

    /** Adds a node to a user's tree on the stand-in as another device would; returns its server id. */
    protected String seed(String token, String relation, String anchor, String first, String gender, String dob) {
        JsonObject reply = call("POST", "addnode", json("api_token", token, "relation", relation, "profileid", anchor,
                "firstname", first, "lastname", "Ruiz", "genderid", gender, "dob", dob, "isalive", "1"));
        assertEquals(reply.toString(), 200, reply.get("status").getAsInt());
        return reply.get("result").getAsString();
    }

    /** A JSON object of key, value pairs. */
    protected static JsonObject json(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }
}
