/*
 * Resolves and displays a profile's paternal grandparents by walking up the tree through an
 * internal Parents object built from the same id. The grandfather is the parent of the father, and
 * the grandmother is that grandfather's spouse, so only the father's line is followed. The is*
 * methods report whether a record with a non-null first name exists. The set* methods fill the
 * image, name and badge views passed to the long constructor. Both set* methods close dbObj when
 * they finish, and nothing in this class reopens it.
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

public class GrandParents extends CommonData {

    private final Context con;
    /**
     * Built with the short Parents constructor, so it answers id queries but never touches views.
     */
    private final Parents parents;
    private boolean isFriend;
    private CircularImageView circularImageView;
    private TextView tvName;
    private ImageView imageView;

    public GrandParents(Context context, String userId, boolean isFriend, CircularImageView circularImageView, TextView textView, ImageView imageView) {
        this.con = context;
        this.isFriend = isFriend;
        this.circularImageView = circularImageView;
        tvName = textView;
        dbObj = new FamilyTreeDb(context);
        parents = new Parents(context, isFriend, userId);
        this.imageView = imageView;
    }

    /**
     * Query-only constructor: the view fields stay null, so only the id and is* methods can be
     * used.
     */
    public GrandParents(Context context, boolean isFriend, String profileId) {
        this.con = context;
        dbObj = new FamilyTreeDb(context);
        this.isFriend = isFriend;
        parents = new Parents(context, isFriend, profileId);
    }

    //return Grand Father Id
    public String getGrandFatherid() {
        // Two lookups with the same isFriend flag: Parents finds the father id, then the father's
        // parent id is read.
        return dbObj.getParentIDByProfileId(parents.getFatherid(), isFriend);
    }

    //return Grand Mother Id
    public String getGrandMotherid() {
        String grandFatherId = dbObj.getParentIDByProfileId(parents.getFatherid(), isFriend);
        // Here and in the callers, "0" means no grandmother; the value stays "0" whenever the
        // grandfather id is "0".
        String grandMotherId = "0";
        if (!grandFatherId.equalsIgnoreCase("0"))
            grandMotherId = dbObj.getSpouseIdByFamilyProfileID(grandFatherId, isFriend);
        return grandMotherId;
    }

    //check whether a Grand Father with a name exists
    public boolean isGrandFather() {
        boolean isGrandFather = false;
        String grandFatherId = getGrandFatherid();
        if (!grandFatherId.equalsIgnoreCase("0")) {
            FamilyProfile familyProfile = dbObj.getProfileByFamilyId(grandFatherId, isFriend);
            // A profile row with a null first name counts as absent, so a placeholder record gives
            // false.
            if (familyProfile.getFirstName() != null) {
                isGrandFather = true;
            }
        }
        return isGrandFather;
    }


    //check whether a Grand Mother with a name exists
    public boolean isGrandMother() {
        boolean isGrandMother = false;
        String grandMotherId = getGrandMotherid();
        if (!grandMotherId.equalsIgnoreCase("0")) {
            FamilyProfile familyProfile = dbObj.getProfileByFamilyId(grandMotherId, isFriend);
            if (familyProfile.getFirstName() != null) {
                isGrandMother = true;
            }
        }
        return isGrandMother;
    }

    //Set Grand Father Data
    public void setGrandFatherDetails() {
        String grandFatherId = getGrandFatherid();
        // A grandfather id of "0" skips the profile lookup and shows the add_dad prompt text
        // instead of a name.
        if (!grandFatherId.equalsIgnoreCase("0")) {
            FamilyProfile familyProfile = dbObj.getProfileByFamilyId(grandFatherId, isFriend);

            try {
                byte[] image = familyProfile.getImage();
                // When the stored image is null or empty, the fallback picture is chosen from the
                // gender read again from the database by id, not from the loaded profile.
                if (image != null && image.length != 0) {
                    Bitmap bitmap = getBitmapFromByte(image);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(con.getResources(), bitmap);
                    circularImageView.setBackgroundDrawable(bitmapDrawable);
                } else
                    setImageForMember(dbObj.getGenderByFamilyID(grandFatherId, isFriend), circularImageView);
            } catch (NullPointerException ne) {
                // If reading the profile or its image throws a NullPointerException, the same
                // gender-based fallback is used.
                setImageForMember(dbObj.getGenderByFamilyID(grandFatherId, isFriend), circularImageView);
            }
            try {
                // The badge is visible only outside the friend view and only when the live profile
                // id is non-null and is not "0" or "-1".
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
        // Runs on both branches, so any later query through this instance comes after a close.
        dbObj.close();
    }

    //Set Grand Mother Data
    public void setGrandMotherDetails() {
        String motherId = getGrandMotherid();
        // Mirrors the grandfather path but shows add_mom when no grandmother id resolves, which
        // also happens whenever there is no grandfather.
        if (!motherId.equalsIgnoreCase("0")) {
            FamilyProfile familyProfile = dbObj.getProfileByFamilyId(motherId, isFriend);

            try {
                byte[] image = familyProfile.getImage();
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
        dbObj.close();
    }

}
