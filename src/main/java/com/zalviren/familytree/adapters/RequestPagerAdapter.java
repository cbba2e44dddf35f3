/*
 * Supplies three fixed request tabs to a ViewPager: received friend requests, sent friend requests
 * and family link requests, titled Received, Sent and Family.
 */
package com.zalviren.familytree.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalviren.familytree.fragments.LinkRequestFragment;
import com.zalviren.familytree.fragments.PendingFriendFragment;
import com.zalviren.familytree.fragments.SentFriendFragment;

public class RequestPagerAdapter extends FragmentPagerAdapter {

    public RequestPagerAdapter(FragmentManager fm, Context con) {
        super(fm);
    }


    @Override
    public int getCount() {
        // The count must match the cases in getItem and getPageTitle; any other position yields a
        // null fragment and a null title.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment frag = null;
        switch (position) {
            case 0: {
                frag = new PendingFriendFragment();
                break;
            }

            case 1: {
                frag = new SentFriendFragment();
                break;
            }
            // Page 2 is the page that NotificationAdapter opens for notification type "8".
            case 2: {
                frag = new LinkRequestFragment();
                break;
            }
        }
        return frag;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0: {

                return "Received";
            }

            case 1: {

                return "Sent";
            }

            case 2: {

                return "Family";
            }
        }
        return null;
    }
}
