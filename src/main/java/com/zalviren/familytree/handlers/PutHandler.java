/*
 * Sends a JSON string as an HTTP PUT through the shared Config.client and returns the response
 * body as text.
 */
package com.zalviren.familytree.handlers;

import android.content.Context;
import android.util.Log;

import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.UrlData;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PutHandler {
    private static final MediaType JSON;
    static String response;

    static {
        response = null;
        JSON = MediaType.parse("application/json; charset=utf-8");
    }

    public PutHandler(Context context) {
    }

    /**
     * execute() blocks the calling thread until the reply arrives. The client is set up via
     * UrlData.createOkHttpClient before each call.
     */
    public String putMethod(String url, String body) throws IOException {
        UrlData.createOkHttpClient();
        Log.e("json", "PUT body length: " + body.length());
        RequestBody reqbody = RequestBody.create(JSON, body);
        Request request = new Request.Builder()
                .url(url)
                .put(reqbody)
                .build();
        okhttp3.Response response = Config.client.newCall(request).execute();
        return response.body().string();
    }
}
