package com.zalviren.familytree.links;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalviren.familytree.AppTestCase;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.dao.FamilyTreeDb;

import org.robolectric.shadows.ShadowToast;


/**
 * Shared steps of the link and notification tests: people, trees, friendships and link requests
 * set up through the API stand-in's own endpoints, and what the app's screens show.
 */
abstract class LinkSteps extends AppTestCase {
    static final String PASSWORD = "secret1";

    /** A registered user: e-mail, last name, user id and the api token the stand-in issued. */
    static final class Person {
        final String email, last, id, token;

        Person(String email, String last, String id, String token) {
            this.email = email;
            this.last = last;
            this.id = id;
            this.token = token;
        }
    }

    Person person(String email, String first, String last) {
        String id = api.addUser(email, PASSWORD, first, last);
        return new Person(email, last, id, apiToken(email, PASSWORD));
    }

    /** Adds a member (of the person's last name) to the person's tree as addnode does (relation 5 me, 1 father of, 2 child of, 3 spouse of, 4 sibling of). */
    String node(Person p, String relation, String anchor, String first, String gender) {
        JsonObject o = new JsonObject();
        o.addProperty("relation", relation);
        o.addProperty("profileid", anchor);
        o.addProperty("firstname", first);
        o.addProperty("lastname", p.last);
        o.addProperty("genderid", gender);
        o.addProperty("marital_statusid", "1");
        o.addProperty("isalive", "1");
        return call("addnode", p.token, o).get("result").getAsString();
    }

    void friendRequest(Person from, Person to) {
        JsonObject add = new JsonObject();
        add.addProperty("userid", to.id);
        call("newaddfriend", from.token, add);
    }

    /** a asks b, and b accepts. */
    void befriend(Person a, Person b) {
        befriendOnServer(a.token, b.token, b.id);
    }

    /** from asks to, a friend, to be the account of from's tree member forProfile. */
    void linkRequest(Person from, Person to, String forProfile, String relationId) {
        JsonObject o = new JsonObject();
        o.addProperty("to_id", to.id);
        o.addProperty("sent_id", from.id);
        o.addProperty("relationid", relationId);
        o.addProperty("forprofile_id", forProfile);
        call("linkprofile", from.token, o);
    }

    /** The link requests the person has received (or sent) and not yet answered. */
    JsonArray linkRequests(Person p, boolean sent) {
        JsonObject o = new JsonObject();
        o.add("linkprofile_relationids", ids());
        return call(sent ? "getallsentlinkrequests" : "getalllinkrequest", p.token, o).getAsJsonArray("result");
    }

    /** Answers the first link request the person has received: "2" accept, "3" decline. */
    void answerLinkRequest(Person p, String answer) {
        JsonObject o = new JsonObject();
        o.addProperty("linkprofile_relationid", field(linkRequests(p, false).get(0), "linkprofile_relationid"));
        o.addProperty("request_response_statusid", answer);
        call("updatelinkprofilestatus", p.token, o);
    }

    /** Logs in through the app and waits until the tree screen has stored my tree from the server. */
    TreeActivity openMyTree(Person p) {
        TreeActivity tree = loginAs(p.email, PASSWORD);
        waitUntil("my tree stored", () -> new FamilyTreeDb(app).showAllRecordFamilyTable(false) > 0);
        return tree;
    }

    /** The person's tree as my/tree answers it. */
    JsonObject tree(Person p) {
        return JsonParser.parseString(api.tree(p.id)).getAsJsonObject();
    }

    /** The person's notifications, newest first. */
    JsonArray notifications(Person p) {
        JsonObject o = new JsonObject();
        o.add("notification_ids", ids());
        return call("getnotifications", p.token, o).getAsJsonArray("result");
    }

    String unseenCount(Person p) {
        return call("getnotificationcount", p.token, new JsonObject()).get("result").getAsString();
    }

    static String field(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsString();
    }

    private static JsonArray ids() {
        JsonArray a = new JsonArray();
        a.add("0");
        return a;
    }

    /** A POST to the API stand-in as the app makes it; fails unless the reply is a success. */
    JsonObject call(String endpoint, String token, JsonObject body) {
        if (token != null) body.addProperty("api_token", token);
        return apiOk(endpoint, body);
    }

    /** Lets the screen's delayed work run, then waits for the background tasks it has started. */
    static void settle() {
        idleFor(100);
        letQueuedTasksEnd();
    }

    /** The text of the app's latest toast (its toast_layout view), or "". */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) return "";
        return ((TextView) t.getView().findViewById(R.id.tvToast)).getText().toString();
    }

    void waitForToast(String text) {
        try {
            waitUntil("toast", () -> toast().equals(text));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + text + "\"; latest \"" + toast() + "\" of " + ShadowToast.shownToastCount()
                    + ", status " + com.zalviren.familytree.utils.Config.status);
        }
    }

    /** The row at a position of a list, once the list has laid it out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The next activity the screen started, without starting it. */
    static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil("an activity started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }
}
