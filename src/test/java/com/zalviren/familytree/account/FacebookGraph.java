package com.zalviren.familytree.account;

import android.os.Handler;
import android.os.Looper;

import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Facebook's Graph API service is not rebuilt: with this shadow on (@Config(shadows = ...)), an
 * asynchronous Graph request of the served SDK is answered with the JSON the test gave for its
 * path, as a GraphResponse delivered to the request's callback on the main thread, where the SDK
 * delivers it. A path with no answer gets none (as with no network).
 */
@Implements(GraphRequest.class)
public class FacebookGraph {
    private static final Map<String, JSONObject> answers = new HashMap<>();

    @RealObject
    private GraphRequest request;

    /** What Facebook answers for this Graph path (e.g. "me"). */
    static void answer(String graphPath, JSONObject json) {
        answers.put(graphPath, json);
    }

    @Resetter
    public static void reset() {
        answers.clear();
    }

    @Implementation
    protected GraphRequestAsyncTask executeAsync() {
        JSONObject json = answers.get(request.getGraphPath());
        GraphRequest.Callback callback = request.getCallback();
        if (json != null && callback != null)
            new Handler(Looper.getMainLooper()).post(() ->
                    callback.onCompleted(new GraphResponse(request, null, json.toString(), json)));
        return null;
    }
}
