package com.zalviren.familytree.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;

import org.junit.Test;

public class PostListTest extends PostSteps {

    @Test
    public void publicPostsComePageByPageWithMediaAndMaps() {
        String ana = loginAna();
        String photo = image("lake");
        api.addPost(ana, FRIENDS, MEDIA_POST, "friends only", "", 0, 0, photo);
        api.addPost(ana, PUBLIC, MAP_POST, "oldest", "Lake Bled", 46.36, 14.09);
        for (int i = 1; i <= 10; i++) mediaPost(ana, "post " + i, photo);

        // nothing in the app opens the post screen: it starts as the system starts a declared activity
        Intent open = new Intent(app, PostActivity.class);
        assertNotNull(app.getPackageManager().resolveActivity(open, 0));
        RecyclerView list = publicList(launch(open));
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
    }
}
