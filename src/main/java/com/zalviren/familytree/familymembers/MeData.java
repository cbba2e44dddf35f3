/*
 * Reads and displays the tree's own member and that member's spouse. Each constructor fills
 * different fields, and the fields it does not set stay null. The user-id constructor serves
 * getMyId, the view constructor serves setUserData and setSpouseData, and the profile-id
 * constructor serves the spouse checks. Every query goes through the inherited dbObj, with
 * isFriend choosing which tree is read.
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

public class MeData extends CommonData {

    private final Context con;
    // target id for parents,spouse,childs
    private String profileId;
    private String userid;
    private boolean isFriend;
    //Circular ImageView
    private CircularImageView civPic;
    private TextView tvName;
    private ImageView imageView;

    /**
     * Leaves profileId and the views null, so only getMyId and isUser are meaningful with this
     * constructor.
     */
    public MeData(Context context, String userid, boolean isFriend) {
        this.con = context;
        this.userid = userid;
        this.isFriend = isFriend;
        dbObj = new FamilyTreeDb(context);
    }

    public MeData(Context context, String userId, boolean isFriend, CircularImageView circularImageView, TextView textView, ImageView imageView) {
        this.con = context;
        this.civPic = circularImageView;
        this.profileId = userId;
        this.isFriend = isFriend;
        this.tvName = textView;
        dbObj = new FamilyTreeDb(context);
        this.imageView = imageView;
    }

    public MeData(Context context, boolean isFriend, String profileId) {
        this.con = context;
        this.profileId = profileId;
        this.isFriend = isFriend;
        dbObj = new FamilyTreeDb(context);
    }

    //return own Id
    public String getMyId() {
        // Maps the stored user id to its family profile id in the tree that isFriend selects.
        return dbObj.getFamilyIdbyUserID(isFriend, userid);
    }

    // Return Spouse Id
    public String getSpouseId() {
        return dbObj.getSpouseIdByFamilyProfileID(profileId, isFriend);
    }

    //To check if spouse Id exist
    public boolean isSpouse() {
        boolean spouse = false;
        String usrId = dbObj.getSpouseIdByFamilyProfileID(profileId, isFriend);
        // An empty or "0" spouse id means no spouse; a found row also needs a non-null first name
        // to count.
        if (!usrId.isEmpty() && !usrId.equalsIgnoreCase("0"))
            if (dbObj.getProfileByFamilyId(usrId, isFriend).getFirstName() != null) {
                spouse = true;
            }
        return spouse;
    }

    //To check whether the family table has any record
    public boolean isUser() {
        boolean User = false;
        // True when the family table holds at least one row; a count of 0 gives false.
        int count = dbObj.showAllRecordFamilyTable(isFriend);
        if (count >= 1) {
            User = true;
        }
        return User;
    }

    //Fill spouse Information
    public void setSpouseData() {
        String spouseId = getSpouseId();

        // Uses the spouse id from getSpouseId, so it depends on the profileId set by the view
        // constructor.
        FamilyProfile familyProfile = dbObj.getUserDataByFamilyId(spouseId, isFriend);

        try {
            tvName.setText(familyProfile.getFirstName());
            byte[] image = familyProfile.getImage();
            if (image != null && image.length != 0) {
                Bitmap bitmap = getBitmapFromByte(image);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(con.getResources(), bitmap);
                civPic.setBackgroundDrawable(bitmapDrawable);
            } else
                setImageForMember(familyProfile.getGender(), civPic);
            try {
                // Badge rule: shown in a non-friend tree only when the live profile id is set and
                // is not "0" or "-1".
                if (!isFriend && familyProfile.getLiveProfileUserId() != null && !familyProfile.getLiveProfileUserId().equalsIgnoreCase("0") && !familyProfile.getLiveProfileUserId().equalsIgnoreCase("-1"))
                    imageView.setVisibility(View.VISIBLE);
                else
                    imageView.setVisibility(View.GONE);
            } catch (Exception e) {
                imageView.setVisibility(View.GONE);
            }
        } catch (NullPointerException ne) {
            setImageForMember(familyProfile.getGender(), civPic);
        }
    }

    //Fill own Information
    public void setUserData() {
        FamilyProfile familyProfile = dbObj.getUserDataByFamilyId(profileId, isFriend);

        try {
            tvName.setText(familyProfile.getFirstName());
            byte[] image = familyProfile.getImage();
            // A null or empty image falls back to the gender-based picture from the loaded
            // profile.
            if (image != null && image.length != 0) {
                Bitmap bitmap = getBitmapFromByte(image);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(con.getResources(), bitmap);
                civPic.setBackgroundDrawable(bitmapDrawable);
            } else
                setImageForMember(familyProfile.getGender(), civPic);
            // The member's own card always hides the badge: both the try and its catch set it to
            // GONE.
            try {
                imageView.setVisibility(View.GONE);
            } catch (Exception e) {
                imageView.setVisibility(View.GONE);
            }
        } catch (NullPointerException ne) {
            setImageForMember(familyProfile.getGender(), civPic);
        }
    }
}
