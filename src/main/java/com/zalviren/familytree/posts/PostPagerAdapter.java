package com.zalviren.familytree.posts;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalviren.familytree.posts.postsfragment.PostsFragment;
import com.zalviren.familytree.utils.GlobalVarialbles;

/**
 * Three fixed tabs of posts, one per privacy type: Public, Friends and Only Me. The count, the
 * pages and the titles must stay in step.
 */
public class PostPagerAdapter extends FragmentPagerAdapter {

    public PostPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new PostsFragment(GlobalVarialbles.PUBLIC_PRIVACY_TYPE);
            case 1:
                return new PostsFragment(GlobalVarialbles.FRIENDS_PRIVACY_TYPE);
            default:
                return new PostsFragment(GlobalVarialbles.ONLY_ME_PRIVACY_TYPE);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Public";
            case 1:
                return "Friends";
            default:
                return "Only Me";
        }
    }
}
