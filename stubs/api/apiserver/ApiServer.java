// Stand-in for the app's REST API server (the host behind UrlData.base_Url) and for the FCM send
// endpoint the app posts its own pushes to. An in-memory HTTP server: every endpoint works on the
// data the earlier calls left (see Store and the area classes Accounts, Trees, Social, Albums,
// Posts). Paths live under /v3/public/api/; stored files are served under /files/; pushes are
// taken at /fcm/send.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public final class ApiServer {
    static final String PREFIX = "/v3/public/api/";
    /** Endpoints answered without an api_token. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "user/registration", "user/login", "login", "forgot/password", "getconfig"));

    interface Handler {
        JsonObject handle(Store s, Req r) throws ApiError;
    }

    /** A refused call: the envelope carries this status and message (and a result only if set). */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonElement result;

        ApiError(int status, String message) {
            this(status, message, null);
        }

        ApiError(int status, String message, JsonElement result) {
            super(message);
            this.status = status;
            this.result = result;
        }
    }

    /** One file or text part of a multipart/form-data body, in body order. */
    static final class Part {
        final String name, filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** A parsed call: query and JSON body (or multipart text parts) merged into one object. */
    static final class Req {
        final JsonObject p = new JsonObject();
        final List<Part> parts = new ArrayList<>();
        Store.User user;

        String str(String key) {
            JsonElement e = p.get(key);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String str(String key, String def) {
            String v = str(key);
            return v == null ? def : v;
        }

        String need(String key) throws ApiError {
            String v = str(key);
            if (v == null || v.trim().isEmpty()) throw new ApiError(422, "The " + key + " field is required.");
            return v.trim();
        }

        int num(String key, int def) {
            String v = str(key);
            try {
                return v == null || v.trim().isEmpty() ? def : (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int id(String key) throws ApiError {
            int v = num(key, -1);
            if (v <= 0) throw new ApiError(422, "The " + key + " field must be a valid id.");
            return v;
        }

        List<String> list(String key) {
            List<String> out = new ArrayList<>();
            JsonElement e = p.get(key);
            if (e != null && e.isJsonArray())
                for (JsonElement x : e.getAsJsonArray()) out.add(x.isJsonNull() ? "" : x.getAsString());
            return out;
        }

        List<Part> parts(String name, boolean files) {
            List<Part> out = new ArrayList<>();
            for (Part part : parts)
                if (part.name.equals(name) && (part.filename != null) == files) out.add(part);
            return out;
        }
    }

    private static ApiServer instance;
    private final HttpServer http;
    private final String origin;
    private final Map<String, Handler> routes = new HashMap<>();
    private Store store;

    private ApiServer(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        origin = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
        store = new Store(origin);
        Accounts.routes(routes);
        Trees.routes(routes);
        Social.routes(routes);
        Albums.routes(routes);
        Posts.routes(routes);
    }

    /** The one server of this JVM (class loader), started on first use on -Dapiserver.port (else an ephemeral port). */
    public static synchronized ApiServer get() {
        if (instance == null) {
            try {
                instance = start(Integer.getInteger("apiserver.port", 0));
            } catch (Exception e) {
                throw new IllegalStateException("API stand-in did not start", e);
            }
        }
        return instance;
    }

    /** Starts from a daemon thread, so the server's own threads don't keep a test JVM alive. */
    private static ApiServer start(int port) throws Exception {
        ApiServer s = new ApiServer(port);
        Exception[] failure = new Exception[1];
        Thread starter = new Thread(() -> {
            try {
                s.http.start();
            } catch (RuntimeException e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        starter.join();
        if (failure[0] != null) throw failure[0];
        log("API stand-in at " + s.baseUrl());
        return s;
    }

    /** Standalone start: port from the first argument or -Dapiserver.port (default 8080). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("apiserver.port", 8080);
        synchronized (ApiServer.class) {
            instance = start(port);
        }
        System.out.println(instance.baseUrl());
        new CountDownLatch(1).await();
    }

    public String baseUrl() {
        return origin + PREFIX;
    }

    /** Where the app's FCM pushes go (the setting FcmNotificationBuilder reads). */
    public String fcmUrl() {
        return origin + "/fcm/send";
    }

    /** Forgets every user, tree, request, album, post, file and push, and restores the defaults. */
    public synchronized void reset() {
        store = new Store(origin);
    }

    /** What getconfig answers: project_version and force_update. Defaults "1.0" and "0". */
    public synchronized void setConfig(String version, String forceUpdate) {
        store.version = version;
        store.forceUpdate = forceUpdate;
    }

    /** Days an unverified e-mail account may be used; user/check/verify answers what is left. */
    public synchronized void setGraceDays(int days) {
        store.graceDays = days;
    }

    /** Items per page of every list endpoint (default 10). */
    public synchronized void setPageSize(int size) {
        store.pageSize = size;
    }

    /** The verification code last issued to the account with this e-mail, or null. */
    public synchronized String verificationCode(String email) {
        Store.User u = store.byEmail(email);
        return u == null ? null : u.code;
    }

    /** The user id of the account with this e-mail, or null. */
    public synchronized String userId(String email) {
        Store.User u = store.byEmail(email);
        return u == null ? null : String.valueOf(u.id);
    }

    /** The push token setdeviceid stored for the account with this e-mail, or null. */
    public synchronized String deviceId(String email) {
        Store.User u = store.byEmail(email);
        return u == null ? null : u.deviceId;
    }

    /** Registers an e-mail account as user/registration does; returns its user id. */
    public synchronized String addUser(String email, String password, String firstname, String lastname) {
        Req r = new Req();
        r.p.addProperty("email", email);
        r.p.addProperty("password", password);
        r.p.addProperty("firstname", firstname);
        r.p.addProperty("lastname", lastname);
        try {
            Accounts.register(store, r);
        } catch (ApiError e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return userId(email);
    }

    /** The tree my/tree answers for this user (the result object as JSON text), or null. */
    public synchronized String tree(String userId) {
        Store.User u = store.users.get(Store.toInt(userId));
        Store.Node me = u == null ? null : store.liveNode(u.me);
        return me == null ? null : Trees.tree(store, u, me, u).toString();
    }

    /** Stores a file as the upload endpoints do; returns its URL on this server. */
    public synchronized String storeFile(String name, byte[] data) {
        return store.saveFile("file", Store.extension(name), data);
    }

    /**
     * Adds a post (the app has no create-post endpoint): post type 1 media, 2 map; media URLs
     * ending in .mp4/.3gp/.webm are videos (content type 2), the rest images (1). Returns its id.
     */
    public synchronized int addPost(String userId, int privacyId, int postTypeId, String description,
                                    String locationName, double latitude, double longitude, String... mediaUrls) {
        return Posts.add(store, Store.toInt(userId), privacyId, postTypeId, description, locationName,
                latitude, longitude, mediaUrls);
    }

    /** Raw bodies of the FCM pushes received at /fcm/send, oldest first. */
    public synchronized List<String> pushes() {
        return new ArrayList<>(store.pushes);
    }

    static void log(String line) {
        System.out.println("[api] " + line);
    }

    static JsonObject ok(JsonElement result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("message", message);
        o.addProperty("error", false);
        o.addProperty("success", true);
        if (result != null) o.add("result", result);
        return o;
    }

    static JsonObject ok(String result) {
        return ok(new JsonPrimitive(result), result);
    }

    private static JsonObject failure(ApiError e) {
        JsonObject o = new JsonObject();
        o.addProperty("status", e.status);
        o.addProperty("message", e.getMessage());
        o.addProperty("error", true);
        o.addProperty("success", false);
        if (e.result != null) o.add("result", e.result);
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().trim();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/") && method.equals("GET")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (path.equals("/fcm/send") && method.equals("POST")) {
                String raw = new String(body, StandardCharsets.UTF_8);
                JsonObject reply = new JsonObject();
                synchronized (this) {
                    store.pushes.add(raw);
                    reply.addProperty("success", recipients(raw));
                }
                // Real FCM answers with multicast_id, per-token results and failure counts for
                // tokens it could not deliver to. This stub counts each token in registration_ids
                // (or one for "to") as a success and always reports 0 failures.
                reply.addProperty("failure", 0);
                log("POST fcm/send");
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(PREFIX)) {
                String name = path.substring(PREFIX.length()).trim();
                while (name.endsWith("/")) name = name.substring(0, name.length() - 1).trim();
                JsonObject out = call(method, name, ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), body);
                log(method + " " + name + " -> " + out.get("status"));
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                log(method + " " + path + " -> 404");
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject call(String method, String name, String query, String contentType, byte[] body) {
        Handler h = routes.get(name);
        if (h == null) return failure(new ApiError(404, "Unknown endpoint: " + name));
        Req r = new Req();
        try {
            parseQuery(query, r.p);
            if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(contentType), r);
            } else if (body.length > 0) {
                JsonElement json;
                try {
                    json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    throw new ApiError(400, "The request body is not valid JSON.");
                }
                if (json.isJsonObject())
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) r.p.add(e.getKey(), e.getValue());
            }
            synchronized (this) {
                if (!OPEN.contains(name)) {
                    r.user = store.byToken(r.str("api_token"));
                    if (r.user == null) throw new ApiError(401, "Unauthorized: invalid or missing api_token.");
                }
                return h.handle(store, r);
            }
        } catch (ApiError e) {
            return failure(e);
        }
    }

    private static void parseQuery(String rawQuery, JsonObject into) {
        if (rawQuery == null || rawQuery.isEmpty()) return;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.addProperty(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String boundary(String contentType) throws ApiError {
        for (String piece : contentType.split(";")) {
            String t = piece.trim();
            if (t.toLowerCase().startsWith("boundary=")) {
                String b = t.substring("boundary=".length());
                return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new ApiError(400, "The multipart body has no boundary.");
    }

    /** Splits a multipart/form-data body; text parts also go into r.p (the last one of a name wins). */
    static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = null, filename = null;
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                for (String attr : line.substring(line.indexOf(':') + 1).split(";")) {
                    String a = attr.trim();
                    int eq = a.indexOf('=');
                    if (eq < 0) continue;
                    String key = a.substring(0, eq).trim().toLowerCase(), value = a.substring(eq + 1).trim();
                    if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1)
                        value = value.substring(1, value.length() - 1);
                    if (key.equals("name")) name = value;
                    else if (key.equals("filename")) filename = value;
                }
            }
            if (name != null) {
                Part part = new Part(name, filename, data);
                r.parts.add(part);
                if (filename == null) r.p.addProperty(name, part.text());
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static int recipients(String raw) {
        try {
            JsonObject o = JsonParser.parseString(raw).getAsJsonObject();
            JsonArray ids = o.has("registration_ids") && o.get("registration_ids").isJsonArray()
                    ? o.getAsJsonArray("registration_ids") : null;
            return ids != null ? ids.size() : (o.has("to") ? 1 : 0);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (this) {
            data = store.files.get(name);
        }
        log("GET files/" + name + " -> " + (data == null ? 404 : 200));
        if (data == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, Store.mimeType(name), data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
