/*
 * Shows albums in a RecyclerView, where a null entry becomes a footer row and any other entry
 * becomes an album card with a preview of its photos, its name and its photo count.
 * getItemViewType maps null to 1 and non-null to 0, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder tells the two apart by holder class. Taps on the card, its
 * aspect-ratio frame or any preview image all open AlbumPhotoListActivity with the album and the
 * isFriend flag, started for a result with request code 105. The context passed in must be an
 * Activity for that call to work.
 */
package com.zalviren.familytree.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AlbumPhotoListActivity;
import com.zalviren.familytree.models.Album;
import com.zalviren.familytree.models.Photo;
import com.ihsanbal.wiv.AspectRatioLayout;
import com.ihsanbal.wiv.MediaView;

import java.util.ArrayList;

public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context con;
    private final ArrayList<Album> alAlbum;
    private final boolean isFriend;
    /**
     * Holds the view most recently inflated by onCreateViewHolder; it is overwritten on each call
     * and read nowhere else.
     */
    View itemView;

    public AlbumListAdapter(Context context, ArrayList<Album> alAlbum, boolean isFriend) {
        con = context;
        this.alAlbum = alAlbum;
        this.isFriend = isFriend;
    }

    @Override
    public int getItemCount() {
        return alAlbum.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null album marks the footer slot; for example, the list [a, b, null] yields types 0, 0
        // and 1.
        return alAlbum.get(position) == null ? 1 : 0;
    }

    private void nextIntent(MyViewHolder holder) {
        Intent intent = new Intent(con, AlbumPhotoListActivity.class);
        intent.putExtra(con.getString(R.string.is_friends), isFriend);
        // The holder's position is read when the tap happens rather than when the row was bound,
        // so the album sent matches the row's current place in the list.
        intent.putExtra(con.getString(R.string.album_data), alAlbum.get(holder.getAdapterPosition()));
        ((Activity) con).startActivityForResult(intent, 105);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Footer rows carry no data, so binding them only logs.
        if (viewHolder instanceof FooterViewHolder) {
            Log.d("viewHolder", "footer");
        } else {
            Log.d("pos", String.valueOf(position));
            final MyViewHolder holder = (MyViewHolder) viewHolder;

            ArrayList<String> list = new ArrayList<>();
            final int pos = holder.getAdapterPosition();

            // Each bind sets these three views visible, so a reused holder always shows them
            // whatever state it was left in.
            holder.aspectRatio.setVisibility(View.VISIBLE);
            holder.ablIvAlbumPic.setVisibility(View.VISIBLE);
            holder.ablTvPicCounts.setVisibility(View.VISIBLE);
            // The count is always followed by the plural word, so a photoCount of 1 gives "1
            // Photos".
            String count = alAlbum.get(pos).getPhotoCount() + " Photos";
            holder.ablTvPicCounts.setText(count);
            holder.ablTvAlbumName.setText(alAlbum.get(pos).getAlbumName());
            // Paths are gathered in the album's photo order and handed to the MediaView together
            // as its preview set.
            for (Photo photo : alAlbum.get(pos).getAlPhotoList()) {
                list.add(photo.getPhotoPath());
            }
            holder.ablIvAlbumPic.setMedias(list);

            // All three click targets lead to the same nextIntent call, so a tap anywhere on the
            // card opens the album.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextIntent(holder);
                }
            });
            holder.aspectRatio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextIntent(holder);
                }
            });
            holder.ablIvAlbumPic.setOnMediaClickListener(new MediaView.OnMediaClickListener() {
                @Override
                public void onMediaClick(View view, int index) {
                    nextIntent(holder);
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        // View type 0, from getItemViewType, means an album; every other value builds the footer.
        if (viewType == 0) {
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.grid_item_album_layout, viewGroup, false);
            viewHolder = new MyViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.grid_item_footer, viewGroup, false);
            viewHolder = new FooterViewHolder(itemView);
        }

        return viewHolder;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        final MediaView ablIvAlbumPic;
        final TextView ablTvAlbumName;
        final TextView ablTvPicCounts;
        private final AspectRatioLayout aspectRatio;
        private final ImageView addNewAlbum;

        public MyViewHolder(View itemView) {
            super(itemView);
            aspectRatio = itemView.findViewById(R.id.aspectRatio);
            addNewAlbum = itemView.findViewById(R.id.addNewAlbum);
            ablIvAlbumPic = itemView.findViewById(R.id.ablIvAlbumPic);
            ablTvAlbumName = itemView.findViewById(R.id.ablTvAlbumName);
            ablTvPicCounts = itemView.findViewById(R.id.ablTvPicCounts);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


}
