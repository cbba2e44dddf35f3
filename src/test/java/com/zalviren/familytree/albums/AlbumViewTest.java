package com.zalviren.familytree.albums;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.profile.ProfileActivity;

import org.junit.Test;

public class AlbumViewTest extends AlbumSteps {

    @Test
    public void myAlbumTabShowsMyAlbumsWithPhotoCountsAndThumbnails() {
        String token = userWithTree(ANA, "Ana");
        albumOnServer(token, "Beach", "Sun", "Sand", "Sea");
        albumOnServer(token, "Wedding", "Vows");

        ProfileActivity profile = openMyAlbumTab();

        RecyclerView grid = profile.findViewById(R.id.abRvAlbumDetails);
        assertEquals(asList("Wedding", "Beach"), rowTexts(grid, R.id.ablTvAlbumName));
        assertEquals(asList("1 Photos", "3 Photos"), rowTexts(grid, R.id.ablTvPicCounts));
        assertEquals(3, ((ViewGroup) row(grid, 1).itemView.findViewById(R.id.ablIvAlbumPic)).getChildCount());
    }
}
