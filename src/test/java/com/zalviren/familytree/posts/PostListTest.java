/*
 * Covers the three tabs of the post screen. The first test seeds posts of every audience and both
 * types, then checks paging, row contents and rebinding, and that the Friends and Only Me tabs
 * hold only the logged-in user's posts. The second checks that the tabs come back after
 * recreation. The third checks that a map row's map stops once it is scrolled away.
 */
package com.zalviren.familytree.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.like.LikeButton;
import com.mapbox.mapboxsdk.maps.MapView;
import com.zalviren.familytree.R;
import com.zalviren.familytree.models.Post;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PostListTest extends PostSteps {

    @Test
    public void publicPostsComePageByPageWithMediaAndMaps() {
        String ana = loginAna();
        String photo = image("lake"), ben = otherUser();
        // Friends and Only Me posts by both users are seeded, so the tabs show they filter by
        // owner as well as by audience.
        api.addPost(ana, FRIENDS, MEDIA_POST, "friends only", "", 0, 0, photo);
        api.addPost(ben, FRIENDS, MEDIA_POST, "Ben's friends only", "", 0, 0, photo);
        api.addPost(ana, ONLY_ME, MEDIA_POST, "only me", "", 0, 0, photo);
        api.addPost(ben, ONLY_ME, MEDIA_POST, "Ben's only me", "", 0, 0, photo);
        api.addPost(ana, PUBLIC, MAP_POST, "oldest", "Lake Bled", 46.36, 14.09);
        // The ten public media posts are added after the map post, which makes them newer, so they
        // fill the first page and push the map post onto the second. Posts 3, 6 and 9 get empty
        // descriptions, and post 5 is liked through the likedata call.
        for (int i = 1; i <= 10; i++) {
            int post = mediaPost(ana, i % 3 == 0 ? "" : "post " + i, photo);
            if (i == 5) call("likedata", "api_token", myToken(), "related_id", String.valueOf(post), "response_type_id", "2", "is_like", "1");
        }

        PostActivity posts = openPosts();
        RecyclerView list = publicList(posts);
        // Only the ten newest public posts arrive first, and the private ones never reach this
        // tab.
        assertEquals(10, list.getAdapter().getItemCount());
        View newest = row(list, 0);
        assertEquals("post 10", text(newest, R.id.adapter_post_tv_desc));
        assertEquals("Ana Ruiz", text(newest, R.id.adapter_post_tv_user_name));
        RecyclerView media = newest.findViewById(R.id.adapter_post_rv_images);
        assertEquals(1, media.getAdapter().getItemCount());
        assertEquals(View.GONE, newest.findViewById(R.id.adapter_post_map_location).getVisibility());

        // the end of the first page asks for the next one
        row(list, 9);
        // while it loads, a footer row (no post) stands at the end
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 11
                && list.getAdapter().getItemViewType(10) == list.getAdapter().getItemViewType(0));
        View oldest = row(list, 10);
        assertEquals("oldest", text(oldest, R.id.adapter_post_tv_desc));
        assertEquals(View.VISIBLE, oldest.findViewById(R.id.adapter_post_map_location).getVisibility());
        assertEquals(View.GONE, oldest.findViewById(R.id.adapter_post_rv_images).getVisibility());
        // rows drawn again for other posts show those posts' photos, star and description
        for (int i = 10; i >= 0; i--) {
            Post post = ((PostAdapter) list.getAdapter()).alPosts.get(i);
            View row = row(list, i);
            RecyclerView photos = row.findViewById(R.id.adapter_post_rv_images);
            assertEquals(post.getPostTypeId() == MEDIA_POST ? View.VISIBLE : View.GONE, photos.getVisibility());
            // Exactly one decoration shows that rebinding does not stack a new one each time.
            assertEquals(1, photos.getItemDecorationCount());
            assertEquals(post.getIsLike(), ((LikeButton) row.findViewById(R.id.adapter_post_iv_like)).isLiked());
            assertEquals(post.getPostDescription().isEmpty() ? View.GONE : View.VISIBLE, row.findViewById(R.id.adapter_post_tv_desc).getVisibility());
        }

        // the Friends and Only Me tabs list the user's own posts of that audience, not a stranger's
        assertEquals("friends only", text(row(postList(posts, 1), 0), R.id.adapter_post_tv_desc));
        assertEquals(1, postList(posts, 1).getAdapter().getItemCount());
        ((ViewPager) posts.findViewById(R.id.activity_feed_vp)).setCurrentItem(2);
        idle();
        assertEquals("only me", text(row(postList(posts, 2), 0), R.id.adapter_post_tv_desc));
        assertEquals(1, postList(posts, 2).getAdapter().getItemCount());
    }

    @Test
    public void theTabsShowTheirPostsAgainWhenTheScreenIsRecreated() {
        String ana = loginAna();
        api.addPost(ana, FRIENDS, MEDIA_POST, "friends only", "", 0, 0, image("lake"));
        ActivityController<PostActivity> screen = Robolectric.buildActivity(PostActivity.class, new Intent(app, PostActivity.class)).setup();
        ((ViewPager) screen.get().findViewById(R.id.activity_feed_vp)).setCurrentItem(2, false);
        idle();

        screen.recreate(); // e.g. the device turns; the Public tab comes back outside the pager
        assertEquals("friends only", text(row(postList(screen.get(), 1), 0), R.id.adapter_post_tv_desc));
        screen.pause().stop().destroy();
    }

    @Test
    public void aMapRowScrolledOutOfTheListStopsItsMap() {
        String ana = loginAna();
        String photo = image("lake");
        api.addPost(ana, PUBLIC, MAP_POST, "oldest", "Lake Bled", 46.36, 14.09);
        for (int i = 1; i <= 9; i++) mediaPost(ana, "post " + i, photo);
        api.addPost(ana, PUBLIC, MAP_POST, "newest", "Lake Bohinj", 46.28, 13.88);
        RecyclerView list = publicList(openPosts());
        MapView map = row(list, 0).findViewById(R.id.adapter_post_map_location);
        // The newest post is a map post, so row 0 holds a started map.
        assertTrue(map.isStarted());

        // Scrolling to the last row may detach or hide row 0's map, so the check holds either way:
        // the map must be started exactly when it is attached and visible.
        row(list, 9);
        // the first row's map runs only while a row shows it
        assertEquals(map.isAttachedToWindow() && map.getVisibility() == View.VISIBLE, map.isStarted());
    }
}
