// Stand-in for Facebook's Graph API service (the server the served Facebook SDK calls), which is
// not rebuilt here. A Robolectric shadow of GraphRequest, registered for every test in
// robolectric.properties: an asynchronous Graph request is answered with the JSON a test gave for
// its path, as a GraphResponse delivered to the request's callback on the main thread (where the
// SDK delivers it). A request for a path no test answered goes on as the SDK sends it.
package facebookgraph;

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
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(GraphRequest.class)
public class FacebookGraph {
    private static final Map<String, JSONObject> answers = new HashMap<>();

    @RealObject
    private GraphRequest request;

    /** What Facebook answers for this Graph path (e.g. "me") until the test ends. */
    public static void answer(String graphPath, JSONObject json) {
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
        if (json == null) return reflector(Sdk.class, request).executeAsync();
        if (callback != null)
            new Handler(Looper.getMainLooper()).post(() ->
                    callback.onCompleted(new GraphResponse(request, null, json.toString(), json)));
        return null;
    }

    @ForType(GraphRequest.class)
    interface Sdk {
        @Direct
        GraphRequestAsyncTask executeAsync();
    }
}
