/*
 * Resolves and displays the paternal great-grandparents of a profile, one generation above
 * GrandParents, which it builds from the same id. The great-grandfather is the parent of the
 * grandfather, and the great-grandmother is his spouse. Unlike the lower levels, the is* and set*
 * methods call dbObj.open() before querying, and the set* methods close it afterwards. Each of
 * them can therefore run after an earlier set* call has closed the helper. The views exist only
 * when the long constructor is used.
 */
package com.zalviren.familytree.familymembers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.utils.CommonData;
import com.mikhaellopez.circularimageview.CircularImageView;

public class GreatGrandParents extends CommonData {

    private final Context con;
    /**
     * Query-only GrandParents, which holds its own Parents and its own helper instance.
     */
    private final GrandParents grandParents;
    private final boolean isFriend;
    private CircularImageView circularImageView;
    private TextView tvName;
    private ImageView imageView;


    public GreatGrandParents(Context context, String userId, boolean isFriend, CircularImageView circularImageView, TextView textView, ImageView imageView) {
        this.con = context;
        this.isFriend = isFriend;
        this.circularImageView = circularImageView;
        tvName = textView;
        dbObj = new FamilyTreeDb(context);
        grandParents = new GrandParents(context, isFriend, userId);
        this.imageView = imageView;
    }

    public GreatGrandParents(Context context, boolean isFriend, String profileId) {
        this.con = context;
        this.isFriend = isFriend;
        dbObj = new FamilyTreeDb(context);
        grandParents = new GrandParents(context, isFriend, profileId);
    }

    //return Great Grand Father Id
    public String getGreatGrandFatherid() {
        // A chain of three parent lookups: father, then grandfather, then his parent. No step
        // checks for "0", so if one step returns "0" the next lookup is made with "0" as the id.
        return dbObj.getParentIDByProfileId(grandParents.getGrandFatherid(), isFriend);
    }

    //return Great Grand Mother Id
    public String getGreatGrandMotherid() {
        String greatGrandFatherId = dbObj.getParentIDByProfileId(grandParents.getGrandFatherid(), isFriend);
        // Starts as an empty string, not "0", so this method returns "" when there is no
        // great-grandfather.
        String greatGrandMotherId = "";
        if (!greatGrandFatherId.equalsIgnoreCase("0"))
            greatGrandMotherId = dbObj.getSpouseIdByFamilyProfileID(greatGrandFatherId, isFriend);

        return greatGrandMotherId;
    }

    //check whether a Great Grand Father with a name exists
    public boolean isGreatGrandFather() {
        boolean isGreatGrandFather = false;
        // Reopens the helper, which an earlier set* call on this instance may have closed.
        dbObj.open();
        String greatGrandFatherId = getGreatGrandFatherid();
        if (!greatGrandFatherId.equalsIgnoreCase("0")) {
            FamilyProfile familyProfile = dbObj.getProfileByFamilyId(greatGrandFatherId, isFriend);
            // A row with a null first name counts as no great-grandfather.
            if (familyProfile.getFirstName() != null) {
                isGreatGrandFather = true;
            }
        }
        return isGreatGrandFather;
    }

    //check whether a Great Grand Mother with a name exists
    public boolean isGreatGrandMother() {
        boolean isGreatGrandMother = false;
        dbObj.open();
        String motherId = getGreatGrandMotherid();
        if (!motherId.equalsIgnoreCase("0")) {
            FamilyProfile familyProfile = dbObj.getProfileByFamilyId(motherId, isFriend);
            if (familyProfile.getFirstName() != null) {
                isGreatGrandMother = true;
            }
        }
        return isGreatGrandMother;
    }

    //Set Great Grand Father Data
    public void setGreatGrandFatherDetails() {
        dbObj.open();
        String greatgrandFatherId = getGreatGrandFatherid();
        // A great-grandfather id of "0" shows the add_dad prompt instead of a profile.
        if (!greatgrandFatherId.equalsIgnoreCase("0")) {
            FamilyProfile familyProfile = dbObj.getProfileByFamilyId(greatgrandFatherId, isFriend);

            try {
                byte[] image = familyProfile.getImage();
                if (image != null && image.length != 0) {
                    Bitmap bitmap = getBitmapFromByte(image);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(con.getResources(), bitmap);
                    circularImageView.setBackgroundDrawable(bitmapDrawable);
                } else
                    setImageForMember(dbObj.getGenderByFamilyID(greatgrandFatherId, isFriend), circularImageView);
            } catch (NullPointerException ne) {
                // A NullPointerException while reading the profile falls back to the picture
                // chosen from the gender stored for this id.
                setImageForMember(dbObj.getGenderByFamilyID(greatgrandFatherId, isFriend), circularImageView);
            }

            try {
                // The badge appears only in a non-friend tree and only for a live profile id that
                // is set and is not "0" or "-1".
                if (!isFriend && familyProfile.getLiveProfileUserId() != null && !familyProfile.getLiveProfileUserId().equalsIgnoreCase("0") && !familyProfile.getLiveProfileUserId().equalsIgnoreCase("-1"))
                    imageView.setVisibility(View.VISIBLE);
                else
                    imageView.setVisibility(View.GONE);
            } catch (Exception e) {
                imageView.setVisibility(View.GONE);
            }
            tvName.setText(familyProfile.getFirstName());
        } else
            tvName.setText(con.getString(R.string.add_dad));
        dbObj.close();
    }

    //Set Great Grand Mother Data
    public void setGreatGrandMotherDetails() {
        dbObj.open();
        String greatgrandMotherId = getGreatGrandMotherid();
        // Checks both the empty string and "0" before the lookup, because getGreatGrandMotherid
        // returns "" when there is no great-grandfather; either value leads to the add_mom prompt.
        if (!greatgrandMotherId.isEmpty() && !greatgrandMotherId.equalsIgnoreCase("0")) {
            FamilyProfile familyProfile = dbObj.getProfileByFamilyId(greatgrandMotherId, isFriend);

            try {
                byte[] image = familyProfile.getImage();
                if (image != null && image.length != 0) {
                    Bitmap bitmap = getBitmapFromByte(image);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(con.getResources(), bitmap);
                    circularImageView.setBackgroundDrawable(bitmapDrawable);
                } else
                    setImageForMember(dbObj.getGenderByFamilyID(greatgrandMotherId, isFriend), circularImageView);
            } catch (NullPointerException ne) {
                setImageForMember(dbObj.getGenderByFamilyID(greatgrandMotherId, isFriend), circularImageView);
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
        // Closed after both branches; the next set* or is* call on this instance reopens it first.
        dbObj.close();
    }
}
