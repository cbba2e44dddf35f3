/*
 * Looks up and shows one generation of descendants for a family-tree profile, going through the
 * inherited dbObj helper with the isFriend flag choosing which tree is read. The short constructor
 * sets only the context, profile id and flag, which is enough for getChilds and isChild. The long
 * constructor also takes one child's FamilyProfile and the views for that child, which
 * setChildDetails fills.
 */
package com.zalviren.familytree.familymembers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.utils.CommonData;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

public class Childs extends CommonData {

    private final Context con;
    private String profileId;
    private final boolean isFriend;
    private CircularImageView circularImageView;
    private TextView tvName;
    private FamilyProfile familyProfile;
    private View view;
    private View divider;
    private ImageView imageView;

    public Childs(Context context, String userId, boolean isFriend, CircularImageView circularImageView, TextView tvSonOrDaughterName, FamilyProfile familyProfile, View view, View divider, ImageView imageView) {
        this.profileId = userId;
        this.isFriend = isFriend;
        this.con = context;
        this.circularImageView = circularImageView;
        this.tvName = tvSonOrDaughterName;
        this.familyProfile = familyProfile;
        this.view = view;
        this.divider = divider;
        dbObj = new FamilyTreeDb(context);
        this.imageView = imageView;
    }

    public Childs(Context context, boolean isFriend, String profileId) {
        this.con = context;
        this.profileId = profileId;
        this.isFriend = isFriend;
        dbObj = new FamilyTreeDb(context);
    }


    /**
     * Runs a new query on each call and returns one FamilyProfile for each child row found for
     * profileId.
     */
    public ArrayList<FamilyProfile> getChilds() {
        return dbObj.getChildIdByFamilyProfileID(profileId, isFriend);
    }


    /**
     * True when getChilds returns at least one entry; because it queries again, a later getChilds
     * call repeats the database work.
     */
    public boolean isChild() {
        return !(getChilds().size() == 0);
    }


    /**
     * Needs the long constructor, because the short one leaves familyProfile and every view field
     * null.
     */
    public void setChildDetails() {
        try {
            setBorderOfLayout(con, familyProfile.getGender(), view, divider, tvName);

            tvName.setText(familyProfile.getFirstName());
            byte[] image = familyProfile.getImage();
            // A null or zero-length image array is not decoded; the gender-based picture is used
            // instead.
            if (image != null && image.length != 0) {
                Bitmap bitmap = getBitmapFromByte(image);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(con.getResources(), bitmap);
                circularImageView.setBackground(bitmapDrawable);
            } else
                setImageForMember(familyProfile.getGender(), circularImageView);
            try {
                // The badge shows only in a non-friend tree whose live profile id is set and is
                // neither "0" nor "-1"; an id of "-1" hides it, and so does any exception thrown
                // during the check.
                if (!isFriend && familyProfile.getLiveProfileUserId() != null && !familyProfile.getLiveProfileUserId().equalsIgnoreCase("0") && !familyProfile.getLiveProfileUserId().equalsIgnoreCase("-1"))
                    imageView.setVisibility(View.VISIBLE);
                else
                    imageView.setVisibility(View.GONE);
            } catch (Exception e) {
                imageView.setVisibility(View.GONE);
            }
        } catch (NullPointerException ne) {
            setImageForMember(familyProfile.getGender(), circularImageView);
        }
    }

}
