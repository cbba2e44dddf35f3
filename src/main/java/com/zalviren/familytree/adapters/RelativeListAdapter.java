/*
 * Shows a profile's relatives, each row with a picture, a display name and the relation label. The
 * last row gets a large bottom margin. Tapping a row opens ProfileActivity for that relative with
 * startActivityForResult, passing either the signed-in user's id or the viewed friend's id,
 * depending on isFriend.
 */
package com.zalviren.familytree.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

public class RelativeListAdapter extends RecyclerView.Adapter<RelativeListAdapter.MyViewHolder> {

    private final ArrayList<FamilyProfile> alRelativeList;
    private final Context con;
    /**
     * Decides on each tap whether the friend's user id or the signed-in user's id is sent, and is
     * also forwarded to ProfileActivity.
     */
    private final boolean isFriend;

    public RelativeListAdapter(Context con, ArrayList<FamilyProfile> alRelativeList, boolean isFriend) {

        this.con = con;
        this.alRelativeList = alRelativeList;
        this.isFriend = isFriend;

    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are not shared between positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return alRelativeList.size();
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int pos) {

        // Only the final row is changed; its width is MATCH_PARENT and its height WRAP_CONTENT.
        if (holder.getAdapterPosition() == (alRelativeList.size() - 1)) {
            // applyDimension converts 50 millimetres with the display's horizontal density: pixels
            // = 50 × xdpi / 25.4, so a 254 dpi screen gives 500. The left, top and right margins
            // are 5 each, passed through getPixelForAllScreens.
            int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,
                    50, this.con.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            int left = Utills.getPixelForAllScreens(con, 5);
            int top = Utills.getPixelForAllScreens(con, 5);
            int right = Utills.getPixelForAllScreens(con, 5);
            params.setMargins(left, top, right, pixel);

            holder.itemView.setLayoutParams(params); //causes layout update
        }

        // Picture loading is handed to Utills along with the whole relative profile.
        Utills.loadProfilePicture(con, alRelativeList.get(holder.getAdapterPosition()), holder.civProfilePic);

        try {
            // A missing first or last name is left out of the displayed name.
            FamilyProfile relative = alRelativeList.get(holder.getAdapterPosition());
            String firstName = relative.getFirstName() != null ? relative.getFirstName() : "";
            String lastName = relative.getLastName() != null ? relative.getLastName() : "";
            holder.tvName.setText((firstName + " " + lastName).trim());
        } catch (Exception e) {
            Config.getInstance().trackException(e);
        }
        try {
            // A failure setting the relation is tracked and leaves the label unset, without
            // stopping the rest of the bind.
            holder.tvRelation.setText(alRelativeList.get(holder.getAdapterPosition()).getRelation());

        } catch (Exception e) {
            Config.getInstance().trackException(e);
        }
        try {
            holder.llRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Read at tap time, so it reflects the SharedPref values current at that
                    // moment.
                    String userID = isFriend ? SharedPref.getInstance().getFriendUserId() : SharedPref.getInstance().getUserId();

                    // The context must be an Activity because it is cast to start ProfileActivity.
                    // The result reaches that activity's onActivityResult with request code 101.
                    Intent intent = new Intent(con, ProfileActivity.class);
                    intent.putExtra(con.getString(R.string.family_profile_id), alRelativeList.get(holder.getAdapterPosition()).getUserProfileId());
                    intent.putExtra(con.getString(R.string.user_id), userID);
                    intent.putExtra(con.getString(R.string.is_friends), isFriend);
                    ((Activity) con).startActivityForResult(intent, 101);

                }
            });
        }
        catch (Exception e)
        {
            Config.getInstance().trackException(e);
        }

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_relative, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Holds the views looked up from the relative layout; llRelative is the view that receives the
     * click listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        final CircularImageView civProfilePic;
        final LinearLayout llRelative;
        final TextView tvName, tvRelation;

        public MyViewHolder(View itemView) {
            super(itemView);

            civProfilePic = (CircularImageView) itemView.findViewById(R.id.adapter_RlCIvPic);
            tvName = (TextView) itemView.findViewById(R.id.adapter_RlTvFriendName);
            tvRelation = (TextView) itemView.findViewById(R.id.adapter_RlTvRelation);
            llRelative = (LinearLayout) itemView.findViewById(R.id.llRelative);


        }
    }

}
