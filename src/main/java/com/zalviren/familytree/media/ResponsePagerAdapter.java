/*
 * Two-tab pager for the responses to one item: position 0 lists who liked it and position 1 who
 * commented, both for the same related id, each with its own type id.
 */
package com.zalviren.familytree.media;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalviren.familytree.media.commentfragment.CommentFragment;
import com.zalviren.familytree.media.likefragment.LikeFragment;

/**
 * class for pager adapter for comment/like tab view.
 */

public class ResponsePagerAdapter extends FragmentPagerAdapter {

    int relatedId;
    int responseTypeId;
    int commentTypeId;
    /**
     * Kept so showCommentDialog can reach the comment tab; it is set only when getItem builds
     * position 1 and stays null until then.
     */
    CommentFragment commentFragment;

    public ResponsePagerAdapter(FragmentManager fm, int relatedId, int responseTypeId, int commentTypeId) {
        super(fm);
        this.relatedId = relatedId;
        this.responseTypeId = responseTypeId;
        this.commentTypeId = commentTypeId;
    }

    @Override
    public int getCount() {
        // The count is fixed at 2, matching the two titles and the two getItem cases.
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch (position){
            case 0: {
                title = "Liked by";
                break;
            }
            case 1: {
                title = "Commented by";
                break;
            }
            default:{
                title = "";
            }
        }
        return title;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Any position other than 0 or 1 returns null.
        switch (position){
            case 0: {
                fragment = new LikeFragment(relatedId, responseTypeId);
                break;
            }
            case 1: {
                commentFragment = new CommentFragment(relatedId, commentTypeId);
                fragment = commentFragment;
            }
        }
        return fragment;
    }

    public void showCommentDialog(int visibility){
        // Forwards the visibility value to the stored comment fragment.
        commentFragment.visibleInVisibleCommentBox(visibility);
    }
}
