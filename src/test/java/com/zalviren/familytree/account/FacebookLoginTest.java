/*
 * Runs a Facebook login from end to end. A fake Graph account is created, and the login screen's
 * Facebook button starts FacebookActivity for a result. The test builds that activity itself and
 * feeds its web dialog the success redirect carrying the account's token. The activity's result is
 * then handed back to the login screen. Once the tree opens, the test checks the access token, the
 * user fields taken from the Graph profile, the Firebase sign-in, and that the local family table
 * from an earlier session has been emptied.
 */
package com.zalviren.familytree.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.internal.WebDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.zalviren.familytree.AppTestCase;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.login.LoginActivity;
import com.zalviren.familytree.models.User;
import com.zalviren.familytree.utils.SharedPref;

import facebookgraph.FacebookGraph;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;

public class FacebookLoginTest extends AppTestCase {

    @Test
    public void facebookLoginSignsInWithTheGraphProfileAndOpensTheTree() throws Exception {
        String facebookId = "10150000000000001";
        FacebookGraph graph = FacebookGraph.get();
        // The graph comes from a shared get(), so it is reset before this test's account is added.
        graph.reset();
        String token = graph.addAccount(facebookId, "Lena Ortiz", "lena@example.com", "female");
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET); // granted at install on a device
        // what an earlier session left in the local tables
        FamilyTreeDb db = new FamilyTreeDb(app);
        // One local row from an earlier session; the final check expects the table to be empty
        // after this login.
        db.createFamilyProfile(AccountSteps.localRow("7", "Ana", "Ruiz"));
        LoginActivity login = launch(LoginActivity.class);

        login.findViewById(R.id.llFacebookLogin).performClick();

        // the served SDK opens its login screen for a result; Facebook's login page answers by
        // redirecting to the dialog's redirect URI with the new token
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // Robolectric does not run the started activity by itself, so it is built from the
        // recorded intent.
        ActivityController<FacebookActivity> facebook = Robolectric.buildActivity(FacebookActivity.class, started.intent);
        // Without a calling activity, the result set by FacebookActivity would have nowhere to go.
        shadowOf(facebook.get()).setCallingActivity(login.getComponentName());
        facebook.setup();
        WebView page = findWebView(AccountSteps.latestDialog(WebDialog.class));
        // The part after the dot is the Base64 of a JSON object holding the user id, for example
        // {"user_id":"10150000000000001"}.
        String signedRequest = "sig." + Base64.encodeToString(new JSONObject().put("user_id", facebookId)
                .toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // Calling the page's WebViewClient with the redirect URL does what the page's own redirect
        // would do.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success#access_token=" + token
                + "&expires_in=5183999&granted_scopes=email,user_birthday,public_profile&denied_scopes="
                + "&signed_request=" + signedRequest);
        AccountSteps.waitFor("Facebook's login screen to finish", () -> facebook.get().isFinishing());
        // Hands the activity's result code and data back to login, as the system does when a
        // started-for-result activity finishes.
        shadowOf(login).receiveResult(started.intent, shadowOf(facebook.get()).getResultCode(),
                shadowOf(facebook.get()).getResultIntent());

        follow(login, TreeActivity.class);
        assertEquals(token, AccessToken.getCurrentAccessToken().getToken());
        User user = SharedPref.getInstance().getUser();
        assertEquals(api.userId("lena@example.com"), user.getUserId());
        assertEquals("1", user.getAccount_typeid());
        // The Graph profile's "female" is stored as gender id "2".
        assertEquals("2", user.getGenderid());
        assertEquals("Lena Ortiz", SharedPref.getInstance().getUserName());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        // The row added before login must have been removed.
        assertEquals(0, db.showAllRecordFamilyTable(false));
    }

    private static WebView findWebView(Dialog dialog) {
        // Searches the dialog's whole view tree, because the WebView sits inside the dialog's
        // layout.
        View found = find(dialog.getWindow().getDecorView());
        assertNotNull("Facebook's login page", found);
        return (WebView) found;
    }

    private static View find(View view) {
        // Depth-first search that returns the first WebView it meets, or null when there is none.
        if (view instanceof WebView) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
