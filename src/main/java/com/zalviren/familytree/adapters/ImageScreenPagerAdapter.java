/*
 * Supplies a ViewPager with one ImageViewFragment per photo. The page count and each page's photo
 * come from the static Config.alPhotoList, so that list must be filled before the pager asks for
 * pages, and any change to it needs notifyDataSetChanged.
 */
package com.zalviren.familytree.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalviren.familytree.fragments.ImageViewFragment;
import com.zalviren.familytree.models.Photo;
import com.zalviren.familytree.utils.Config;

import java.util.ArrayList;

//Pager adapter for image fragment
public class ImageScreenPagerAdapter extends FragmentStatePagerAdapter {

    private final ViewPager viewPager;
    private final boolean isFriend;

    public ImageScreenPagerAdapter(FragmentManager fragmentManager, ArrayList<Photo> photoArrayList, Context context,
                                   ViewPager viewPager, boolean isFriend) {
        super(fragmentManager);
        this.viewPager = viewPager;
        this.isFriend = isFriend;
    }

    @Override
    public int getCount() {
        // Count of images
        return Config.alPhotoList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager drop and recreate every page on
        // notifyDataSetChanged, so edits to the shared photo list show up.
        return PagerAdapter.POSITION_NONE;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Photo photo = Config.alPhotoList.get(position);
        // Each fragment receives its photo, the pager, the friend flag and its own position.
        return new ImageViewFragment(photo, viewPager , isFriend, position);
    }

}
