/*
 * Checks that one run of the push registration service, for a logged-in user, sends the instance
 * token to the fake API's setdeviceid call and writes it under user_device_token/<userId> in
 * Firebase. The test reads the token the same way the service is expected to, runs the service
 * synchronously, and then waits for the asynchronous server call.
 */
package com.zalviren.familytree.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.zalviren.familytree.AppTestCase;
import com.zalviren.familytree.R;
import com.zalviren.familytree.firebase.pushnotifications.RegistrationIntentService;
import com.zalviren.familytree.utils.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class PushTokenTest extends AppTestCase {

    @Test
    public void theRegistrationServiceSendsThePushTokenToTheServerAndFirebase() throws Exception {
        loginAs("ana@example.com", "secret1");
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId), "GCM", null);

        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent(app, RegistrationIntentService.class))
                .create().handleIntent();

        // Both conditions must hold at once: the server has the token and SharedPref no longer
        // marks it as still to be sent.
        AccountSteps.waitFor("setdeviceid", () -> token.equals(api.deviceId("ana@example.com"))
                && !SharedPref.getInstance().getTokenToServer());
        assertEquals(token, RegistrationIntentService.token);
        assertEquals(token, SharedPref.getInstance().getToken());
        Map<?, ?> stored = (Map<?, ?>) firebaseValue("user_device_token/" + SharedPref.getInstance().getUserId());
        assertEquals(token, stored.get("deviceToken"));
        assertFalse(SharedPref.getInstance().getTokenToServer());
    }
}
