/*
 * Checks liking on the post list and in the comment and reply lists. A double tap on a post's
 * images likes the post, the like button toggles it, a refused unlike is undone, and the comment
 * and reply like buttons change their counts. Each test logs in, seeds another user's post through
 * the API, opens the post list and acts on a row's views. It then compares what the screen shows
 * with who the server says liked the item, read through likers. doubleTap sends two down/up pairs,
 * 100 ms apart, to the image list.
 */
package com.zalviren.familytree.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.zalviren.familytree.R;
import com.zalviren.familytree.media.replyfragment.ReplyActivity;

import org.junit.Test;

public class LikeTest extends PostSteps {

    @Test
    public void aPostIsLikedWithADoubleTapListsWhoLikedAndIsUnlikedWithTheButton() {
        loginAna();
        int post = mediaPost(otherUser(), "lake", image("lake"));
        PostActivity posts = openPosts();
        View row = row(publicList(posts), 0);
        LikeButton like = row.findViewById(R.id.adapter_post_iv_like);

        doubleTap(row.findViewById(R.id.adapter_post_rv_images));
        // The button and the count change without waiting for the server; the stored like is
        // polled right after.
        assertTrue(like.isLiked());
        assertEquals("1 likes", text(row, R.id.adapter_post_tv_likes));
        // likers with 2 reads who liked a post; 2 matches the response_type_id that likedata uses
        // for a post like.
        waitUntil("the like stored", () -> likers(2, String.valueOf(post)).equals("Ana Ruiz"));

        // Tab 0 of the responses screen lists who liked.
        View likedBy = responsesTab(openResponses(posts, row), 0);
        RecyclerView list = likedBy.findViewById(R.id.fragment_like_comment_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ana Ruiz", text(row(list, 0), R.id.adapter_like_tv_name));

        like.performClick();
        // The count drops as soon as the button is clicked, and the server's copy is polled until
        // it is empty.
        assertEquals("0 likes", text(row, R.id.adapter_post_tv_likes));
        waitUntil("the like taken back", () -> likers(2, String.valueOf(post)).isEmpty());
    }

    @Test
    public void aDoubleTapAddsNoSecondLikeAndARefusedUnlikeIsRolledBack() {
        loginAna();
        int post = mediaPost(otherUser(), "lake", image("lake"));
        // The like is stored through the API first, so the row loads already liked and the double
        // tap must not add a second like.
        call("likedata", "api_token", myToken(), "related_id", String.valueOf(post), "response_type_id", "2", "is_like", "1");
        View row = row(publicList(openPosts()), 0);
        LikeButton like = row.findViewById(R.id.adapter_post_iv_like);
        assertTrue(like.isLiked());

        doubleTap(row.findViewById(R.id.adapter_post_rv_images));
        assertTrue(like.isLiked());
        assertEquals("1 likes", text(row, R.id.adapter_post_tv_likes));

        api.reset(); // the session is gone: the server refuses the next call
        like.performClick();
        // The button flips and the count drops at once; when the server refuses, both go back to
        // liked and "1 likes".
        assertFalse(like.isLiked());
        assertEquals("0 likes", text(row, R.id.adapter_post_tv_likes));
        waitUntil("the refused unlike rolled back", like::isLiked);
        assertEquals("1 likes", text(row, R.id.adapter_post_tv_likes));
    }

    @Test
    public void commentAndReplyLikesToggleTheirCounts() {
        loginAna();
        String ben = otherUser();
        String benToken = apiToken("ben@example.com", "secret2");
        int post = mediaPost(ben, "lake", image("lake"));
        String comment = comment(benToken, post, "Nice");
        String reply = reply(benToken, comment, "Thanks");
        PostActivity posts = openPosts();
        PostLikeCommentActivity responses = openResponses(posts, row(publicList(posts), 0));
        RecyclerView comments = responsesTab(responses, 1).findViewById(R.id.fragment_like_comment_rv);

        row(comments, 0).findViewById(R.id.adapter_comment_like).performClick();
        // idleFor(600) lets the like's delayed work run before the count is read; the reply likes
        // below wait in the same way.
        idleFor(600);
        assertEquals("1 Likes", text(row(comments, 0), R.id.adapter_comment_like_count));
        waitUntil("the comment like stored", () -> likers(1, comment).equals("Ana Ruiz"));
        row(comments, 0).findViewById(R.id.adapter_comment_like).performClick();
        idle();
        assertEquals("0 Likes", text(row(comments, 0), R.id.adapter_comment_like_count));
        waitUntil("the comment like taken back", () -> likers(1, comment).isEmpty());

        row(comments, 0).findViewById(R.id.adapter_comment_reply).performClick();
        // The reply button opens ReplyActivity from the responses screen, listing this comment's
        // one reply.
        ReplyActivity replies = follow(responses, ReplyActivity.class);
        RecyclerView list = replies.findViewById(R.id.fragment_like_comment_rv);
        waitUntil("the replies", () -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.replyLikeBtn).performClick();
        idleFor(600);
        assertEquals("1 Likes", text(row(list, 0), R.id.replyLikeCount));
        // Reply likes are read with 4, comment likes with 1.
        waitUntil("the reply like stored", () -> likers(4, reply).equals("Ana Ruiz"));
        row(list, 0).findViewById(R.id.replyLikeBtn).performClick();
        idleFor(600);
        assertEquals("0 Likes", text(row(list, 0), R.id.replyLikeCount));
        waitUntil("the reply like taken back", () -> likers(4, reply).isEmpty());
    }

    /** Two quick taps, as a finger gives them. */
    private static void doubleTap(View view) {
        // Timestamps come from uptimeMillis, so the events look current: each tap is a down and
        // then an up 50 ms later, and the second tap starts 100 ms after the first.
        long t = SystemClock.uptimeMillis();
        for (long at : new long[]{t, t + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // Lets delayed work started by the taps run before the caller checks the button.
        idleFor(400);
    }
}
