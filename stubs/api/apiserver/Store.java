// Stand-in for the app's REST API server: the in-memory data ApiServer's endpoints read and change
// (accounts, tree nodes, friendships, link requests, notifications, albums, posts, stored files),
// with the JSON shapes shared by several endpoints.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;

final class Store {
    static final String NO_DATE = "0000-00-00 00:00:00";
    /** The person fields a tree node keeps (FamilyProfile's JSON names). */
    static final String[] PROFILE_FIELDS = {"firstname", "lastname", "genderid", "dob", "dod", "isalive",
            "marital_statusid", "dateofanniversary", "village", "maternal_place", "education", "city", "address",
            "birthplace", "phone", "mobile", "height", "weight", "email", "profilepicturepath", "state", "country"};
    /** Link relation codes 1-17 (what the chosen relative is to the sender). */
    static final String[] RELATION_NAMES = {"", "Father", "Child", "Spouse", "Sibling", "Self", "Mother", "Sister",
            "Brother", "Daughter", "Son", "Grandfather", "Grandmother", "Great-grandfather", "Great-grandmother",
            "Great-grandparent", "Grandparent", "Parent"};

    static final class User {
        int id;
        String email = "", password, first = "", last = "", gender = "1", accountType = "3", socialId = "",
                picture = "", token, deviceId = "", appVersion = "", code, lastActive = "";
        boolean verified;
        long createdMillis;
        Integer me;

        String name() {
            return (first + " " + last).trim();
        }
    }

    static final class Node {
        int id, owner;
        Integer parent, spouse;
        String live = "0";
        boolean deleted;
        final Map<String, String> f = new HashMap<>();
    }

    /** A friend request; status 1 pending, 2 accepted (declined, cancelled and ended ones are removed). */
    static final class Friendship {
        int id, from, to, status;
        String created;

        int other(int user) {
            return user == from ? to : from;
        }
    }

    /** A link request tying the sender's tree node to the receiver's account; status 1 sent, 2 accepted, 3 declined. */
    static final class Link {
        int id, from, to, node, relation, status;
        String created;
    }

    static final class Note {
        int id, to, from;
        String type, text, forProfile = "", created;
        boolean seen;
    }

    static final class Album {
        int id, owner;
        String name, description = "", location = "", created, updated;
    }

    static final class Photo {
        int id, album, owner;
        String url, description = "", created, updated;
    }

    static final class Post {
        int id, owner, privacy, type;
        String description = "", location = "", created;
        double lat, lng;
        final List<Media> media = new ArrayList<>();
    }

    static final class Media {
        int id, contentType;
        String url, description = "";
    }

    static final class Comment {
        int id, type, related, owner;
        String text, updated;
    }

    static final class Reply {
        int id, comment, owner;
        String text, updated;
    }

    final String origin;
    int pageSize = 10, graceDays = 7;
    String version = "1.0", forceUpdate = "0";
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Node> nodes = new LinkedHashMap<>();
    final Map<Integer, Friendship> friendships = new LinkedHashMap<>();
    final Map<Integer, Link> links = new LinkedHashMap<>();
    final Map<Integer, Note> notes = new LinkedHashMap<>();
    final Map<Integer, Album> albums = new LinkedHashMap<>();
    final Map<Integer, Photo> photos = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Reply> replies = new LinkedHashMap<>();
    /** "type:id" of a liked post (2), comment (1), reply (4) or other item → the users who like it, in order. */
    final Map<String, Set<Integer>> likes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<String> pushes = new ArrayList<>();
    private final Map<String, Integer> seq = new HashMap<>();

    Store(String origin) {
        this.origin = origin;
    }

    int next(String kind) {
        int n = seq.containsKey(kind) ? seq.get(kind) + 1 : 1;
        seq.put(kind, n);
        return n;
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static int toInt(String s) {
        try {
            return s == null ? -1 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    /** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" → the full form; empty or all-zero → "". */
    static String normDate(String s) {
        s = nz(s).trim();
        if (s.isEmpty() || s.startsWith("0000-00-00")) return "";
        return s.length() == 10 ? s + " 00:00:00" : s;
    }

    /** Whole years from a "yyyy-MM-dd..." date to today, or -1 when there is no date. */
    static int age(String date) {
        String d = normDate(date);
        if (d.length() < 10) return -1;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            String today = f.format(new Date());
            int years = Integer.parseInt(today.substring(0, 4)) - Integer.parseInt(d.substring(0, 4));
            return today.substring(5, 10).compareTo(d.substring(5, 10)) < 0 ? years - 1 : years;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    User byEmail(String email) {
        if (email == null) return null;
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    User user(String id) {
        return users.get(toInt(id));
    }

    Node liveNode(Integer id) {
        Node n = id == null ? null : nodes.get(id);
        return n == null || n.deleted ? null : n;
    }

    /** The pending or accepted friendship between two users, either way round. */
    Friendship friendship(int a, int b) {
        for (Friendship f : friendships.values())
            if ((f.from == a && f.to == b) || (f.from == b && f.to == a)) return f;
        return null;
    }

    /** The latest sent or accepted link request from one user to another. */
    Link activeLink(int from, int to) {
        Link found = null;
        for (Link l : links.values())
            if (l.from == from && l.to == to && (l.status == 1 || l.status == 2)) found = l;
        return found;
    }

    Note note(int to, int from, String type, String text, String forProfile) {
        Note n = new Note();
        n.id = next("note");
        n.to = to;
        n.from = from;
        n.type = type;
        n.text = text;
        n.forProfile = forProfile;
        n.created = now();
        notes.put(n.id, n);
        return n;
    }

    /** A user as the list endpoints show a person: the account, overlaid by the user's own tree node. */
    JsonObject profile(User u) {
        JsonObject o = new JsonObject();
        for (String key : PROFILE_FIELDS) o.addProperty(key, "");
        o.addProperty("firstname", u.first);
        o.addProperty("lastname", u.last);
        o.addProperty("genderid", u.gender);
        o.addProperty("email", u.email);
        o.addProperty("profilepicturepath", u.picture);
        Node me = liveNode(u.me);
        if (me != null)
            for (String key : PROFILE_FIELDS) if (!nz(me.f.get(key)).isEmpty()) o.addProperty(key, me.f.get(key));
        fillDefaults(o);
        o.addProperty("userid", String.valueOf(u.id));
        o.addProperty("username", (o.get("firstname").getAsString() + " " + o.get("lastname").getAsString()).trim());
        o.addProperty("socialid", u.socialId);
        o.addProperty("user_profileid", me == null ? "0" : String.valueOf(me.id));
        return o;
    }

    /** A tree node as the tree endpoints show it; relation is what it is to the requested person. */
    JsonObject node(Node n, String relation) {
        JsonObject o = new JsonObject();
        for (String key : PROFILE_FIELDS) o.addProperty(key, nz(n.f.get(key)));
        fillDefaults(o);
        User owner = users.get(n.owner);
        boolean isMe = owner != null && owner.me != null && owner.me == n.id;
        o.addProperty("userid", isMe ? String.valueOf(owner.id) : "");
        o.addProperty("user_profileid", String.valueOf(n.id));
        o.addProperty("profileid", String.valueOf(n.id));
        o.addProperty("liveprofileuserid", n.live);
        o.addProperty("parentid", liveNode(n.parent) == null ? "0" : String.valueOf(n.parent));
        o.addProperty("spouseid", liveNode(n.spouse) == null ? "0" : String.valueOf(n.spouse));
        o.addProperty("relation", relation);
        o.addProperty("isdeleted", "0");
        return o;
    }

    private static void fillDefaults(JsonObject o) {
        for (String key : new String[]{"dob", "dod", "dateofanniversary"})
            if (o.get(key).getAsString().isEmpty()) o.addProperty(key, NO_DATE);
        if (o.get("genderid").getAsString().isEmpty()) o.addProperty("genderid", "1");
        if (o.get("isalive").getAsString().isEmpty()) o.addProperty("isalive", "1");
        if (o.get("marital_statusid").getAsString().isEmpty()) o.addProperty("marital_statusid", "1");
    }

    /** The name a user shows to others (their own tree node's, else the account's). */
    String name(User u) {
        return profile(u).get("username").getAsString();
    }

    /** Friendship and link state between the asking user and another, as search and friend rows carry it. */
    void relation(JsonObject o, User asker, User other) {
        Friendship f = friendship(asker.id, other.id);
        o.addProperty("isfriend", f != null && f.status == 2 ? "1" : "0");
        o.addProperty("isfriendrequested", f != null && f.status == 1 ? "1" : "0");
        o.addProperty("friend_requestid", f == null ? "0" : String.valueOf(f.id));
        Link l = activeLink(asker.id, other.id);
        o.addProperty("linkprofile_status", l == null ? "0" : String.valueOf(l.status));
        o.addProperty("linkprofile_relationid", l == null ? "0" : String.valueOf(l.id));
    }

    /** The next page of items whose id is not among the ids the app already holds. */
    <T> JsonArray pageExcluding(List<T> items, Function<T, Integer> id, List<String> held, Function<T, JsonObject> json) {
        return pageExcluding(items, id, held, json, pageSize);
    }

    /** The same with a page size of its own (the app pages some lists by a fixed size). */
    <T> JsonArray pageExcluding(List<T> items, Function<T, Integer> id, List<String> held, Function<T, JsonObject> json,
                                int pageSize) {
        Set<String> skip = new HashSet<>();
        for (String h : held) skip.add(h.trim());
        JsonArray out = new JsonArray();
        for (T t : items) {
            if (out.size() >= pageSize) break;
            if (!skip.contains(String.valueOf(id.apply(t)))) out.add(json.apply(t));
        }
        return out;
    }

    /** Page number pageNo (0-based) of the items. */
    <T> JsonArray pageNumber(List<T> items, int pageNo, Function<T, JsonObject> json) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, pageNo) * pageSize; i < items.size() && out.size() < pageSize; i++)
            out.add(json.apply(items.get(i)));
        return out;
    }

    Set<Integer> likers(int type, int id) {
        String key = type + ":" + id;
        if (!likes.containsKey(key)) likes.put(key, new LinkedHashSet<Integer>());
        return likes.get(key);
    }

    String saveFile(String prefix, String ext, byte[] data) {
        String name = prefix + "_" + next("file") + "." + ext;
        files.put(name, data);
        return origin + "/files/" + name;
    }

    void deletePhoto(Photo p) {
        photos.remove(p.id);
        files.remove(p.url.substring(p.url.lastIndexOf('/') + 1));
    }

    static String extension(String filename) {
        String n = nz(filename);
        int dot = n.lastIndexOf('.');
        String ext = dot < 0 ? "" : n.substring(dot + 1).toLowerCase(Locale.US);
        return ext.matches("[a-z0-9]{1,5}") ? ext : "jpg";
    }

    static String mimeType(String name) {
        switch (extension(name)) {
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "webm": return "video/webm";
            default: return "image/jpeg";
        }
    }
}
