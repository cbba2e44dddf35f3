/*
 * Checks that tapping the map on a location post opens the place details screen. Its directions
 * button must start a view intent whose URL carries the post's latitude and longitude with driving
 * mode, and its back control must finish that screen.
 */
package com.zalviren.familytree.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalviren.familytree.R;
import com.zalviren.familytree.locationdetails.LocationDetailsActivity;

import org.junit.Test;

public class LocationTest extends PostSteps {

    @Test
    public void aMapPostOpensItsPlaceWithDirections() {
        loginAna();
        api.addPost(otherUser(), PUBLIC, MAP_POST, "here", "Lake Bled", 46.36, 14.09);
        PostActivity posts = openPosts();

        tap(row(publicList(posts), 0).findViewById(R.id.adapter_post_map_location));
        LocationDetailsActivity place = follow(posts, LocationDetailsActivity.class);

        place.findViewById(R.id.locationGetDirection).performClick();
        Intent directions = shadowOf(place).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The destination is the post's coordinates as added, 46.36 and 14.09, joined by a comma.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=46.36,14.09&travelmode=driving",
                directions.getDataString());
        place.findViewById(R.id.tlBack).performClick();
        assertTrue(place.isFinishing());
    }
}
