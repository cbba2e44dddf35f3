// Stand-in for the app's REST API server: each user's family tree as addnode, updateprofile and
// newdeleteprofile build it (a node holds one parent link, as the app's local table does, and a
// two-way spouse link), the seven-list tree my/tree and getusersprofile answer, and uploadimg.
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Handler;
import apiserver.ApiServer.Req;
import apiserver.Store.Friendship;
import apiserver.Store.Node;
import apiserver.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Six handlers read and edit the asker's Node records in Store. addnode links a new node by one
 * parent id or a two-way spouse id. newdeleteprofile marks a node deleted and clears the spouse
 * ids that point at it. tree walks parent ids up three generations and finds children of a node or
 * of its spouse by scanning every node. Each answer from tree ends with socialid and friendship
 * flags taken from the asker's Friendship with the owner, and all four flags are "0" when the
 * asker is the owner.
 */
final class Trees {
    static void routes(Map<String, Handler> m) {
        m.put("my/tree", Trees::myTree);
        m.put("getusersprofile", Trees::usersProfile);
        m.put("uploadimg", Trees::uploadImage);
        m.put("addnode", Trees::addNode);
        m.put("updateprofile", Trees::updateProfile);
        m.put("newdeleteprofile", Trees::deleteProfile);
    }

    /** My tree, or with userProfileId the tree around that member of it. */
    private static JsonObject myTree(Store s, Req r) throws ApiError {
        String sub = r.str("userProfileId");
        Node x = sub == null || sub.trim().isEmpty() ? s.liveNode(r.user.me) : ownNode(s, r.user, sub);
        if (x == null) throw new ApiError(404, sub == null || sub.trim().isEmpty() ? "No family tree found." : "Profile not found.");
        return ApiServer.ok(tree(s, r.user, x, r.user), "Family tree");
    }

    /** Another user's tree (their own node as "me"), with the asker's friendship state towards them. */
    private static JsonObject usersProfile(Store s, Req r) throws ApiError {
        String id = r.str("userid");
        User target = id == null || id.trim().isEmpty() ? r.user : s.user(id);
        if (target == null) throw new ApiError(404, "User not found.");
        Node me = s.liveNode(target.me);
        if (me != null) return ApiServer.ok(tree(s, target, me, r.user), "User profile");
        JsonObject result = new JsonObject();
        for (String list : new String[]{"greatgrandparents", "grandparents", "parents", "me", "spouse", "siblings", "childs"})
            result.add(list, new JsonArray());
        JsonObject self = s.profile(target);
        self.addProperty("relation", "5");
        result.getAsJsonArray("me").add(self);
        flags(s, result, target, r.user);
        return ApiServer.ok(result, "User profile");
    }

    /** The seven lists around person x of owner's tree, father first in each couple. */
    static JsonObject tree(Store s, User owner, Node x, User asker) {
        JsonObject t = new JsonObject();
        Node parent = s.liveNode(x.parent);
        Node grandparent = parent == null ? null : s.liveNode(parent.parent);
        Node greatGrandparent = grandparent == null ? null : s.liveNode(grandparent.parent);
        t.add("greatgrandparents", couple(s, greatGrandparent));
        t.add("grandparents", couple(s, grandparent));
        t.add("parents", couple(s, parent));
        JsonArray me = new JsonArray();
        me.add(s.node(x, "5"));
        t.add("me", me);
        JsonArray spouse = new JsonArray();
        Node sp = s.liveNode(x.spouse);
        if (sp != null) spouse.add(s.node(sp, "3"));
        t.add("spouse", spouse);
        JsonArray siblings = new JsonArray();
        if (parent != null)
            for (Node n : children(s, parent)) if (n.id != x.id) siblings.add(s.node(n, "4"));
        t.add("siblings", siblings);
        JsonArray childs = new JsonArray();
        for (Node n : children(s, x)) childs.add(s.node(n, "2"));
        t.add("childs", childs);
        flags(s, t, owner, asker);
        return t;
    }

    private static JsonArray couple(Store s, Node n) {
        JsonArray a = new JsonArray();
        if (n != null) {
            a.add(s.node(n, "1"));
            Node sp = s.liveNode(n.spouse);
            if (sp != null) a.add(s.node(sp, "3"));
        }
        return a;
    }

    /** Live nodes whose parent link points at n or at n's spouse, oldest first. */
    private static List<Node> children(Store s, Node n) {
        List<Node> out = new ArrayList<>();
        Node sp = s.liveNode(n.spouse);
        for (Node c : s.nodes.values())
            if (!c.deleted && c.parent != null && (c.parent == n.id || (sp != null && c.parent == sp.id))) out.add(c);
        return out;
    }

    private static void flags(Store s, JsonObject t, User owner, User asker) {
        Friendship f = owner.id == asker.id ? null : s.friendship(asker.id, owner.id);
        t.addProperty("socialid", owner.socialId);
        t.addProperty("isfriend", f != null && f.status == 2 ? "1" : "0");
        t.addProperty("isrequestedfriend", f != null && f.status == 1 ? "1" : "0");
        t.addProperty("issentbyfriend", f != null && f.status == 1 && f.from == owner.id ? "1" : "0");
        t.addProperty("friend_requestid", f == null ? "0" : String.valueOf(f.id));
    }

    private static JsonObject uploadImage(Store s, Req r) throws ApiError {
        String data = Store.nz(r.str("imagefile")).replaceAll("\\s", "");
        if (data.isEmpty()) throw new ApiError(422, "No image was received.");
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new ApiError(422, "The image is not valid Base64.");
        }
        String url = s.saveFile(r.str("type", "image").replaceAll("[^A-Za-z0-9]", ""), "jpg", bytes);
        return ApiServer.ok(new JsonPrimitive(url), "Image uploaded.");
    }

    /** relation is what the new node is to profileid: 1 father, 2 child, 3 spouse, 4 sibling, 5 me. */
    private static JsonObject addNode(Store s, Req r) throws ApiError {
        String relation = r.need("relation");
        if (Store.nz(r.str("firstname")).trim().isEmpty()) throw new ApiError(422, "The firstname field is required.");
        Node anchor = null;
        if (!relation.equals("5")) {
            if (!relation.matches("[1-4]")) throw new ApiError(422, "Unknown relation " + relation + ".");
            anchor = ownNode(s, r.user, r.str("profileid"));
            if (anchor == null) throw new ApiError(422, "The related profile (profileid) is not on the server yet.");
            if (relation.equals("1") && s.liveNode(anchor.parent) != null) throw new ApiError(409, "This member already has a father.");
            if (relation.equals("3") && s.liveNode(anchor.spouse) != null) throw new ApiError(409, "This member already has a spouse.");
        }
        Node n = new Node();
        n.id = s.next("node");
        n.owner = r.user.id;
        for (String key : Store.PROFILE_FIELDS) n.f.put(key, "");
        copyFields(r, n);
        s.nodes.put(n.id, n);
        switch (relation) {
            case "5": r.user.me = n.id; break;
            case "1": anchor.parent = n.id; break;
            case "2": n.parent = anchor.id; break;
            case "3": n.spouse = anchor.id; anchor.spouse = n.id; break;
            default: n.parent = anchor.parent; break;
        }
        return ApiServer.ok(new JsonPrimitive(String.valueOf(n.id)), "Profile added.");
    }

    private static JsonObject updateProfile(Store s, Req r) throws ApiError {
        Node n = ownNode(s, r.user, r.str("profileid"));
        if (n == null) throw new ApiError(404, "Profile not found.");
        copyFields(r, n);
        return ApiServer.ok(new JsonPrimitive("Profile updated."), "Profile updated.");
    }

    private static JsonObject deleteProfile(Store s, Req r) throws ApiError {
        Node n = s.nodes.get(Store.toInt(r.str("deleted_profileid")));
        if (n == null || n.owner != r.user.id) throw new ApiError(404, "Profile not found.");
        n.deleted = true;
        if (r.user.me != null && r.user.me == n.id) r.user.me = null;
        for (Node other : s.nodes.values()) if (other.spouse != null && other.spouse == n.id) other.spouse = null;
        return ApiServer.ok(new JsonPrimitive("Profile deleted."), "Profile deleted.");
    }

    /** The sent person fields; an empty picture path keeps the stored one. */
    private static void copyFields(Req r, Node n) {
        for (String key : Store.PROFILE_FIELDS) {
            String v = r.str(key);
            if (v == null || (key.equals("profilepicturepath") && v.trim().isEmpty())) continue;
            n.f.put(key, key.equals("dob") || key.equals("dod") || key.equals("dateofanniversary") ? Store.normDate(v) : v.trim());
        }
    }

    private static Node ownNode(Store s, User u, String id) {
        Node n = s.liveNode(Store.toInt(id));
        return n != null && n.owner == u.id ? n : null;
    }
}
