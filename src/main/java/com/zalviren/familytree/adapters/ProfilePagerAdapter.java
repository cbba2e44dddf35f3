/*
 * Supplies the tabs of a profile screen to a ViewPager. FamilyTreeDb looks up the family id stored
 * for the signed-in user, or for the viewed friend when isFriend is set. A profile whose user
 * profile id equals that family id gets four tabs (About, Friends, Relations, Albums); any other
 * profile gets two (About, Relations). getCount, getItem and getPageTitle each repeat that lookup,
 * so they agree on the layout. The adapter keeps references to the About, Relations and Albums
 * fragments so that refresh, updateImage, updateProfile, updateAlbumList and updateRelatives can
 * reach them.
 */
package com.zalviren.familytree.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.fragments.AboutFragment;
import com.zalviren.familytree.fragments.AlbumFragment;
import com.zalviren.familytree.fragments.FriendsFragment;
import com.zalviren.familytree.fragments.RelativeFragment;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.utils.SharedPref;
import com.mikhaellopez.circularimageview.CircularImageView;

public class ProfilePagerAdapter extends FragmentPagerAdapter {

    private final FamilyProfile familyProfile;
    private final boolean isFriend;
    private final CircularImageView circularImageView;
    private final ImageButton editPencil;
    /**
     * Only set when the four-tab layout creates or restores the Albums page; updateAlbumList
     * depends on it.
     */
    AlbumFragment albumFragment;
    /**
     * Set by page 2 of the four-tab layout or by page 1 of the two-tab layout; updateRelatives
     * depends on it.
     */
    RelativeFragment rf;
    /**
     * Opened from the context at construction and queried on every getCount, getItem and
     * getPageTitle call.
     */
    private final FamilyTreeDb dbObj;
    private AboutFragment af;

    public ProfilePagerAdapter(Context con, FragmentManager fm, FamilyProfile familyProfile, CircularImageView circularImageView,
                               ImageButton editPencil, boolean isFriend) {
        super(fm);
        this.familyProfile = familyProfile;
        this.circularImageView = circularImageView;
        this.editPencil = editPencil;
        this.isFriend = isFriend;


        dbObj = new FamilyTreeDb(con);
    }

    @Override
    public int getCount() {

        // The friend's id or the signed-in user's id decides which stored family id is compared; a
        // case-insensitive match selects four pages, otherwise two.
        String userID = isFriend ? SharedPref.getInstance().getFriendUserId() : SharedPref.getInstance().getUserId();
        if (familyProfile.getUserProfileId().equalsIgnoreCase(dbObj.getFamilyIdbyUserID(isFriend, userID))) {
            return 4;
        } else {
            return 2;
        }
    }

    @Override
    public Fragment getItem(int position) {

        // Positions must line up with getPageTitle. In the four-tab layout they are 0 About, 1
        // Friends, 2 Relations and 3 Albums; in the two-tab layout they are 0 About and 1
        // Relations.
        String userID = isFriend ? SharedPref.getInstance().getFriendUserId() : SharedPref.getInstance().getUserId();
        if (familyProfile.getUserProfileId().equalsIgnoreCase(dbObj.getFamilyIdbyUserID(isFriend, userID))) {
            switch (position) {
                case 0: {
                    // af is kept so refresh, updateImage and updateProfile can reach it. Those
                    // calls need page 0 to have been instantiated first.
                    af = new AboutFragment(familyProfile, circularImageView, editPencil, isFriend);

                    return af;
                }
                case 1: {

                    return new FriendsFragment(isFriend);
                }
                case 2: {
                    rf = new RelativeFragment(familyProfile, isFriend);
                    return rf;
                }
                case 3: {
                    albumFragment = new AlbumFragment(isFriend);
                    return albumFragment;
                }
            }
        } else {
            switch (position) {
                case 0: {
                    af = new AboutFragment(familyProfile, circularImageView, editPencil, isFriend);

                    return af;
                }

                case 1: {
                    rf = new RelativeFragment(familyProfile, isFriend);
                    return rf;
                }
            }

        }

        // Any position outside the current layout returns null.
        return null;
    }

    /**
     * A page the system restored after recreation is handed back here without getItem, so af, rf
     * and albumFragment are taken from it as well.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof AboutFragment) af = (AboutFragment) item;
        if (item instanceof RelativeFragment) rf = (RelativeFragment) item;
        if (item instanceof AlbumFragment) albumFragment = (AlbumFragment) item;
        return item;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String userID = isFriend ? SharedPref.getInstance().getFriendUserId() : SharedPref.getInstance().getUserId();
        if (familyProfile.getUserProfileId().equalsIgnoreCase(dbObj.getFamilyIdbyUserID(isFriend, userID))) {
            switch (position) {
                case 0: {
                    return "About";
                }
                case 1: {
                    return "Friends";

                }
                case 2: {
                    return "Relations";

                }
                case 3: {
                    return "Albums";

                }
            }
        } else {
            switch (position) {
                case 0: {
                    return "About";
                }

                case 1: {
                    return "Relations";

                }
            }
        }

        return null;
    }

    public void refresh(boolean show) {

        af.onRefresh(show);
    }

    /**
     * Requires the Albums page to have been created or restored first, which only happens in the
     * four-tab layout.
     */
    public void updateAlbumList() {
        albumFragment.getAlbums(false);
    }

    public void updateImage(String imgPath) {

        af.updateImage(imgPath);
    }

    public boolean updateProfile() {

        return af.updateFamilyDetail();
    }

    /**
     * Requires the Relations page to have been created or restored first.
     */
    public void updateRelatives() {

        rf.getRelativesDetails();
    }
}
