/*
 * Feeds a ViewPager with one MediaViewFragment per Media item in the list given at construction,
 * building each page's fragment when the pager asks for it.
 */
package com.zalviren.familytree.postmedias;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalviren.familytree.models.Media;

import java.util.ArrayList;

public class MediaPagerAdapter extends FragmentStatePagerAdapter {

    ArrayList<Media> alMedia;

    public MediaPagerAdapter(FragmentManager fm, ArrayList<Media> alMedia) {
        super(fm);
        this.alMedia = alMedia;
    }

    /**
     * Removing the page's view is tried first and any exception is swallowed, so the superclass's
     * fragment removal still runs.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView((View) object);
        } catch (Exception ex) {
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {

        return alMedia.size();
    }

    @Override
    public Fragment getItem(int i) {
        return new MediaViewFragment(alMedia.get(i));
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every item makes the pager rebuild all pages whenever the
        // adapter's data is marked changed.
        return POSITION_NONE;
    }
}
