/*
 * Sends a JSON string as the body of an HTTP DELETE through the shared OkHttp client in Config and
 * returns the response body as text.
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

public class DeleteHandler {
    private static final MediaType JSON;
    static String response;

    static {
        response = null;
        JSON = MediaType.parse("application/json; charset=utf-8");
    }

    public DeleteHandler(Context context) {
    }

    /**
     * execute() blocks the calling thread until the reply arrives, so Android needs this called
     * off the main thread. UrlData.createOkHttpClient runs before Config.client is read.
     */
    public String deleteMethod(String url, String body) throws IOException {
        UrlData.createOkHttpClient();
        Log.e("json", "DELETE body length: " + body.length());
        RequestBody reqbody = RequestBody.create(JSON, body);
        Request request = new Request.Builder()
                .url(url)
                .delete(reqbody)
                .build();
        okhttp3.Response response = Config.client.newCall(request).execute();
        return response.body().string();
    }
}
