/*
 * Drives the comment tab of a post's responses screen: adding, editing and deleting a comment, who
 * may edit or delete, replies, paging of older comments online and offline, a refused page, screen
 * recreation, and the relative time text. Each test logs a user in, seeds a post of another user
 * with comments or replies through the API, opens the post list and reaches tab 1 of the responses
 * screen. It then acts on the send box and the list rows. Results are checked on screen and, where
 * it matters, against the server. toldCount counts the rows the adapter announces, to catch rows
 * that are lost or announced twice.
 */
package com.zalviren.familytree.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.utils.Utills;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CommentTest extends PostSteps {

    @Test
    public void aCommentIsAddedEditedAndDeleted() {
        loginAna();
        int post = mediaPost(otherUser(), "lake", image("lake"));
        PostActivity posts = openPosts();
        row(publicList(posts), 0).findViewById(R.id.adapter_post_iv_comment).performClick(); // the comment icon
        // Tab 1 of the responses screen holds the comments; tab 0 lists who liked.
        View comments = responsesTab(follow(posts, PostLikeCommentActivity.class), 1);
        RecyclerView list = comments.findViewById(R.id.fragment_like_comment_rv);
        EditText box = comments.findViewById(R.id.fragment_like_comment_et_comment);
        assertEquals(View.VISIBLE, comments.findViewById(R.id.fragment_like_comment_cl_write_comment).getVisibility());
        // With no comments, the empty text shows and the write box is visible.
        assertEquals("No comments yet.", text(comments, R.id.fragment_like_comment_tv_empty));

        box.setText("Nice lake");
        comments.findViewById(R.id.fragment_like_comment_iv_send).performClick();
        // The wait keys on the new row's time view becoming visible.
        waitUntil("the comment posted", () -> row(list, 0).findViewById(R.id.adapter_comment_time).getVisibility() == View.VISIBLE);
        // The row shows the text followed by a number in parentheses, which is 1 here.
        assertEquals("Nice lake(1)", text(row(list, 0), R.id.adapter_comment_tv_comment));
        assertEquals("Ana Ruiz", text(row(list, 0), R.id.adapter_comment_tv_name));
        // The time is in whole seconds, such as "3 s", because the comment is only moments old.
        assertTrue(text(row(list, 0), R.id.adapter_comment_time).matches("\\d+ s"));
        assertEquals(View.GONE, comments.findViewById(R.id.fragment_like_comment_tv_empty).getVisibility());

        // Edit copies the text back into the box; sending then changes the same row and keeps its
        // suffix.
        row(list, 0).findViewById(R.id.adapter_comment_edit).performClick();
        assertEquals("Nice lake", box.getText().toString());
        box.setText("Lovely lake");
        comments.findViewById(R.id.fragment_like_comment_iv_send).performClick();
        waitUntil("the comment edited", () -> text(row(list, 0), R.id.adapter_comment_tv_comment).equals("Lovely lake(1)"));

        row(list, 0).findViewById(R.id.adapter_comment_delete).performClick();
        waitUntil("the comment deleted", () -> list.getAdapter().getItemCount() == 0);
        // idle lets pending removal animations finish, so no child view stays attached.
        idle();
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, comments.findViewById(R.id.fragment_like_comment_tv_empty).getVisibility());
        // The server agrees: viewmore/comments for this post with comment_type_id 1 returns an
        // empty result.
        assertEquals(0, call("viewmore/comments", "api_token", myToken(),
                "related_id", String.valueOf(post), "comment_type_id", "1").getAsJsonArray("result").size());
    }

    @Test
    public void onlyTheAuthorMayEditOrDeleteAComment() {
        loginAna();
        String ben = otherUser();
        int post = mediaPost(ben, "lake", image("lake"));
        // The other user's comment is posted first, so it sits below the signed-in user's newer
        // one.
        String bensComment = comment(apiToken("ben@example.com", "secret2"), post, "Ben's");
        comment(myToken(), post, "Ana's");
        PostActivity posts = openPosts();
        View comments = responsesTab(openResponses(posts, row(publicList(posts), 0)), 1);
        RecyclerView list = comments.findViewById(R.id.fragment_like_comment_rv);
        row(list, 0); // drawn, the list asks for its next page: wait until that one (empty) has come
        // Both comments fit on one page; the count settles at 2 once the extra page comes back
        // empty.
        waitUntil("the last page", () -> list.getAdapter().getItemCount() == 2);

        View mine = row(list, 0), bens = row(list, 1);
        assertEquals("Ana's(2)", text(mine, R.id.adapter_comment_tv_comment));
        // Edit and delete are visible only on the signed-in user's own comment and gone on the
        // other user's.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.adapter_comment_edit).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.adapter_comment_delete).getVisibility());
        assertEquals("Ben's(1)", text(bens, R.id.adapter_comment_tv_comment));
        assertEquals(View.GONE, bens.findViewById(R.id.adapter_comment_edit).getVisibility());
        assertEquals(View.GONE, bens.findViewById(R.id.adapter_comment_delete).getVisibility());

        // after a new comment, Ben's row (now the third) likes Ben's comment
        ((EditText) comments.findViewById(R.id.fragment_like_comment_et_comment)).setText("Ana again");
        comments.findViewById(R.id.fragment_like_comment_iv_send).performClick();
        waitUntil("the comment posted", () -> row(list, 0).findViewById(R.id.adapter_comment_time).getVisibility() == View.VISIBLE);
        row(list, 2).findViewById(R.id.adapter_comment_like).performClick();
        // likers with 1 reads who liked a comment; the post and reply like checks use 2 and 4.
        waitUntil("Ben's comment liked", () -> likers(1, bensComment).equals("Ana Ruiz"));
    }

    @Test
    public void twoCommentsSentQuicklyEachKeepTheirRow() {
        loginAna();
        mediaPost(otherUser(), "lake", image("lake"));
        View comments = commentTab();
        RecyclerView list = comments.findViewById(R.id.fragment_like_comment_rv);
        EditText box = comments.findViewById(R.id.fragment_like_comment_et_comment);
        box.setText("First");
        comments.findViewById(R.id.fragment_like_comment_iv_send).performClick();
        box.setText("Second"); // before the first has come back
        comments.findViewById(R.id.fragment_like_comment_iv_send).performClick();
        // Each row's time view must become visible, so that both sends complete.
        waitUntil("both posted", () -> row(list, 0).findViewById(R.id.adapter_comment_time).getVisibility() == View.VISIBLE
                && row(list, 1).findViewById(R.id.adapter_comment_time).getVisibility() == View.VISIBLE);
        // Newest first: "Second" is row 0 and "First" is row 1, so each answer landed on the row
        // of the comment it belongs to.
        assertTrue(text(row(list, 0), R.id.adapter_comment_tv_comment).startsWith("Second("));
        assertTrue(text(row(list, 1), R.id.adapter_comment_tv_comment).startsWith("First("));
    }

    @Test
    public void aCommentsRepliesShowOnceWhenItsRowIsRedrawn() {
        loginAna();
        String ben = otherUser(), benToken = apiToken("ben@example.com", "secret2");
        // The other user comments on the post and replies to that comment, so the row carries one
        // reply name.
        reply(benToken, comment(benToken, mediaPost(ben, "lake", image("lake")), "Nice"), "Thanks");
        RecyclerView list = commentList();
        // Liking and then unliking binds the row twice; idleFor(600) lets the first toggle's
        // delayed work run before the second tap.
        row(list, 0).findViewById(R.id.adapter_comment_like).performClick();
        idleFor(600);
        row(list, 0).findViewById(R.id.adapter_comment_like).performClick();
        idle();
        // Binding the row again must not add the reply name again: there is one child, not one per
        // bind.
        assertEquals(1, ((ViewGroup) row(list, 0).findViewById(R.id.replyByNames)).getChildCount());
    }

    @Test
    public void olderCommentsComePageByPageAlsoAfterAScrollWhileOffline() {
        // Twelve comments with a first page of ten leave c2 and c1 for page two.
        RecyclerView list = commentList(12);
        // Counting starts from the first page's 10 rows.
        int[] told = toldCount(list);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, drawing row 9 would ask for the next page, but the list must
        // stay at 10.
        shadowOf(cm).setActiveNetworkInfo(null);
        row(list, 9); // the oldest shown: the next page can't come
        assertEquals(10, list.getAdapter().getItemCount());
        // With the network back, scrolling to the top and down to row 9 again must retry the page.
        shadowOf(cm).setActiveNetworkInfo(network);
        row(list, 0);
        row(list, 9);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 12);
        // The adapter announced exactly 12 rows, so no row was announced twice and none was lost.
        assertEquals(12, told[0]);
        // The oldest comments are at the bottom: c2, then c1.
        assertEquals("c2(2)", text(row(list, 10), R.id.adapter_comment_tv_comment));
        assertEquals("c1(1)", text(row(list, 11), R.id.adapter_comment_tv_comment));
    }

    @Test
    public void aRefusedPageIsAskedForAgain() {
        RecyclerView list = commentList(12);
        api.reset(); // the session is gone: the server refuses the next page
        row(list, 9);
        // The count goes back to 10 once the row added for the refused page is removed.
        waitUntil("the refused page's row gone", () -> list.getAdapter().getItemCount() == 10);
        // Counting starts after the refusal, so told[1] sees only rows inserted by the retry.
        int[] told = toldCount(list);
        row(list, 0);
        row(list, 9);
        // Any inserted row shows that the list asked again after scrolling away and back.
        waitUntil("the page asked for again", () -> told[1] >= 1);
    }

    @Test
    public void theResponsesComeBackWhenTheScreenIsRecreated() {
        loginAna();
        comment(myToken(), mediaPost(otherUser(), "lake", image("lake")), "Nice");
        PostActivity posts = openPosts();
        Intent opened = openResponses(posts, row(publicList(posts), 0)).getIntent();
        // The intent the responses screen was opened with is reused to build a new controller,
        // which is then recreated.
        ActivityController<PostLikeCommentActivity> responses = Robolectric.buildActivity(PostLikeCommentActivity.class, opened).setup();
        responses.recreate();
        // After recreation, the comments fragment is looked up again as pager page 1, because
        // views from before belong to the old activity.
        RecyclerView list = page(responses.get(), R.id.activity_media_vp_like_comments, 1).getView().findViewById(R.id.fragment_like_comment_rv);
        waitUntil("the comments", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Nice(1)", text(row(list, 0), R.id.adapter_comment_tv_comment));
    }

    /** Ana logged in, a post of Ben's with this many comments of his (c1 the oldest), and its comment tab's first page. */
    private RecyclerView commentList(int comments) {
        loginAna();
        String ben = otherUser(), benToken = apiToken("ben@example.com", "secret2");
        int post = mediaPost(ben, "lake", image("lake"));
        // The other user posts comments c1 to cN, oldest first.
        for (int i = 1; i <= comments; i++) comment(benToken, post, "c" + i);
        return commentList();
    }

    /** The comment tab of the first post, once its first page has come. */
    private View commentTab() {
        PostActivity posts = openPosts();
        return responsesTab(openResponses(posts, row(publicList(posts), 0)), 1);
    }

    private RecyclerView commentList() {
        return commentTab().findViewById(R.id.fragment_like_comment_rv);
    }

    /** The row count the list's adapter tells it of from here on, and how many rows it told of as inserted. */
    private static int[] toldCount(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        int[] told = {adapter.getItemCount(), 0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change carries no count, so the adapter is asked.
                told[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told[0] += count;
                told[1] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told[0] -= count;
            }
        });
        return told;
    }

    @Test
    public void timeAgoShowsTheLargestWholeUnitOfAUtcTime() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set away from UTC (+5:30), so reading the UTC string as local time
        // would shift it by hours and break the "5 min" case.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // Each result is the largest whole unit: 90 minutes gives "1 h", 3 days and a minute
            // gives "3 d", 45 days gives "1 m" and 365 days gives "1 y".
            assertEquals("5 min", Utills.TimeUtills.getTimeAgoInHours(utcAgo(5 * MINUTE)));
            assertEquals("1 h", Utills.TimeUtills.getTimeAgoInHours(utcAgo(90 * MINUTE)));
            assertEquals("3 d", Utills.TimeUtills.getTimeAgoInHours(utcAgo(3 * DAY + MINUTE)));
            assertEquals("1 m", Utills.TimeUtills.getTimeAgoInHours(utcAgo(45 * DAY)));
            assertEquals("1 y", Utills.TimeUtills.getTimeAgoInHours(utcAgo(365 * DAY)));
        } finally {
            // The zone is restored in finally, so other tests keep the default zone.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * In milliseconds, MINUTE is 60,000 and DAY is 86,400,000.
     */
    private static final long MINUTE = 60_000, DAY = 24 * 60 * MINUTE;

    /** The server's form of a UTC time this long ago. */
    private static String utcAgo(long millis) {
        // This is the server's pattern, formatted in UTC whatever the default zone is.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(System.currentTimeMillis() - millis));
    }
}
