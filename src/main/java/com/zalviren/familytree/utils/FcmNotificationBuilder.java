package com.zalviren.familytree.utils;

import android.util.Log;

import com.zalviren.familytree.models.FirebasePushnotification;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a push the caller has built, in the FCM legacy format (registration_ids, notification,
 * data), straight from the device.
 */
public class FcmNotificationBuilder {

    private static final String TAG = "FcmNotificationBuilder";
    // The setting familytree.fcm (a system property, the full URL) points pushes at another server.
    private static final String FCM_URL = System.getProperty("familytree.fcm", "https://fcm.googleapis.com/fcm/send");
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Returns at once: the request is queued on the shared client and its outcome is only logged.
     * No server key is sent with it.
     */
    public static void send(FirebasePushnotification firebasePushnotification) {
        UrlData.createOkHttpClient();
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(firebasePushnotification));
        Request request = new Request.Builder()
                .url(FCM_URL)
                .post(body)
                .build();
        Config.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "push not sent: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.d(TAG, "push answered " + response.code());
                response.close();
            }
        });
    }
}
