// Stand-in for the app's REST API server: posts (added through ApiServer.addPost, since the app
// has no create-post call), likes on posts (response type 2), comments (1), replies (4) and media
// items (taken to be 3), comments and replies. Lists page by page_no (0-based), newest first; only
// authors edit or delete.
package apiserver;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Handler;
import apiserver.ApiServer.Req;
import apiserver.Store.Comment;
import apiserver.Store.Media;
import apiserver.Store.Post;
import apiserver.Store.Reply;
import apiserver.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Posts {
    private static final int POST = 2, COMMENT = 1, MEDIA = 3, REPLY = 4, REPLIES_SHOWN = 2;

    static void routes(Map<String, Handler> m) {
        m.put("viewpost/public", Posts::posts);
        m.put("likedata", Posts::like);
        m.put("view/likes/username", Posts::likers);
        m.put("viewmore/comments", Posts::comments);
        m.put("comment", Posts::addComment);
        m.put("editcomment", (s, r) -> {
            Comment c = ownComment(s, r);
            c.text = r.need("comment");
            c.updated = Store.now();
            return ApiServer.ok(json(s, c, r.user), "Comment updated.");
        });
        m.put("delete/comment", (s, r) -> {
            Comment c = ownComment(s, r);
            JsonObject gone = json(s, c, r.user);
            s.comments.remove(c.id);
            s.replies.values().removeIf(x -> x.comment == c.id);
            return ApiServer.ok(gone, "Comment deleted.");
        });
        m.put("get/reply", Posts::replies);
        m.put("reply", Posts::addReply);
        m.put("edit/reply", (s, r) -> {
            Reply x = ownReply(s, r);
            x.text = r.need("reply");
            x.updated = Store.now();
            return ApiServer.ok(json(s, x, r.user), "Reply updated.");
        });
        m.put("delete/reply", (s, r) -> {
            Reply x = ownReply(s, r);
            JsonObject gone = json(s, x, r.user);
            s.replies.remove(x.id);
            return ApiServer.ok(gone, "Reply deleted.");
        });
    }

    static int add(Store s, int owner, int privacy, int type, String description, String location,
                   double lat, double lng, String... mediaUrls) {
        if (!s.users.containsKey(owner)) throw new IllegalArgumentException("No user " + owner);
        Post p = new Post();
        p.id = s.next("post");
        p.owner = owner;
        p.privacy = privacy;
        p.type = type;
        p.description = Store.nz(description);
        p.location = Store.nz(location);
        p.lat = lat;
        p.lng = lng;
        p.created = Store.now();
        for (String url : mediaUrls) {
            Media m = new Media();
            m.id = s.next("media");
            m.url = url;
            m.contentType = Store.mimeType(url).startsWith("video/") ? 2 : 1;
            p.media.add(m);
        }
        s.posts.put(p.id, p);
        return p.id;
    }

    /**
     * Posts of the asked privacy (all when 0) that the asking user may see, newest first: public
     * (1) ones, friends-only (2) ones of the user and the user's friends, only-me (3) ones of the user.
     */
    private static JsonObject posts(Store s, Req r) {
        int privacy = r.num("post_privacy_id", 0);
        List<Post> list = new ArrayList<>();
        for (Post p : s.posts.values()) {
            Store.Friendship f = s.friendship(r.user.id, p.owner);
            boolean seen = p.owner == r.user.id || p.privacy == 1 || (p.privacy == 2 && f != null && f.status == 2);
            if (seen && (privacy == 0 || p.privacy == privacy)) list.add(p);
        }
        Collections.reverse(list);
        return ApiServer.ok(s.pageNumber(list, r.num("page_no", 0), p -> json(s, p, r.user)), "Posts");
    }

    /** is_like 1 likes, 0 unlikes a post (2), comment (1), reply (4) or other item. */
    private static JsonObject like(Store s, Req r) throws ApiError {
        int type = r.num("response_type_id", 0), id = r.id("related_id");
        if ((type == POST && !s.posts.containsKey(id)) || (type == COMMENT && !s.comments.containsKey(id))
                || (type == REPLY && !s.replies.containsKey(id))) throw new ApiError(404, "Item not found.");
        boolean liked = r.num("is_like", 0) == 1;
        if (liked) s.likers(type, id).add(r.user.id);
        else s.likers(type, id).remove(r.user.id);
        return ApiServer.ok(new JsonPrimitive(s.likers(type, id).size()), liked ? "Liked." : "Unliked.");
    }

    private static JsonObject likers(Store s, Req r) throws ApiError {
        List<Integer> ids = new ArrayList<>(s.likers(r.num("response_type_id", 0), r.id("related_id")));
        Collections.reverse(ids);
        return ApiServer.ok(s.pageNumber(ids, r.num("page_no", 0), id -> {
            JsonObject o = author(s, s.users.get(id));
            o.addProperty("is_like", 1);
            return o;
        }), "Likes");
    }

    private static JsonObject comments(Store s, Req r) throws ApiError {
        int related = r.id("related_id"), type = r.num("comment_type_id", COMMENT);
        List<Comment> list = new ArrayList<>();
        for (Comment c : s.comments.values()) if (c.related == related && c.type == type) list.add(c);
        Collections.reverse(list);
        return ApiServer.ok(s.pageNumber(list, r.num("page_no", 0), c -> json(s, c, r.user)), "Comments");
    }

    private static JsonObject addComment(Store s, Req r) throws ApiError {
        Comment c = new Comment();
        c.text = r.need("comment");
        c.related = r.id("related_id");
        c.type = r.num("comment_type_id", COMMENT);
        if (c.type == COMMENT && !s.posts.containsKey(c.related)) throw new ApiError(404, "Post not found.");
        c.id = s.next("comment");
        c.owner = r.user.id;
        c.updated = Store.now();
        s.comments.put(c.id, c);
        return ApiServer.ok(json(s, c, r.user), "Comment added.");
    }

    private static JsonObject replies(Store s, Req r) throws ApiError {
        int comment = r.id("comment_id");
        return ApiServer.ok(s.pageNumber(repliesOf(s, comment), r.num("page_no", 0), x -> json(s, x, r.user)), "Replies");
    }

    private static JsonObject addReply(Store s, Req r) throws ApiError {
        Reply x = new Reply();
        x.text = r.need("reply");
        x.comment = r.id("comment_id");
        if (!s.comments.containsKey(x.comment)) throw new ApiError(404, "Comment not found.");
        x.id = s.next("reply");
        x.owner = r.user.id;
        x.updated = Store.now();
        s.replies.put(x.id, x);
        return ApiServer.ok(json(s, x, r.user), "Reply added.");
    }

    private static Comment ownComment(Store s, Req r) throws ApiError {
        Comment c = s.comments.get(r.id("comment_id"));
        if (c == null) throw new ApiError(404, "Comment not found.");
        if (c.owner != r.user.id) throw new ApiError(403, "Only the author can change this comment.");
        return c;
    }

    private static Reply ownReply(Store s, Req r) throws ApiError {
        Reply x = s.replies.get(r.id("reply_id"));
        if (x == null) throw new ApiError(404, "Reply not found.");
        if (x.owner != r.user.id) throw new ApiError(403, "Only the author can change this reply.");
        return x;
    }

    /** Newest first. */
    private static List<Reply> repliesOf(Store s, int comment) {
        List<Reply> out = new ArrayList<>();
        for (Reply x : s.replies.values()) if (x.comment == comment) out.add(x);
        Collections.reverse(out);
        return out;
    }

    /** Comments of type 1 are on a post; type 3 is taken to be on a post's media item. */
    private static int commentCount(Store s, int type, int related) {
        int n = 0;
        for (Comment c : s.comments.values()) if (c.type == type && c.related == related) n++;
        return n;
    }

    /** userid, username, profilepicturepath and genderid of a user. */
    private static JsonObject author(Store s, User u) {
        JsonObject p = s.profile(u), o = new JsonObject();
        o.addProperty("userid", String.valueOf(u.id));
        o.addProperty("username", p.get("username").getAsString());
        o.addProperty("profilepicturepath", p.get("profilepicturepath").getAsString());
        o.addProperty("genderid", p.get("genderid").getAsString());
        return o;
    }

    private static JsonObject json(Store s, Post p, User asker) {
        JsonObject o = author(s, s.users.get(p.owner));
        o.addProperty("id", p.id);
        o.addProperty("post_description", p.description);
        o.addProperty("post_privacy_id", p.privacy);
        o.addProperty("post_type_id", p.type);
        o.addProperty("location_name", p.location);
        o.addProperty("latitude", p.lat);
        o.addProperty("longitude", p.lng);
        o.addProperty("created_at", p.created);
        o.addProperty("likes", s.likers(POST, p.id).size());
        o.addProperty("is_like", s.likers(POST, p.id).contains(asker.id) ? 1 : 0);
        o.addProperty("comments", commentCount(s, COMMENT, p.id));
        JsonArray media = new JsonArray();
        for (Media m : p.media) {
            JsonObject j = new JsonObject();
            j.addProperty("media_id", m.id);
            j.addProperty("media_name", m.url);
            j.addProperty("media_description", m.description);
            j.addProperty("content_type_id", m.contentType);
            j.addProperty("likes", s.likers(MEDIA, m.id).size());
            j.addProperty("comments", commentCount(s, MEDIA, m.id));
            j.addProperty("is_like", s.likers(MEDIA, m.id).contains(asker.id) ? 1 : 0);
            media.add(j);
        }
        o.add("media", media);
        return o;
    }

    private static JsonObject json(Store s, Comment c, User asker) {
        JsonObject o = author(s, s.users.get(c.owner));
        o.addProperty("comment_id", String.valueOf(c.id));
        o.addProperty("comment", c.text);
        o.addProperty("related_id", c.related);
        o.addProperty("comment_type_id", c.type);
        o.addProperty("likes", s.likers(COMMENT, c.id).size());
        o.addProperty("is_like", s.likers(COMMENT, c.id).contains(asker.id) ? 1 : 0);
        List<Reply> replies = repliesOf(s, c.id);
        o.addProperty("replies", replies.size());
        JsonArray shown = new JsonArray();
        for (Reply x : replies.subList(0, Math.min(REPLIES_SHOWN, replies.size()))) shown.add(json(s, x, asker));
        o.add("reply_by", shown);
        o.addProperty("updated_at", c.updated);
        return o;
    }

    private static JsonObject json(Store s, Reply x, User asker) {
        JsonObject o = author(s, s.users.get(x.owner));
        o.addProperty("genderid", Store.toInt(o.get("genderid").getAsString()) == 2 ? 2 : 1);
        o.addProperty("reply_id", String.valueOf(x.id));
        o.addProperty("reply", x.text);
        o.addProperty("comment_id", x.comment);
        o.addProperty("likes", s.likers(REPLY, x.id).size());
        o.addProperty("is_like", s.likers(REPLY, x.id).contains(asker.id) ? 1 : 0);
        o.addProperty("updated_at", x.updated);
        return o;
    }
}
