/*
 * Drives the profile's Albums tab end to end: albums are made on the server with the AlbumSteps
 * helpers, then the app is opened through its screens and the grid is read back row by row. The
 * tests cover a user's own albums (order, photo counts, thumbnails), a friend's albums reached
 * through the friend list, and the paging of both the album list and one album's photos. In each
 * test all server setup (user with tree, albums, friendship) comes before openMyAlbumTab, which
 * logs in and waits until the album list is loaded.
 */
package com.zalviren.familytree.albums;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AlbumPhotoListActivity;
import com.zalviren.familytree.models.Photo;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.utils.Config;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AlbumViewTest extends AlbumSteps {

    @Test
    public void myAlbumTabShowsMyAlbumsWithPhotoCountsAndThumbnails() {
        String token = userWithTree(ANA, "Ana");
        albumOnServer(token, "Beach", "Sun", "Sand", "Sea");
        albumOnServer(token, "Wedding", "Vows");

        ProfileActivity profile = openMyAlbumTab();

        RecyclerView grid = profile.findViewById(R.id.abRvAlbumDetails);
        // Wedding was made after Beach but is listed first, so albums come newest first, as the
        // paging test's order from Album 12 down to Album 1 also shows.
        assertEquals(asList("Wedding", "Beach"), rowTexts(grid, R.id.ablTvAlbumName));
        // albumOnServer uploads one photo per caption, so Wedding has 1 and Beach has 3; the label
        // says "Photos" even for a count of one.
        assertEquals(asList("1 Photos", "3 Photos"), rowTexts(grid, R.id.ablTvPicCounts));
        // Row 1 is Beach, and its thumbnail is a ViewGroup with one child per photo shown, 3 here.
        assertEquals(3, ((ViewGroup) row(grid, 1).itemView.findViewById(R.id.ablIvAlbumPic)).getChildCount());
    }

    @Test
    public void friendsProfileShowsTheFriendsAlbumsWithoutCreating() {
        String token = userWithTree(ANA, "Ana");
        String benToken = userWithTree("ben@example.com", "Ben");
        albumOnServer(benToken, "Bikes", "Red bike", "Blue bike");
        // Ben sends the request and Ana accepts it, so both users must already exist with trees.
        friends(ANA, token, benToken);
        ProfileActivity mine = openMyAlbumTab();

        ((TabLayout) mine.findViewById(R.id.actProfTab)).getTabAt(1).select();
        // Tab 1 is the friend list; its adapter is only set once the friends have loaded.
        waitUntil("my friends", () -> mine.<RecyclerView>findViewById(R.id.ff_rvFriendList).getAdapter() != null);
        // Ben is Ana's only friend, so he is row 0.
        row(mine.findViewById(R.id.ff_rvFriendList), 0).itemView.findViewById(R.id.llFriend).performClick();
        ProfileActivity bens = follow(mine, ProfileActivity.class);
        // A friend's profile has the same four tabs, with Albums again at index 3.
        waitUntil("Ben's tabs", () -> ((TabLayout) bens.findViewById(R.id.actProfTab)).getTabCount() == 4);
        ((TabLayout) bens.findViewById(R.id.actProfTab)).getTabAt(3).select();
        waitUntilAlbumsLoaded(bens);

        RecyclerView grid = bens.findViewById(R.id.abRvAlbumDetails);
        assertEquals(asList("Bikes"), rowTexts(grid, R.id.ablTvAlbumName));
        assertEquals(asList("2 Photos"), rowTexts(grid, R.id.ablTvPicCounts));
        // On someone else's profile the create button is GONE, not just INVISIBLE.
        assertEquals(View.GONE, bens.findViewById(R.id.alBtCreateAlbum).getVisibility());
    }

    @Test
    public void albumsAndPhotosLoadPageByPageExcludingTheIdsAlreadyShown() {
        String token = userWithTree(ANA, "Ana");
        // Album 1 gets 12 photos so that its photo list spans two pages too; Albums 2 to 12 get
        // one photo each, 12 albums in all.
        String[] captions = new String[12];
        for (int i = 0; i < 12; i++) captions[i] = "Photo " + (i + 1);
        albumOnServer(token, "Album 1", captions);
        for (int i = 2; i <= 12; i++) albumOnServer(token, "Album " + i, "Only");
        ProfileActivity profile = openMyAlbumTab();

        // a page is 10 albums; reaching the last row asks for the ones not shown yet
        RecyclerView grid = profile.findViewById(R.id.abRvAlbumDetails);
        // The first page holds 10 of the 12 albums.
        assertEquals(10, grid.getAdapter().getItemCount());
        // The returned texts are ignored; scrolling each row into view reaches the last row, which
        // asks for the next page.
        rowTexts(grid, R.id.ablTvAlbumName);
        // 10 shown plus the 2 not yet shown makes 12.
        waitUntil("the next page", () -> grid.getAdapter().getItemCount() == 12);
        List<String> expected = new ArrayList<>();
        for (int i = 12; i >= 1; i--) expected.add("Album " + i);
        assertEquals(expected, rowTexts(grid, R.id.ablTvAlbumName));

        // so do an album's photos, when its page is scrolled to the end
        AlbumPhotoListActivity album = AlbumPhotosTest.openAlbum(profile, 11);
        // Position 11 is the last row, Album 1, the one with 12 photos; its photo grid also starts
        // with a page of 10.
        RecyclerView photos = album.findViewById(R.id.aaplRvPhotos);
        assertEquals(10, photos.getAdapter().getItemCount());
        NestedScrollView page = album.findViewById(R.id.aaplSvnested);
        // Scrolling to the content's full measured height reaches the bottom of the page, which
        // asks for the album's next page.
        page.scrollTo(0, page.getChildAt(0).getMeasuredHeight());
        waitUntil("the album's next page", () -> photos.getAdapter().getItemCount() == 12);
        List<String> shown = new ArrayList<>();
        for (Photo photo : Config.alPhotoList) shown.add(photo.getPhotoDesc()); // the list the grid shows
        // The photos keep upload order, Photo 1 to Photo 12, and all 12 are there with none
        // repeated across the two pages.
        assertEquals(asList(captions), shown);
    }
}
