/*
 * Finds a profile's siblings through its father and fills one sibling's card in the tree view. The
 * lookup constructor is enough for getSiblings and isSibling, which resolve the father with
 * Parents and ask the inherited dbObj for profiles sharing that parent id. setSiblingDetails needs
 * the full constructor, because it draws the border, name, photo and live-profile badge onto the
 * views passed there.
 */
package com.zalviren.familytree.familymembers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.utils.CommonData;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

public class Siblings extends CommonData {
    /**
     * When true, the profile belongs to a friend's tree; the flag is passed to the sibling query
     * and hides the live-profile badge.
     */
    private final boolean isFriend;
    private final Context con;
    private FamilyProfile familyProfile;
    private String profileId;
    private TextView tvName;
    private CircularImageView circularImageView;
    private View view;
    private View divider;
    private ImageView imageView;
    public Siblings(Context context, String profileID, boolean isFriend, CircularImageView circularImageView, TextView textView,
                    FamilyProfile familyProfile, View view, View divider, ImageView imageView) {
        con = context;
        profileId = profileID;
        this.isFriend = isFriend;
        this.circularImageView = circularImageView;
        this.tvName = textView;
        this.familyProfile = familyProfile;
        this.view = view;
        dbObj = new FamilyTreeDb(context);
        this.divider = divider;
        this.imageView = imageView;
    }

    public Siblings(Context context, boolean isFriend, String familyProfileId) {
        this.con = context;
        this.profileId = familyProfileId;
        this.isFriend = isFriend;
        dbObj = new FamilyTreeDb(context);
    }

    /**
     * Each call builds a fresh Parents and runs a database query. The father id is the only parent
     * used, and profileId and isFriend go to the query unchanged.
     */
    public ArrayList<FamilyProfile> getSiblings() {
        Parents parents = new Parents(con, isFriend, profileId);
        ArrayList<FamilyProfile> arraySibling = dbObj.getSiblingByParentId(parents.getFatherid(), isFriend, profileId);
        return arraySibling;
    }

    /**
     * True for any non-empty result, so every call costs a full getSiblings lookup.
     */
    public boolean isSibling() {
        if (getSiblings().size() != 0) {
            return true;
        } else {
            return false;
        }
    }

    public void setSiblingDetails() {
        try {
            setBorderOfLayout(con, familyProfile.getGender(), view, divider, tvName);
            tvName.setText(familyProfile.getFirstName());
            // A null or zero-length byte array falls back to the default picture for the member's
            // gender.
            byte[] image = familyProfile.getImage();
            if (image != null && image.length != 0) {
                BitmapDrawable d = new BitmapDrawable(con.getResources(), getBitmapFromByte(image));
                circularImageView.setBackgroundDrawable(d);
            } else {
                setImageForMember(familyProfile.getGender(), circularImageView);
            }
            try {
                // The badge shows only for own-tree profiles linked to a live user; a null id, "0"
                // and "-1" all count as unlinked.
                if (!isFriend && familyProfile.getLiveProfileUserId() != null &&
                        !familyProfile.getLiveProfileUserId().equalsIgnoreCase("0") &&
                        !familyProfile.getLiveProfileUserId().equalsIgnoreCase("-1")) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                imageView.setVisibility(View.GONE);
            }
        } catch (NullPointerException nex) {
            setImageForMember(familyProfile.getGender(), circularImageView);
        }
    }

}
