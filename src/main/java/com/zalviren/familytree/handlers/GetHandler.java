/*
 * Performs a blocking HTTP GET on a URL through the shared Config.client, set up by
 * UrlData.createOkHttpClient before the call, and returns the response body as a string.
 */
package com.zalviren.familytree.handlers;

import android.content.Context;

import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.UrlData;

import java.io.IOException;

import okhttp3.Request;

public class GetHandler {
    static String response;

    public GetHandler(Context context) {
    }

    public String getMethod(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        UrlData.createOkHttpClient();
        okhttp3.Response response = Config.client.newCall(request).execute();
        return response.body().string();
    }
}
