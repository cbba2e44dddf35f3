// Stand-in for the app's REST API server: people search, friend requests and friendships, link
// requests (a tree node tied to a friend's account) and the notifications these actions create.
// Notification types: 1 friend request, 2 request accepted, 3 Facebook friend joined, 8 link
// request, 9 link accepted.
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Handler;
import apiserver.ApiServer.Req;
import apiserver.Store.Friendship;
import apiserver.Store.Link;
import apiserver.Store.Node;
import apiserver.Store.Note;
import apiserver.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Social {
    /** The app pages sent friend requests and received link requests by 15 (a short page ends them). */
    static final int REQUEST_PAGE = 15;

    static void routes(Map<String, Handler> m) {
        m.put("searchfriend", Social::search);
        m.put("getallfriend", Social::friends);
        m.put("newaddfriend", Social::addFriend);
        m.put("getallfriendrequests", (s, r) -> requests(s, r, false));
        m.put("getallsentrequests", (s, r) -> requests(s, r, true));
        m.put("respondrequest", Social::respond);
        m.put("newunfriend", Social::unfriend);
        m.put("cancelrequest", Social::cancelRequest);
        m.put("getfriendregister", Social::facebookFriends);
        m.put("linkprofile", Social::link);
        m.put("getalllinkrequest", (s, r) -> linkRequests(s, r, false));
        m.put("getallsentlinkrequests", (s, r) -> linkRequests(s, r, true));
        m.put("updatelinkprofilestatus", Social::respondLink);
        m.put("deletelinkrequest", Social::cancelLink);
        m.put("deletelinkprofilestatus", Social::unlink);
        m.put("getnotifications", Social::notifications);
        m.put("setnotificationseen", Social::seen);
        m.put("getnotificationcount", (s, r) -> {
            int unseen = 0;
            for (Note n : s.notes.values()) if (n.to == r.user.id && !n.seen) unseen++;
            return ApiServer.ok(new JsonPrimitive(String.valueOf(unseen)), "Notification count");
        });
    }

    private static JsonObject search(Store s, Req r) {
        String key = Store.nz(r.str("searchkey")).trim().toLowerCase();
        String gender = Store.nz(r.str("gender")).trim();
        List<User> found = new ArrayList<>();
        for (User u : s.users.values()) {
            if (u.id == r.user.id) continue;
            JsonObject p = s.profile(u);
            String text = (get(p, "firstname") + " " + get(p, "lastname") + " " + u.email).toLowerCase();
            boolean match = true;
            for (String word : key.split("\\s+")) match &= text.contains(word);
            match &= !(gender.equals("1") || gender.equals("2")) || gender.equals(get(p, "genderid"));
            for (String field : new String[]{"city", "village", "maternal_place", "lastname"}) {
                String want = Store.nz(r.str(field)).trim().toLowerCase();
                match &= want.isEmpty() || get(p, field).toLowerCase().contains(want);
            }
            match &= inRange(Store.age(get(p, "dob")), r.num("fromage", 0), r.num("toage", 0));
            match &= inRange(number(get(p, "height")), r.num("fromheight", 0), r.num("toheight", 0));
            match &= inRange(number(get(p, "weight")), r.num("fromweight", 0), r.num("toweight", 0));
            if (match) found.add(u);
        }
        return ApiServer.ok(s.pageExcluding(found, u -> u.id, r.list("userids"), u -> person(s, r.user, u)), "Search result");
    }

    /** 0..0 is no filter; an upper bound of 0 is open. */
    private static boolean inRange(double value, int from, int to) {
        if (from == 0 && to == 0) return true;
        return value >= 0 && value >= from && (to == 0 || value <= to);
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String get(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject person(Store s, User asker, User other) {
        JsonObject o = s.profile(other);
        s.relation(o, asker, other);
        return o;
    }

    /** My friends, or with userid those of that user; paged by user_friendsid. */
    private static JsonObject friends(Store s, Req r) throws ApiError {
        String id = r.str("userid");
        User whose = id == null || id.trim().isEmpty() ? r.user : s.user(id);
        if (whose == null) throw new ApiError(404, "User not found.");
        List<Friendship> list = new ArrayList<>();
        for (Friendship f : s.friendships.values()) if (f.status == 2 && (f.from == whose.id || f.to == whose.id)) list.add(f);
        JsonArray result = s.pageExcluding(list, f -> f.id, r.list("user_friendsids"), f -> {
            User other = s.users.get(f.other(whose.id));
            JsonObject o = person(s, r.user, other);
            o.addProperty("user_friendsid", String.valueOf(f.id));
            o.addProperty("friendid", String.valueOf(other.id));
            return o;
        });
        return ApiServer.ok(result, "Friend list");
    }

    private static JsonObject addFriend(Store s, Req r) throws ApiError {
        User target = s.user(r.need("userid"));
        if (target == null) throw new ApiError(404, "User not found.");
        if (target.id == r.user.id) throw new ApiError(422, "You cannot send a friend request to yourself.");
        Friendship f = s.friendship(r.user.id, target.id);
        if (f != null) {
            String why = f.status == 2 ? "You are already friends."
                    : f.from == r.user.id ? "Friend request already sent." : s.name(target) + " has already sent you a friend request.";
            throw new ApiError(409, why, new JsonPrimitive(why));
        }
        f = new Friendship();
        f.id = s.next("friendship");
        f.from = r.user.id;
        f.to = target.id;
        f.status = 1;
        f.created = Store.now();
        s.friendships.put(f.id, f);
        s.note(target.id, r.user.id, "1", s.name(r.user) + " sent you a friend request.", "");
        return ApiServer.ok("Friend request sent.");
    }

    /** Pending requests received (or sent), newest first, paged by friend_requestid. */
    private static JsonObject requests(Store s, Req r, boolean sent) {
        List<Friendship> list = new ArrayList<>();
        for (Friendship f : s.friendships.values())
            if (f.status == 1 && (sent ? f.from : f.to) == r.user.id) list.add(f);
        Collections.reverse(list);
        JsonArray result = s.pageExcluding(list, f -> f.id, r.list("friend_requestids"), f -> {
            JsonObject o = person(s, r.user, s.users.get(f.other(r.user.id)));
            o.addProperty("requested_friendid", String.valueOf(f.to));
            o.addProperty("sent_id", String.valueOf(f.from));
            o.addProperty("to_id", String.valueOf(f.to));
            o.addProperty("created_at", f.created);
            return o;
        }, sent ? REQUEST_PAGE : s.pageSize);
        return ApiServer.ok(result, sent ? "Sent requests" : "Friend requests");
    }

    /** respondstatusid 2 accepts, 3 declines a request sent to me. */
    private static JsonObject respond(Store s, Req r) throws ApiError {
        Friendship f = s.friendships.get(r.id("requestid"));
        if (f == null || f.status != 1 || f.to != r.user.id) throw new ApiError(404, "Friend request not found.");
        String answer = r.need("respondstatusid");
        if (answer.equals("2")) {
            f.status = 2;
            s.note(f.from, r.user.id, "2", s.name(r.user) + " accepted your friend request.", "");
            return ApiServer.ok("Friend request accepted.");
        }
        if (!answer.equals("3")) throw new ApiError(422, "The respondstatusid must be 2 or 3.");
        s.friendships.remove(f.id);
        return ApiServer.ok("Friend request declined.");
    }

    /** Ends a friendship (by requestid, or by friendid) and the links between the two users. */
    private static JsonObject unfriend(Store s, Req r) throws ApiError {
        Friendship f = s.friendships.get(Store.toInt(r.str("requestid")));
        if (f == null || f.status != 2 || (f.from != r.user.id && f.to != r.user.id)) {
            User friend = s.user(r.str("friendid"));
            f = friend == null ? null : s.friendship(r.user.id, friend.id);
        }
        if (f == null || f.status != 2) throw new ApiError(404, "You are not friends.");
        s.friendships.remove(f.id);
        int other = f.other(r.user.id);
        for (Link l : new ArrayList<>(s.links.values())) {
            if ((l.from == r.user.id && l.to == other) || (l.from == other && l.to == r.user.id)) {
                unlinkNode(s, l);
                s.links.remove(l.id);
            }
        }
        return ApiServer.ok("Unfriended successfully.");
    }

    private static JsonObject cancelRequest(Store s, Req r) throws ApiError {
        Friendship f = s.friendships.get(r.id("friend_requestid"));
        if (f == null || f.status != 1 || f.from != r.user.id) throw new ApiError(404, "Friend request not found.");
        s.friendships.remove(f.id);
        return ApiServer.ok("Friend request cancelled.");
    }

    /** Tells the registered users among my Facebook friends (socialidlist) that I joined. */
    private static JsonObject facebookFriends(Store s, Req r) {
        JsonArray told = new JsonArray();
        JsonElement list = r.p.get("socialidlist");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonElement sid = e.isJsonObject() ? e.getAsJsonObject().get("socialid") : null;
                if (sid == null || sid.isJsonNull() || sid.getAsString().isEmpty()) continue;
                for (User u : s.users.values()) {
                    if (u.id != r.user.id && sid.getAsString().equals(u.socialId)) {
                        s.note(u.id, r.user.id, "3", s.name(r.user) + ", your Facebook friend, has joined.", "");
                        told.add(String.valueOf(u.id));
                    }
                }
            }
        }
        return ApiServer.ok(told, "Friends notified.");
    }

    /** Asks a friend (to_id) to be the account of my tree member forprofile_id. */
    private static JsonObject link(Store s, Req r) throws ApiError {
        User to = s.user(r.need("to_id"));
        if (to == null) throw new ApiError(404, "User not found.");
        Friendship f = s.friendship(r.user.id, to.id);
        if (f == null || f.status != 2) throw new ApiError(422, "Only a friend can be linked to your tree.");
        Node n = s.liveNode(Store.toInt(r.str("forprofile_id")));
        if (n == null || n.owner != r.user.id) throw new ApiError(404, "Profile not found.");
        int relation = r.num("relationid", 0);
        if (relation < 1 || relation >= Store.RELATION_NAMES.length) throw new ApiError(422, "Unknown relationid.");
        for (Link l : s.links.values())
            if (l.node == n.id && (l.status == 1 || l.status == 2))
                throw new ApiError(409, "This member is already linked or has a pending link request.");
        if (s.activeLink(r.user.id, to.id) != null) throw new ApiError(409, "This friend is already linked or has a pending link request.");
        Link l = new Link();
        l.id = s.next("link");
        l.from = r.user.id;
        l.to = to.id;
        l.node = n.id;
        l.relation = relation;
        l.status = 1;
        l.created = Store.now();
        s.links.put(l.id, l);
        s.note(to.id, r.user.id, "8", s.name(r.user) + " added you as " + Store.RELATION_NAMES[relation] + " in the family tree.",
                String.valueOf(n.id));
        return ApiServer.ok("Link request sent.");
    }

    /** Pending link requests received (or sent), newest first, paged by linkprofile_relationid. */
    private static JsonObject linkRequests(Store s, Req r, boolean sent) {
        List<Link> list = new ArrayList<>();
        for (Link l : s.links.values()) if (l.status == 1 && (sent ? l.from : l.to) == r.user.id) list.add(l);
        Collections.reverse(list);
        JsonArray result = s.pageExcluding(list, l -> l.id, r.list("linkprofile_relationids"), l -> {
            JsonObject o = s.profile(s.users.get(sent ? l.to : l.from));
            o.addProperty("linkprofile_relationid", String.valueOf(l.id));
            o.addProperty("linkprofile_status", String.valueOf(l.status));
            o.addProperty("relationid", String.valueOf(l.relation));
            o.addProperty("relation_name", Store.RELATION_NAMES[l.relation]);
            o.addProperty("forprofile_id", String.valueOf(l.node));
            o.addProperty("sent_id", String.valueOf(l.from));
            o.addProperty("to_id", String.valueOf(l.to));
            o.addProperty("created_at", l.created);
            return o;
        }, sent ? s.pageSize : REQUEST_PAGE);
        return ApiServer.ok(result, sent ? "Sent link requests" : "Link requests");
    }

    /** request_response_statusid 2 accepts (the member becomes my account), 3 declines. */
    private static JsonObject respondLink(Store s, Req r) throws ApiError {
        Link l = s.links.get(r.id("linkprofile_relationid"));
        if (l == null || l.status != 1 || l.to != r.user.id) throw new ApiError(404, "Link request not found.");
        String answer = r.need("request_response_statusid");
        if (answer.equals("2")) {
            l.status = 2;
            Node n = s.nodes.get(l.node);
            if (n != null) n.live = String.valueOf(r.user.id);
            s.note(l.from, r.user.id, "9", s.name(r.user) + " accepted your link request.", String.valueOf(l.node));
            return ApiServer.ok("Link request accepted.");
        }
        if (!answer.equals("3")) throw new ApiError(422, "The request_response_statusid must be 2 or 3.");
        l.status = 3;
        return ApiServer.ok("Link request declined.");
    }

    private static JsonObject cancelLink(Store s, Req r) throws ApiError {
        Link l = s.links.get(r.id("linkprofile_relationid"));
        if (l == null || l.status != 1 || l.from != r.user.id) throw new ApiError(404, "Link request not found.");
        s.links.remove(l.id);
        return ApiServer.ok("Link request cancelled.");
    }

    private static JsonObject unlink(Store s, Req r) throws ApiError {
        Link l = s.links.get(r.id("linkprofile_relationid"));
        if (l == null || (l.status != 1 && l.status != 2) || (l.from != r.user.id && l.to != r.user.id))
            throw new ApiError(404, "Link not found.");
        unlinkNode(s, l);
        s.links.remove(l.id);
        return ApiServer.ok("Profile unlinked.");
    }

    private static void unlinkNode(Store s, Link l) {
        Node n = s.nodes.get(l.node);
        if (l.status == 2 && n != null && n.live.equals(String.valueOf(l.to))) n.live = "0";
    }

    /** My notifications, newest first, paged by notification_id. */
    private static JsonObject notifications(Store s, Req r) {
        List<Note> list = new ArrayList<>();
        for (Note n : s.notes.values()) if (n.to == r.user.id) list.add(n);
        Collections.reverse(list);
        JsonArray result = s.pageExcluding(list, n -> n.id, r.list("notification_ids"), n -> {
            User from = s.users.get(n.from);
            JsonObject p = s.profile(from);
            JsonObject o = new JsonObject();
            o.addProperty("notification_id", String.valueOf(n.id));
            o.addProperty("is_seen", n.seen ? "1" : "0");
            o.addProperty("notification_sent_by", String.valueOf(n.from));
            o.addProperty("notification_type_id", n.type);
            o.addProperty("title", s.name(from));
            o.addProperty("description", n.text);
            o.addProperty("created_at", n.created);
            o.addProperty("userid", String.valueOf(n.from));
            o.addProperty("firstname", get(p, "firstname"));
            o.addProperty("lastname", get(p, "lastname"));
            o.addProperty("genderid", get(p, "genderid"));
            o.addProperty("profilepicturepath", get(p, "profilepicturepath"));
            o.addProperty("forprofile_id", n.forProfile);
            return o;
        });
        return ApiServer.ok(result, "Notifications");
    }

    private static JsonObject seen(Store s, Req r) throws ApiError {
        Note n = s.notes.get(r.id("notification_id"));
        if (n == null || n.to != r.user.id) throw new ApiError(404, "Notification not found.");
        n.seen = true;
        return ApiServer.ok("Notification marked as seen.");
    }
}
