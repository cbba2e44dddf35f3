package com.zalviren.familytree.posts;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalviren.familytree.AppTestCase;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.utils.SharedPref;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.time.Duration;

/** What the post tests share: a logged-in user, posts on the stand-in, and the post screens' views. */
abstract class PostSteps extends AppTestCase {
    static final int PUBLIC = 1, FRIENDS = 2, ONLY_ME = 3, MEDIA_POST = 1, MAP_POST = 2;

    /** The tree screen Ana's login reached. */
    protected TreeActivity tree;

    /** Logs Ana in through the app and returns her user id. */
    protected String loginAna() {
        tree = loginAs("ana@example.com", "secret1");
        return api.userId("ana@example.com");
    }

    /** Opens the post screen with the drawer's Posts item (BaseActivity runs it once the drawer has closed). */
    protected PostActivity openPosts() {
        ((NavigationView) tree.findViewById(R.id.ndNavigation)).getMenu().performIdentifierAction(R.id.posts, 0);
        idleFor(250);
        return follow(tree, PostActivity.class);
    }

    /** Another account, for posts and comments that are not the logged-in user's. */
    protected String otherUser() {
        return api.addUser("ben@example.com", "secret2", "Ben", "Ortiz");
    }

    /** A small PNG stored on the stand-in; returns its URL. */
    protected String image(String name) {
        return api.storeFile(name + ".png", png());
    }

    protected static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    protected int mediaPost(String owner, String description, String... media) {
        return api.addPost(owner, PUBLIC, MEDIA_POST, description, "", 0, 0, media);
    }

    /** Calls an endpoint of the stand-in directly, as the app would (to act as another user, or to read what it stored). */
    protected JsonObject call(String path, String... keysAndValues) {
        return apiCall("POST", path, json(keysAndValues));
    }

    /** The api token of the session the app holds. */
    protected static String myToken() {
        return SharedPref.getInstance().getApiToken();
    }

    /** A comment on a post, written by the user with this token; returns its id. */
    protected String comment(String token, int postId, String text) {
        return call("comment", "api_token", token, "comment", text, "related_id", String.valueOf(postId),
                "comment_type_id", "1").getAsJsonObject("result").get("comment_id").getAsString();
    }

    protected String reply(String token, String commentId, String text) {
        return call("reply", "api_token", token, "reply", text, "comment_id", commentId)
                .getAsJsonObject("result").get("reply_id").getAsString();
    }

    /** Who the stand-in says likes an item (response type 2 post, 1 comment, 4 reply), by name. */
    protected String likers(int responseType, String id) {
        JsonArray list = call("view/likes/username", "api_token", myToken(),
                "related_id", id, "response_type_id", String.valueOf(responseType)).getAsJsonArray("result");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.size(); i++)
            names.append(i == 0 ? "" : ",").append(list.get(i).getAsJsonObject().get("username").getAsString());
        return names.toString();
    }

    /** The page fragment a FragmentPagerAdapter shows at this position of the pager. */
    protected static Fragment page(FragmentActivity activity, int pagerId, int position) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
        assertNotNull("page " + position, f);
        return f;
    }

    /** The list of the Public tab of the post screen, once its first page has arrived. */
    protected static RecyclerView publicList(PostActivity posts) {
        return postList(posts, 0);
    }

    /** The list of a tab of the post screen (0 Public, 1 Friends, 2 Only Me), once its first page has arrived. */
    protected static RecyclerView postList(PostActivity posts, int tab) {
        RecyclerView list = page(posts, R.id.activity_feed_vp, tab).getView().findViewById(R.id.fragment_post_rv_list);
        waitUntil("the posts of tab " + tab, () -> list.getAdapter() != null);
        return list;
    }

    /** Taps the comment count of a post row and opens the likes-and-comments screen it starts. */
    protected static PostLikeCommentActivity openResponses(PostActivity posts, View postRow) {
        postRow.findViewById(R.id.adapter_post_tv_comments).performClick();
        return follow(posts, PostLikeCommentActivity.class);
    }

    /** The list of the "Liked by" (0) or "Commented by" (1) tab, once it has loaded. */
    protected static View responsesTab(PostLikeCommentActivity responses, int position) {
        View tab = page(responses, R.id.activity_media_vp_like_comments, position).getView();
        SwipeRefreshLayout loading = tab.findViewById(R.id.fragment_like_comment_srl);
        waitUntil("the tab to load", () -> !loading.isRefreshing());
        return tab;
    }

    /**
     * Scrolls the list to a row and returns its view. A page that arrives during the scroll changes
     * the list again, and the row is there after the next frame.
     */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        if (list.findViewHolderForAdapterPosition(position) == null)
            waitUntil("row " + position, Duration.ofMillis(16), () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's single tap; the tap counts once the double-tap time has passed. */
    protected static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idleFor(400);
    }
}
