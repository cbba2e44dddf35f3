/*
 * Binds a list of likes to RecyclerView rows, each showing a name and a round profile picture.
 * onCreateViewHolder inflates a row, and its holder caches the two views. onBindViewHolder then
 * fills them from the list entry at the holder's position. The list is held by reference, so
 * entries the caller adds appear once the caller notifies the adapter, and a null entry is drawn
 * as a blank row.
 */
package com.zalviren.familytree.media.likefragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.models.Like;
import com.zalviren.familytree.utils.Utills;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.MyViewHolder> {

    ArrayList<Like> alLikes;
    Context context;
    /**
     * Holds the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    View view;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView adapterLikeTvName;
        private CircularImageView adapterLikeCivImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            adapterLikeCivImage = (CircularImageView)itemView.findViewById(R.id.adapter_like_civ_image);

            adapterLikeTvName = (TextView)itemView.findViewById(R.id.adapter_like_tv_name);
        }
    }

    public LikeAdapter(Context context, ArrayList<Like> alLikes) {
        this.context = context;
        this.alLikes = alLikes;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent so the row gets its layout params, but not attached, because
        // RecyclerView attaches rows itself.
        view = LayoutInflater.from(context).inflate(R.layout.adapter_likes,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return alLikes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        // a null entry is the placeholder added while the next page loads
        if (alLikes.get(holder.getAdapterPosition()) == null) {
            // The name is cleared because a recycled holder may still show an earlier user; the
            // picture is left as it was.
            holder.adapterLikeTvName.setText("");
            return;
        }

        holder.adapterLikeTvName.setText(alLikes.get(holder.getAdapterPosition()).getUsername());

        // The gender id is passed along with the picture path to the shared picture loader.
        Utills.loadProfilePicture(context,alLikes.get(holder.getAdapterPosition()).getProfilePicturePath(), alLikes.get(holder.getAdapterPosition()).getGenderId(), holder.adapterLikeCivImage);

    }
}
