/*
 * Shows the photos of the shared Config.album as thumbnails for the crop screen and highlights the
 * selected one. The item count and the image paths both come from the static Config.album, and the
 * constructor's album argument is never stored. pos holds the selected index, starting at 0. A tap
 * updates pos, passes the index to ImageCropActivity.imageCropActivity, and redraws every item so
 * that only the new selection shows its overlay.
 */
package com.zalviren.familytree.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.ImageCropActivity;
import com.zalviren.familytree.models.Album;
import com.zalviren.familytree.utils.Config;

public class CropImageAdapter extends RecyclerView.Adapter<CropImageAdapter.MyViewHolder> {

    private final Context con;
    private int pos;

    public CropImageAdapter(Context context, Album album) {
        con = context;
        pos = 0;
    }

    @Override
    public int getItemCount() {
        return Config.album.getAlPhotoList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every item its own view type, so RecyclerView never shares
        // a holder between positions.
        return position;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // Marking the holder non-recyclable as well keeps each thumbnail bound to its own row.
            holder.setIsRecyclable(false);
            // Any exception from the lookup or the Glide load is swallowed, so the thumbnail stays
            // empty while the selection state below is still applied.
            Glide.with(con)
                    .load(Config.album.getAlPhotoList().get(holder.getAdapterPosition()).getPhotoPath())
                    .into(holder.aplIvAlbumPic);

        } catch (Exception ignore) {
        }
        // Only the row whose position equals pos shows the overlay; for example, with pos 2, item
        // 2 is visible and all the others are GONE.
        if (pos == holder.getAdapterPosition()) {
            holder.itemTransparentSelection.setVisibility(View.VISIBLE);
        } else {
            holder.itemTransparentSelection.setVisibility(View.GONE);
        }

        try {
            holder.aplIvAlbumPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos = holder.getAdapterPosition();
                    ImageCropActivity.imageCropActivity.onClickOfButtons(holder.getAdapterPosition());
                    // Rebinding every item is what hides the overlay on the previously selected
                    // row.
                    notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            Log.e("error", "cropImageClick");
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_image_crop, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        final ImageView aplIvAlbumPic;
        ImageButton itemTransparentSelection;

        public MyViewHolder(View view) {
            super(view);
            aplIvAlbumPic = (ImageView) view.findViewById(R.id.aicIvAlbumPic);
            itemTransparentSelection = (ImageButton) view.findViewById(R.id.item__ib_transparent_selection);
        }
    }

}
