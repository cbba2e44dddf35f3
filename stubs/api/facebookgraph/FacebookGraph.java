// Stand-in for Facebook's Graph API (https://graph.facebook.com), which can't be reached here.
// The served Facebook SDK opens its Graph requests as https URLs; once this stand-in is in use it
// handles the JVM's https URLs and answers Graph from the Facebook accounts and friendships it
// holds, for the account of the request's access token: GET /me gives the account's profile
// fields, and GET /me/friends, as Graph does, the friends who use the app under "data" and their
// count under "summary". Every other https request fails as it does with no network (unknown host).
package facebookgraph;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class FacebookGraph {
    private static FacebookGraph instance;
    /** Facebook id → name, in the order the accounts were made. */
    private final Map<String, String> names = new LinkedHashMap<>();
    private final Map<String, String[]> emailAndGender = new HashMap<>();
    private final Map<String, String> idsByToken = new HashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private int friendListsGiven;

    /** The one Graph of this JVM; from the first call on, https URLs are opened here. */
    public static synchronized FacebookGraph get() {
        if (instance == null) {
            FacebookGraph graph = new FacebookGraph();
            URLStreamHandler https = new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    return graph.new GraphConnection(url);
                }
            };
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("https") ? https : null);
            instance = graph;
        }
        return instance;
    }

    /** Forgets every account and friendship. */
    public synchronized void reset() {
        names.clear();
        emailAndGender.clear();
        idsByToken.clear();
        friends.clear();
        friendListsGiven = 0;
    }

    /** A Facebook account that uses the app; returns the access token its login gives. */
    public synchronized String addAccount(String id, String name) {
        return addAccount(id, name, null, null);
    }

    /** The same, with the e-mail and gender ("male"/"female") its profile shows. */
    public synchronized String addAccount(String id, String name, String email, String gender) {
        names.put(id, name);
        emailAndGender.put(id, new String[]{email, gender});
        friends.put(id, new LinkedHashSet<>());
        String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
        idsByToken.put(token, id);
        return token;
    }

    /** Makes two accounts Facebook friends. */
    public synchronized void befriend(String id, String otherId) {
        friends.get(id).add(otherId);
        friends.get(otherId).add(id);
    }

    /** How many friend lists Graph has given out. */
    public synchronized int friendListsGiven() {
        return friendListsGiven;
    }

    /** Graph's JSON answer to a request, or null when it is not one this stand-in answers. */
    private synchronized String answer(String method, URL url) {
        if (!method.equals("GET") || !url.getHost().equals("graph.facebook.com")) return null;
        String me = idsByToken.get(parameter(url.getQuery(), "access_token"));
        if (me == null) return null;
        if (url.getPath().matches("(/v[0-9.]+)?/+me")) return profile(me).toString();
        if (!url.getPath().matches("(/v[0-9.]+)?/+me/friends")) return null;
        JsonArray data = new JsonArray();
        for (String id : friends.get(me)) {
            JsonObject friend = new JsonObject();
            friend.addProperty("name", names.get(id));
            friend.addProperty("id", id);
            data.add(friend);
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("total_count", data.size());
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.add("summary", summary);
        friendListsGiven++;
        return body.toString();
    }

    /** The account's public profile, e-mail and gender, under Graph's field names. */
    private JsonObject profile(String id) {
        String name = names.get(id);
        int space = name.indexOf(' ');
        JsonObject profile = new JsonObject();
        profile.addProperty("id", id);
        profile.addProperty("name", name);
        profile.addProperty("first_name", space < 0 ? name : name.substring(0, space));
        profile.addProperty("last_name", space < 0 ? "" : name.substring(space + 1));
        profile.addProperty("email", emailAndGender.get(id)[0]);
        profile.addProperty("gender", emailAndGender.get(id)[1]);
        return profile;
    }

    private static String parameter(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    /** One https request: answered by Graph when it is read, or failing as with no network. */
    private final class GraphConnection extends HttpURLConnection {
        private byte[] reply;

        GraphConnection(URL url) {
            super(url);
        }

        @Override
        public void connect() throws IOException {
            if (connected) return;
            String json = answer(getRequestMethod(), url);
            if (json == null) throw new UnknownHostException(url.getHost());
            reply = json.getBytes(StandardCharsets.UTF_8);
            connected = true;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            connect();
            return new ByteArrayOutputStream();
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return HTTP_OK;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            return new ByteArrayInputStream(reply);
        }

        @Override
        public String getContentType() {
            return "application/json; charset=UTF-8";
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
