/*
 * Shows family profiles as a single-choice list. Tapping a row stores that profile in the static
 * selectedMember and its index in selected_position, then rebinds every row so that only the row
 * at that index shows the selection mark. Because selectedMember is static, it is shared by all
 * instances, and each new adapter resets it to null.
 */
package com.zalviren.familytree.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalviren.familytree.R;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.utils.Config;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

public class LinkTreePopupAdapter extends RecyclerView.Adapter<LinkTreePopupAdapter.MyViewHolder> {
    private final Context con;
    private final ArrayList<FamilyProfile> alFamilyProfile;
    private int selected_position;

    static FamilyProfile selectedMember;

    public LinkTreePopupAdapter(Context c, ArrayList<FamilyProfile> alProfiles) {
        selectedMember = null;
        con = c;
        alFamilyProfile = alProfiles;
        // Starts past the last index so that no row matches on the first bind; with 3 profiles the
        // positions are 0 to 2 and selected_position is 4.
        selected_position = alProfiles.size() + 1;
    }

    @Override
    public int getItemCount() {
        return alFamilyProfile.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not shared between positions.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {

            Glide.with(con).load(alFamilyProfile.get(position).getImage()).into(holder.apltCIvPic);
            holder.apltTvName.setText(alFamilyProfile.get(position).getFirstName() + " " + alFamilyProfile.get(position).getLastName() + " (" + alFamilyProfile.get(position).getRelation() + ")" + " ");

            // Visibility is set in both branches so that a rebound row also clears a mark left
            // from an earlier selection.
            if (selected_position == position) {
                holder.ivSelection.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelection.setVisibility(View.GONE);
            }

            holder.llView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's current adapter position at click time, then rebinds all
                    // rows so the previous row's mark is hidden.
                    selectedMember = alFamilyProfile.get(holder.getAdapterPosition());
                    selected_position = holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // Any exception while binding is reported, and the row keeps whatever was set before
            // it was thrown.
            Config.getInstance().trackException(e);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_popup_link_tree, viewGroup, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView apltTvName;
        private final CircularImageView apltCIvPic;
        ImageView ivSelection;
        final LinearLayout llView;

        public MyViewHolder(View itemView) {
            super(itemView);

            apltTvName = itemView.findViewById(R.id.apltTvName);
            apltCIvPic = itemView.findViewById(R.id.apltCIvPic);
            llView = itemView.findViewById(R.id.llPopupList);
            ivSelection = itemView.findViewById(R.id.adapter_link_tree_selection);
        }
    }
}
