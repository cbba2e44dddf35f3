/*
 * Finds and displays a profile's parents. The father id is the parent id stored for the profile,
 * and the mother is that father's spouse, so a mother is reached only when a father id exists. The
 * is* methods report whether a named record exists. The set* methods fill the image, name and
 * badge views from the long constructor. GrandParents builds this class with the short constructor
 * to get the father id.
 */
package com.zalviren.familytree.familymembers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.utils.CommonData;
import com.mikhaellopez.circularimageview.CircularImageView;

public class Parents extends CommonData {

    private final Context con;
    /**
     * Id of the child whose parents are looked up; the long constructor takes it before isFriend,
     * the short one after.
     */
    private String profileid;
    private boolean isFriend;
    private CircularImageView circularImageView;
    private TextView tvName;
    private ImageView imageView;

    public Parents(Context context, String profileid, boolean isFriend, CircularImageView circularImageView, TextView textView, ImageView imageView) {
        this.con = context;
        this.profileid = profileid;
        this.isFriend = isFriend;
        this.circularImageView = circularImageView;
        tvName = textView;
        dbObj = new FamilyTreeDb(context);
        this.imageView = imageView;
    }

    /**
     * Query-only constructor: the views stay null, so only the id and is* methods can be used.
     */
    public Parents(Context context, boolean isFriend, String profileId) {
        this.con = context;
        this.profileid = profileId;
        this.isFriend = isFriend;
        dbObj = new FamilyTreeDb(context);
    }

    //return Father Id
    public String getFatherid() {
        return dbObj.getParentIDByProfileId(profileid, isFriend);
    }

    //return Mother Id
    public String getMotherid() {
        // With no father ("0") the result is an empty string rather than "0"; with a father it is
        // whatever spouse id the helper returns, which may be "0".
        String parentId = dbObj.getParentIDByProfileId(profileid, isFriend);
        if (!parentId.equalsIgnoreCase("0")) {
            String motherId = dbObj.getSpouseIdByFamilyProfileID(parentId, isFriend);
            return motherId;
        }
        return "";
    }

    //check whether a father with a name exists
    public boolean isFather() {
        boolean isFather = false;
        String fatherId = dbObj.getParentIDByProfileId(profileid, isFriend);
        if (!fatherId.equalsIgnoreCase("0")) {
            FamilyProfile familyProfile = dbObj.getProfileByFamilyId(fatherId, isFriend);
            // A father row with no first name counts as missing; both outcomes are logged at error
            // level under the tag isFather.
            if (familyProfile.getFirstName() != null) {
                Log.e("isFather", "true");
                isFather = true;
            } else
                Log.e("isFather", "false");
        }
        return isFather;
    }

    //check whether a mother with a name exists
    public boolean isMother() {
        boolean isMother = false;
        String parentId = dbObj.getParentIDByProfileId(profileid, isFriend);
        // The mother is found only through the father. When no father is found, the else branch
        // closes dbObj and the method returns false, while the other branches leave the helper
        // open.
        if (!parentId.equalsIgnoreCase("0")) {
            String motherId = dbObj.getSpouseIdByFamilyProfileID(parentId, isFriend);
            if (!motherId.equalsIgnoreCase("0")) {
                FamilyProfile familyProfile = dbObj.getProfileByFamilyId(motherId, isFriend);
                if (familyProfile.getFirstName() != null) {
                    isMother = true;
                }
            }
        } else
            dbObj.close();

        return isMother;
    }

    //set Father data
    public void setFatherDetails() {
        String fatherId = getFatherid();
        // A father id of "0" skips the lookup and shows the add_dad prompt.
        if (!fatherId.equalsIgnoreCase("0")) {
            FamilyProfile familyProfile = dbObj.getProfileByFamilyId(fatherId, isFriend);

            try {
                byte[] image = familyProfile.getImage();
                if (image != null && image.length != 0) {
                    Bitmap bitmap = getBitmapFromByte(image);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(con.getResources(), bitmap);
                    circularImageView.setBackgroundDrawable(bitmapDrawable);
                } else
                    setImageForMember(dbObj.getGenderByFamilyID(fatherId, isFriend), circularImageView);
                // The badge check sits inside the image try here, so a NullPointerException before
                // it skips the badge update and leaves the view as it was.
                try {
                    // The badge is visible only in a non-friend tree whose live profile id is set
                    // and is not "0" or "-1"; for example, "0" hides it.
                    if (!isFriend && familyProfile.getLiveProfileUserId() != null && !familyProfile.getLiveProfileUserId().equalsIgnoreCase("0") && !familyProfile.getLiveProfileUserId().equalsIgnoreCase("-1"))
                        imageView.setVisibility(View.VISIBLE);
                    else
                        imageView.setVisibility(View.GONE);
                } catch (Exception e) {
                    imageView.setVisibility(View.GONE);
                }
            } catch (NullPointerException ne) {
                setImageForMember(dbObj.getGenderByFamilyID(fatherId, isFriend), circularImageView);
            }
            tvName.setText(familyProfile.getFirstName());
        } else
            tvName.setText(con.getString(R.string.add_dad));
        // Closed on both branches, so any later query on this object comes after a close.
        dbObj.close();
    }

    public void setMotherDetails() {
        // Repeats the father lookup inline instead of calling getMotherid, so a missing father
        // shows up here as "0" rather than as the empty string.
        String parentId = dbObj.getParentIDByProfileId(profileid, isFriend);
        if (!parentId.equalsIgnoreCase("0")) {
            String motherId = dbObj.getSpouseIdByFamilyProfileID(parentId, isFriend);
            // A father with no spouse shows the add_mom prompt; with no father at all, neither
            // branch sets the name text.
            if (!motherId.equalsIgnoreCase("0")) {
                FamilyProfile familyProfile = dbObj.getProfileByFamilyId(motherId, isFriend);
                byte[] image = null;
                try {
                    image = familyProfile.getImage();
                    if (image != null && image.length != 0) {
                        Bitmap bitmap = getBitmapFromByte(image);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(con.getResources(), bitmap);
                        circularImageView.setBackgroundDrawable(bitmapDrawable);
                    } else
                        setImageForMember(dbObj.getGenderByFamilyID(motherId, isFriend), circularImageView);
                } catch (NullPointerException ne) {
                    setImageForMember(dbObj.getGenderByFamilyID(motherId, isFriend), circularImageView);
                }

                try {
                    if (!isFriend && familyProfile.getLiveProfileUserId() != null && !familyProfile.getLiveProfileUserId().equalsIgnoreCase("0") && !familyProfile.getLiveProfileUserId().equalsIgnoreCase("-1"))
                        imageView.setVisibility(View.VISIBLE);
                    else
                        imageView.setVisibility(View.GONE);
                } catch (Exception e) {
                    imageView.setVisibility(View.GONE);
                }
                tvName.setText(familyProfile.getFirstName());
            } else
                tvName.setText(con.getString(R.string.add_mom));
        }
        // Closed whichever branch ran.
        dbObj.close();
    }
}
