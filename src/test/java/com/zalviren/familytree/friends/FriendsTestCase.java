package com.zalviren.familytree.friends;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalviren.familytree.AppTestCase;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddFriendActivity;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.adapters.SearchAdapter;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.profile.ProfileActivity;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

/**
 * Base of the friends tests: the other user's side of a friendship, done as their app would do it
 * through the API stand-in's endpoints, and ways to reach and read the screens.
 */
abstract class FriendsTestCase extends AppTestCase {

    /** Calls an endpoint as the user with this token and checks that it succeeded. */
    static JsonElement ok(String method, String path, String token, String... keyValues) {
        JsonObject body = new JsonObject();
        body.addProperty("api_token", token);
        for (int i = 0; i < keyValues.length; i += 2) body.addProperty(keyValues[i], keyValues[i + 1]);
        JsonObject reply = apiCall(method, path, body);
        assertEquals(path + ": " + reply, 200, reply.get("status").getAsInt());
        return reply.get("result");
    }

    /** Registers an e-mail account and logs it in on the stand-in; returns its api token. */
    static String register(String email, String first, String last) {
        ApiServer.get().addUser(email, "secret1", first, last);
        return apiToken(email, "secret1");
    }

    /** Adds the user's own tree node ("me") with these person fields (name/value pairs); returns its id. */
    static String me(String token, String... fields) {
        String[] all = new String[fields.length + 2];
        all[0] = "relation";
        all[1] = "5";
        System.arraycopy(fields, 0, all, 2, fields.length);
        return ok("POST", "addnode", token, all).getAsString();
    }

    /** A friend request from the token's user to the user with this id. */
    static void request(String fromToken, String toUserId) {
        ok("POST", "newaddfriend", fromToken, "userid", toUserId);
    }

    /** The names in the user's friends list on the stand-in. */
    static List<String> friendsOf(String token) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : ok("POST", "getallfriend", token).getAsJsonArray())
            names.add(e.getAsJsonObject().get("firstname").getAsString() + " " + e.getAsJsonObject().get("lastname").getAsString());
        return names;
    }

    /** A person's profile opened as a row of the search, friends or requests lists opens it. */
    protected ProfileActivity profileOf(String userId, String name) {
        ProfileActivity profile = launch(new Intent(app, ProfileActivity.class)
                .putExtra(app.getString(R.string.family_profile_id), "")
                .putExtra(app.getString(R.string.user_id), userId)
                .putExtra(app.getString(R.string.is_friends), true));
        waitUntil(name + "'s profile", () -> name.equals(text(profile, R.id.actProfTvUsername)));
        return profile;
    }

    /** The tree's Friends button: my profile on its Friends tab, once my tree is in the local table. */
    protected ProfileActivity myFriendsTab(TreeActivity tree) {
        waitUntil("my tree downloaded", () -> new FamilyTreeDb(app).showAllRecordFamilyTable(false) > 0);
        tree.findViewById(R.id.friends_bottom_textview).performClick();
        return follow(tree, ProfileActivity.class);
    }

    /** Types a name into the search screen's box and submits it; returns the list once it shows results. */
    static RecyclerView searchFor(AddFriendActivity screen, String query) {
        ((SearchView) screen.findViewById(R.id.searchSvUsers)).setQuery(query, true);
        RecyclerView list = screen.findViewById(R.id.asFriendList);
        waitUntil("search results", () -> list.getAdapter() instanceof SearchAdapter);
        return list;
    }

    /** Waits until the list shows this many rows. */
    static RecyclerView rows(RecyclerView list, int count) {
        waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The text of the last toast the app showed (the app's toasts carry their own view). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : text(toast.getView(), R.id.tvToast);
    }

    /**
     * The row view at this position once the list has laid it out and the pages its scrolling
     * asked for have come in (a new page rebuilds the rows, and a tap on an old row does nothing).
     */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        waitUntil("row " + position + " on screen", () -> list.findViewHolderForAdapterPosition(position) != null);
        letQueuedTasksEnd();
        waitUntil("row " + position + " on screen", () -> (holder[0] = list.findViewHolderForAdapterPosition(position)) != null);
        return holder[0].itemView;
    }
}
