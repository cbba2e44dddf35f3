/*
 * Exercises the full-screen media viewer opened from a post's photo strip. A like made there must
 * come back to the post list through the activity result, a like the server refuses must leave the
 * media unliked, and the image must still show after the viewer is recreated. Each test logs in,
 * adds a public media post by another user and opens the post screen before acting on the viewer.
 */
package com.zalviren.familytree.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.zalviren.familytree.R;
import com.zalviren.familytree.media.MediaViewActivity;
import com.zalviren.familytree.models.Media;
import com.zalviren.familytree.utils.Utills;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MediaViewTest extends PostSteps {

    @Test
    public void mediaOpensFullScreenAndItsLikeGoesBackToThePost() {
        loginAna();
        mediaPost(otherUser(), "lake", image("lake"));
        PostActivity posts = openPosts();
        RecyclerView list = publicList(posts);
        tap(row(list, 0).findViewById(R.id.adapter_post_rv_images));
        MediaViewActivity media = follow(posts, MediaViewActivity.class);
        assertEquals(View.VISIBLE, media.findViewById(R.id.fragment_media_iv_image).getVisibility());
        assertEquals("0 Likes", text(media.getWindow().getDecorView(), R.id.mediaViewTvLikes));

        media.findViewById(R.id.mediaViewLike).performClick();
        // The count is polled because it changes asynchronously after the click, once the like
        // request has answered.
        waitUntil("the like confirmed", () -> text(media.getWindow().getDecorView(), R.id.mediaViewTvLikes).equals("1 Likes"));
        media.onBackPressed();
        ShadowActivity done = shadowOf(media);
        // The viewer finishes with code 205, and Robolectric does not pass it back on its own, so
        // receiveResult hands it to the post screen.
        assertEquals(205, done.getResultCode());
        shadowOf(posts).receiveResult(media.getIntent(), done.getResultCode(), done.getResultIntent());
        idle();
        Media shown = ((PostAdapter) list.getAdapter()).alPosts.get(0).getAlMedia().get(0);
        assertTrue(shown.getIsLike());
        assertEquals(1, shown.getLikes());

        // Opening the post screen again loads the posts afresh, which shows the like was stored
        // and not only set in the adapter.
        Media reloaded = ((PostAdapter) publicList(openPosts()).getAdapter()).alPosts.get(0).getAlMedia().get(0);
        assertTrue(reloaded.getIsLike());
        assertEquals(1, reloaded.getLikes());
    }

    @Test
    public void aRefusedMediaLikeLeavesTheMediaAsItWas() {
        loginAna();
        mediaPost(otherUser(), "lake", image("lake"));
        PostActivity posts = openPosts();
        tap(row(publicList(posts), 0).findViewById(R.id.adapter_post_rv_images));
        MediaViewActivity media = follow(posts, MediaViewActivity.class);

        // Resetting the api drops the session, so the like request made next fails.
        api.reset(); // the session is gone: the server refuses the like
        LikeButton like = media.findViewById(R.id.mediaViewLike);
        like.performClick();
        waitUntil("the refusal shown", () -> ShadowToast.getLatestToast() != null
                && text(ShadowToast.getLatestToast().getView(), R.id.tvToast).equals("Something went wrong."));
        // After the failure, both the button state and the count must be back where they were.
        assertFalse(like.isLiked());
        assertEquals("0 Likes", text(media.getWindow().getDecorView(), R.id.mediaViewTvLikes));
        media.onBackPressed();
        // The result intent carries the media as a string under media_details, and once converted
        // back it must still read as not liked.
        assertFalse(((Media) Utills.convertStringToObject(shadowOf(media).getResultIntent()
                .getStringExtra("media_details"), Media.class)).getIsLike());
    }

    @Test
    public void theMediaIsShownAgainWhenTheScreenIsRecreated() {
        loginAna();
        mediaPost(otherUser(), "lake", image("lake"));
        PostActivity posts = openPosts();
        tap(row(publicList(posts), 0).findViewById(R.id.adapter_post_rv_images));
        Intent[] opened = new Intent[1];
        // The started intent is caught in a one-element array so the lambda can store it, then
        // used to build a controller that can recreate the viewer.
        waitUntil("the media viewer started", () -> (opened[0] = shadowOf(posts).getNextStartedActivity()) != null);
        ActivityController<MediaViewActivity> media = Robolectric.buildActivity(MediaViewActivity.class, opened[0]).setup();

        media.recreate(); // e.g. the device turns
        idle();
        assertEquals(View.VISIBLE, media.get().findViewById(R.id.fragment_media_iv_image).getVisibility());
    }
}
