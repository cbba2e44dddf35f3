/*
 * Shows a list of photos in a RecyclerView, loading each photo path into its row's image with
 * Glide. The last row gets extra margins. Tapping a photo opens ImageViewActivity with the row's
 * position and the friend flag given at construction.
 */
package com.zalviren.familytree.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.activities.ImageViewActivity;
import com.zalviren.familytree.models.Photo;

import java.util.ArrayList;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.MyViewHolder> {

    private final ArrayList<Photo> alPhotoList;
    private final Context con;
    /**
     * Passed unchanged to ImageViewActivity with every tap.
     */
    private final boolean isFriend;
    private final BaseActivity baseActivity;


    public PhotoListAdapter(Context con, ArrayList<Photo> alPhotoList, boolean isFriend) {

        this.alPhotoList = alPhotoList;
        this.con = con;
        this.isFriend = isFriend;
        baseActivity = new BaseActivity();

    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is never shared between positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return alPhotoList.size();
    }


    @SuppressLint("PrivateResource")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int pos) {

        try {
            // With recycling turned off, the margins set on the last row never carry over to
            // another row.
            holder.setIsRecyclable(false);

            try {
                // Only the final row is changed: width MATCH_PARENT, height WRAP_CONTENT, and
                // margins of 2 left, 5 top, 0 right and 40 bottom, each passed through
                // getPixelForAllScreens. A failure here is ignored and leaves the layout's own
                // margins in place.
                if (holder.getAdapterPosition() == alPhotoList.size() - 1) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    int top = baseActivity.getPixelForAllScreens(5.0F);
                    int bottom = baseActivity.getPixelForAllScreens(40.0F);
                    params.setMargins(baseActivity.getPixelForAllScreens(2.0F), top, 0, bottom);

                    holder.llPhotoList.setLayoutParams(params); //causes layout update
                }
            } catch (Exception ignored) {

            }


            Glide.with(con)
                    .load(alPhotoList.get(pos).getPhotoPath())
                    .into(holder.aplIvAlbumPic);


            holder.aplIvAlbumPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time rather than captured at bind time, and
                    // ImageViewActivity receives it under the position_value key.
                    con.startActivity(new Intent(con, ImageViewActivity.class).
                            putExtra(con.getString(R.string.position_value), holder.getAdapterPosition()).
                            putExtra(con.getString(R.string.is_friends), isFriend));
                }
            });


        } catch (Exception e) {
            // Any failure during binding is printed, and the row is left as far as binding got.
            e.printStackTrace();
        }

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_photos_list, parent, false);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView aplIvAlbumPic;
        private final LinearLayout llPhotoList;

        public MyViewHolder(View itemView) {
            super(itemView);

            aplIvAlbumPic = (ImageView) itemView.findViewById(R.id.aplIvAlbumPic);
            llPhotoList = (LinearLayout) itemView.findViewById(R.id.llPhotoList);

        }
    }

}
