/*
 * Shows every photo of one album as a thumbnail, loading each photo path into its row with Glide.
 * The count is read from the album's photo list on every call, so it follows that list's current
 * size.
 */
package com.zalviren.familytree.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalviren.familytree.R;
import com.zalviren.familytree.models.Album;
import com.zalviren.familytree.models.Photo;

public class SelectedPhotoListAdapter extends RecyclerView.Adapter<SelectedPhotoListAdapter.MyViewHolder> {

    private final Album album;
    private final Context con;


    public SelectedPhotoListAdapter(Context con, Album album) {

        this.con = con;
        this.album = album;

    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so no holder is shared between positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return album.getAlPhotoList().size();
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int pos) {


        try {

            // Each element is cast to Photo before its path is read. A failed cast or load is
            // ignored, and the row's image stays empty.
            Glide.with(con)
                    .load(((Photo) album.getAlPhotoList().get(holder.getAdapterPosition())).getPhotoPath())
                    .into(holder.aspIvPhoto);


        } catch (Exception ignored) {

        }

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_selected_photolist, parent, false);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView aspIvPhoto;

        public MyViewHolder(View itemView) {
            super(itemView);

            aspIvPhoto = (ImageView) itemView.findViewById(R.id.aspIvPhoto);

        }
    }

}
