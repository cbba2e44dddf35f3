/*
 * Drives the reply screen, reached from a comment on the post screen's likes-and-comments screen.
 * The tests add, edit and delete a reply and return a liked comment through the activity result,
 * and show that edit and delete appear only on the user's own replies. They also check the paging
 * of twenty replies, both where the second page is inserted and that a refused page is requested
 * again, and that deleting one of two replies removes just that row. openTwentyReplies and
 * openReplies build the shared setup: they log in, seed a post, comment and replies through the
 * api, then navigate to the reply screen.
 */
package com.zalviren.familytree.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.zalviren.familytree.R;
import com.zalviren.familytree.media.replyfragment.ReplyActivity;
import com.zalviren.familytree.media.replyfragment.ReplyAdapter;
import com.zalviren.familytree.models.User;
import com.zalviren.familytree.utils.SharedPref;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class ReplyTest extends PostSteps {

    @Test
    public void aReplyIsAddedEditedAndDeletedAndTheCommentGoesBackToTheList() {
        loginAna();
        int post = mediaPost(otherUser(), "lake", image("lake"));
        // The comment is written with the logged-in user's token, so it belongs to that user,
        // while the post belongs to the other user.
        String comment = comment(myToken(), post, "Mine");
        PostActivity posts = openPosts();
        PostLikeCommentActivity responses = openResponses(posts, row(publicList(posts), 0));
        RecyclerView comments = responsesTab(responses, 1).findViewById(R.id.fragment_like_comment_rv);
        row(comments, 0).findViewById(R.id.adapter_comment_reply).performClick();
        ReplyActivity replies = follow(responses, ReplyActivity.class);
        RecyclerView list = replies.findViewById(R.id.fragment_like_comment_rv);
        EditText box = replies.findViewById(R.id.fragment_like_comment_et_comment);
        // The empty-state text turning visible marks that the empty first page of replies has
        // loaded.
        waitUntil("the replies", () -> replies.findViewById(R.id.fragment_like_comment_tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("Mine", text(replies.getWindow().getDecorView(), R.id.commentMessage));
        assertEquals("No replies yet.", text(replies.getWindow().getDecorView(), R.id.fragment_like_comment_tv_empty));

        box.setText("First");
        replies.findViewById(R.id.fragment_like_comment_iv_send).performClick();
        waitUntil("the reply posted", () -> list.getAdapter().getItemCount() == 1);
        // The first reply must make the list itself visible in place of the empty text.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("First", text(row(list, 0), R.id.replyMessage));
        assertEquals("Ana Ruiz", text(row(list, 0), R.id.replyUserName));

        // Edit copies the reply's text into the input box, and the next send changes that reply in
        // row 0.
        row(list, 0).findViewById(R.id.replyEditBtn).performClick();
        assertEquals("First", box.getText().toString());
        box.setText("First!");
        replies.findViewById(R.id.fragment_like_comment_iv_send).performClick();
        waitUntil("the reply edited", () -> text(row(list, 0), R.id.replyMessage).equals("First!"));

        row(list, 0).findViewById(R.id.replyDeleteBtn).performClick();
        waitUntil("the reply deleted", () -> list.getAdapter().getItemCount() == 0);
        // Reading the replies through get/reply confirms the server stored the delete, and not
        // only the adapter.
        assertEquals(0, call("get/reply", "api_token", myToken(), "comment_id", comment).getAsJsonArray("result").size());

        // the comment, liked here, goes back to its row in the comment list
        replies.findViewById(R.id.commentLike).performClick();
        // The like is checked through likers with response type 1, the comment type, before the
        // screen is left.
        waitUntil("the comment like stored", () -> likers(1, comment).equals("Ana Ruiz"));
        replies.onBackPressed();
        ShadowActivity done = shadowOf(replies);
        // The reply screen ends with code 300, which is handed to the responses screen by hand so
        // its comment row updates.
        assertEquals(300, done.getResultCode());
        shadowOf(responses).receiveResult(replies.getIntent(), done.getResultCode(), done.getResultIntent());
        idle();
        assertTrue(((LikeButton) row(comments, 0).findViewById(R.id.adapter_comment_like)).isLiked());
    }

    @Test
    public void onlyTheAuthorMayEditOrDeleteAReply() {
        loginAna();
        String ben = otherUser();
        // A token for the other user, so that user's comment and first reply are written as that
        // user.
        String benToken = apiToken("ben@example.com", "secret2");
        int post = mediaPost(ben, "lake", image("lake"));
        String comment = comment(benToken, post, "Ben's");
        reply(benToken, comment, "Ben again");
        reply(myToken(), comment, "Ana here");
        PostActivity posts = openPosts();
        PostLikeCommentActivity responses = openResponses(posts, row(publicList(posts), 0));
        View commentRow = row(responsesTab(responses, 1).findViewById(R.id.fragment_like_comment_rv), 0);
        // With replies from both users, the comment row names both repliers.
        assertEquals("Ana Ruiz and Ben Ortiz replied on your comment", text(commentRow, R.id.commentReplyUserName));

        commentRow.findViewById(R.id.adapter_comment_reply).performClick();
        ReplyActivity replies = follow(responses, ReplyActivity.class);
        RecyclerView list = replies.findViewById(R.id.fragment_like_comment_rv);
        waitUntil("the replies", () -> list.getAdapter().getItemCount() == 2);
        // Row 0 holds the reply written later, so replies are listed newest first.
        View mine = row(list, 0), bens = row(list, 1);
        assertEquals("Ana here", text(mine, R.id.replyMessage));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.replyEditBtn).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.replyDeleteBtn).getVisibility());
        assertEquals("Ben again", text(bens, R.id.replyMessage));
        assertEquals(View.GONE, bens.findViewById(R.id.replyEditBtn).getVisibility());
        assertEquals(View.GONE, bens.findViewById(R.id.replyDeleteBtn).getVisibility());

        // after a new reply, Edit on the row below loads that row's reply
        EditText box = replies.findViewById(R.id.fragment_like_comment_et_comment);
        box.setText("Ana again");
        replies.findViewById(R.id.fragment_like_comment_iv_send).performClick();
        waitUntil("the reply posted", () -> text(row(list, 0), R.id.replyMessage).equals("Ana again"));
        // The new reply pushes the user's older one to row 1, and Edit there must load that row's
        // text, not the text of the reply that held the position before.
        row(list, 1).findViewById(R.id.replyEditBtn).performClick();
        assertEquals("Ana here", box.getText().toString());
    }

    @Test
    public void aFurtherPageOfRepliesFollowsTheLoadingRowInOrder() {
        ReplyActivity replies = openTwentyReplies();
        RecyclerView list = replies.findViewById(R.id.fragment_like_comment_rv);
        ReplyAdapter adapter = (ReplyAdapter) list.getAdapter();
        List<Integer> inserted = new ArrayList<>();
        // The observer records where each insertion starts, so the test can check that the second
        // page goes in at position 10, the loading row's place.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start);
            }
        });
        waitUntil("the first page", () -> adapter.getItemCount() >= 10);
        row(list, 9); // the end of the first page asks for the next one
        // Waiting on getLoading as well as the count makes sure loading has finished before any
        // rows are read.
        waitUntil("the second page", () -> adapter.getItemCount() == 20 && !replies.getLoading());
        assertEquals("the loading row's place", 10, (int) inserted.get(0));
        // Rows 9 to 11 straddle the page boundary, and each must show the reply at the same index
        // of the adapter's list, so nothing is shifted by the loading row.
        for (int i = 9; i <= 11; i++)
            assertEquals(adapter.getReplyList().get(i).getMessage(), text(row(list, i), R.id.replyMessage));
    }

    @Test
    public void aFailedPageOfRepliesIsAskedForAgainOnTheNextScroll() {
        ReplyActivity replies = openTwentyReplies();
        RecyclerView list = replies.findViewById(R.id.fragment_like_comment_rv);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10 && !replies.getLoading());

        User user = SharedPref.getInstance().getUser();
        String token = user.getApiToken();
        // Storing a bad token makes the next page request fail, and the real token is kept so it
        // can be restored afterwards.
        user.setApiToken("expired"); // the server refuses the next page
        SharedPref.getInstance().setUser(user);
        row(list, 9);
        waitUntil("the refusal", () -> !replies.getLoading());
        // The refused page adds nothing, and loading ends with ten rows.
        assertEquals(10, list.getAdapter().getItemCount());

        user.setApiToken(token);
        SharedPref.getInstance().setUser(user);
        // Scrolling away and back to the end must ask for the page again, which shows a failure
        // does not stop further paging.
        row(list, 0); // the user scrolls up and down again
        row(list, 9);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void deletingOneOfTwoRepliesLeavesTheOtherRow() {
        loginAna();
        String comment = comment(myToken(), mediaPost(otherUser(), "lake", image("lake")), "Mine");
        reply(myToken(), comment, "First");
        reply(myToken(), comment, "Second");
        ReplyActivity replies = openReplies();
        RecyclerView list = replies.findViewById(R.id.fragment_like_comment_rv);
        waitUntil("the replies", () -> list.getAdapter().getItemCount() == 2 && !replies.getLoading());
        // The second row's text is saved, to check it is the one that remains.
        String kept = text(row(list, 1), R.id.replyMessage);
        List<Integer> removed = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removed.add(start);
            }
        });

        row(list, 0).findViewById(R.id.replyDeleteBtn).performClick();
        waitUntil("the reply deleted", () -> list.getAdapter().getItemCount() == 1);
        // Exactly one removal, at position 0, must be reported to the list.
        assertEquals("the list is told which row went", "[0]", removed.toString());
        assertEquals(kept, text(row(list, 0), R.id.replyMessage));
    }

    /** Ana logged in, her comment on a post of Ben's with replies "Reply 1" to "Reply 20", and its reply screen. */
    private ReplyActivity openTwentyReplies() {
        loginAna();
        String comment = comment(myToken(), mediaPost(otherUser(), "lake", image("lake")), "Mine");
        // Twenty replies make two pages of ten.
        for (int i = 1; i <= 20; i++) reply(myToken(), comment, "Reply " + i);
        return openReplies();
    }

    /** Opens the replies of the first comment of the first post from the post screen. */
    private ReplyActivity openReplies() {
        PostActivity posts = openPosts();
        PostLikeCommentActivity responses = openResponses(posts, row(publicList(posts), 0));
        // The comments tab is index 1, and its first row's reply button opens the reply screen.
        row(responsesTab(responses, 1).findViewById(R.id.fragment_like_comment_rv), 0)
                .findViewById(R.id.adapter_comment_reply).performClick();
        return follow(responses, ReplyActivity.class);
    }
}
