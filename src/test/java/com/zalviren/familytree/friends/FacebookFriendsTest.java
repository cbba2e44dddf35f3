/*
 * Checks that a first Facebook sign-in makes the app notify the user's Facebook friends who
 * already use the app, and does it only once. The Facebook graph gets two befriended accounts, and
 * Ben signs in to the API with his. Ana's Facebook token is then set as current, her API session
 * is stored, and the tree screen is launched as after a login. A second launch must neither fetch
 * the friend list again nor add a notification for Ben.
 */
package com.zalviren.familytree.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.models.User;
import com.zalviren.familytree.utils.SharedPref;

import org.junit.Test;

import java.util.Collections;

import facebookgraph.FacebookGraph;

public class FacebookFriendsTest extends FriendsTestCase {

    @Test
    public void aNewFacebookUserTellsTheirFacebookFriendsWhoUseTheAppOnce() {
        FacebookGraph graph = FacebookGraph.get();
        // The graph is reached through a static get, so reset clears the accounts and counts that
        // earlier tests left, including the friend-list count checked below.
        graph.reset();
        String anaFacebookToken = graph.addAccount("1001", "Ana Ruiz");
        graph.addAccount("1002", "Ben Ortiz");
        graph.befriend("1001", "1002");
        // Ben signs in first, so he is already an app user when Ana joins; his api token is then
        // used to read his notifications.
        String ben = facebookLogin("1002", "Ben", "Ortiz").get("api_token").getAsString();

        // Ana signs in with Facebook for the first time: Facebook's login gives her token, and the
        // app's Facebook login stores the account the API answers with.
        AccessToken.setCurrentAccessToken(new AccessToken(anaFacebookToken, FacebookSdk.getApplicationId(), "1001",
                Collections.singletonList("user_friends"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                null, null, null));
        keepSession(facebookLogin("1001", "Ana", "Ruiz"));
        // Both launches carry the is_from_login extra, which marks the tree screen as opened
        // straight after a login.
        Intent afterLogin = new Intent(app, TreeActivity.class).putExtra(app.getString(R.string.is_from_login), true);

        launch(afterLogin);
        waitUntil("Ben told", () -> ok("POST", "getnotifications", ben).getAsJsonArray().size() == 1);
        JsonArray notes = ok("POST", "getnotifications", ben).getAsJsonArray();
        assertEquals("Ana Ruiz, your Facebook friend, has joined.", notes.get(0).getAsJsonObject().get("description").getAsString());
        assertTrue(SharedPref.getInstance().isNotificationSentToFbFriends());

        launch(afterLogin);
        // No event marks a request that never comes, so the test lets one second of wall-clock
        // time pass before it checks.
        long second = System.currentTimeMillis() + 1000;
        waitUntil("a second for a request that must not come", () -> System.currentTimeMillis() > second);
        // friendListsGiven counts the friend lists the graph has answered; 1 means the second
        // launch did not ask again.
        assertEquals(1, graph.friendListsGiven());
        assertEquals(1, ok("POST", "getnotifications", ben).getAsJsonArray().size());
    }

    /** Stores the signed-in account as the app's Facebook login does. */
    private static void keepSession(JsonObject user) {
        // Each field comes from the login reply; isnewuser is read as a number, and the whole
        // reply is also parsed into a User.
        SharedPref session = SharedPref.getInstance();
        session.setFirstName(user.get("firstname").getAsString());
        session.setLastName(user.get("lastname").getAsString());
        session.setUserId(user.get("userid").getAsString());
        session.setUserName(user.get("username").getAsString());
        session.setApiToken(user.get("api_token").getAsString());
        session.setIsNewUser(user.get("isnewuser").getAsInt());
        session.setUser(new Gson().fromJson(user, User.class));
    }

    /** Signs in on the stand-in as the app's Facebook login does; returns the user it answers with. */
    private static JsonObject facebookLogin(String facebookId, String first, String last) {
        // The type, device and gender ids are all sent as "1"; the user is the first element of
        // the reply's result array.
        JsonObject body = new JsonObject();
        body.addProperty("socialid", facebookId);
        body.addProperty("name", first + " " + last);
        body.addProperty("firstname", first);
        body.addProperty("lastname", last);
        body.addProperty("account_typeid", "1");
        body.addProperty("device_typeid", "1");
        body.addProperty("genderid", "1");
        return apiCall("POST", "login", body).getAsJsonArray("result").get(0).getAsJsonObject();
    }
}
