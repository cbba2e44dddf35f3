/*
 * Binds a list of Media items to RecyclerView rows that use the same layout as the single media
 * fragment, each row holding an image view, a video view and a spinner. On each bind loadMedia
 * first stops and hides everything in the holder, then shows the image through Glide or plays the
 * video depending on the content type. Because holders are recycled, that reset is what keeps one
 * item's video or image from showing on another row.
 */
package com.zalviren.familytree.posts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalviren.familytree.R;
import com.zalviren.familytree.models.Media;

import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MyViewHolder> {
    ArrayList<Media> alMedia;
    Context context;
    /**
     * Holds only the most recently inflated row and is not read anywhere else.
     */
    View view;

    public MediaAdapter(ArrayList<Media> alMedia, Context context) {
        this.alMedia = alMedia;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return alMedia.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView fragmentMediaIvImage;
        private VideoView fragmentMediaVvVideo;
        private ProgressBar fragmentMediaPbProgress;

        public MyViewHolder(View view) {
            super(view);
            fragmentMediaIvImage = view.findViewById(R.id.fragment_media_iv_image);
            fragmentMediaVvVideo = view.findViewById(R.id.fragment_media_vv_video);
            fragmentMediaPbProgress = view.findViewById(R.id.fragment_media_pb_progress);
        }
    }

    /**
     * A null or empty path leaves the views hidden, as loadMedia just hid them.
     */
    public void loadImages(String path, MyViewHolder myViewHolder) {
        if (path != null && !path.isEmpty()) {
            myViewHolder.fragmentMediaIvImage.setVisibility(View.VISIBLE);
            myViewHolder.fragmentMediaPbProgress.setVisibility(View.VISIBLE);
            loadImage(path, myViewHolder);
        }
    }


    /**
     * This method will be use load image from server
     *
     * @param path
     * @param myViewHolder
     */
    private void loadImage(String path, MyViewHolder myViewHolder) {
        // Glide is tied to the context given to the adapter, not to the row's view.
        Glide.with(context)
                .load(path)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves the error to Glide; only the spinner of this
                        // holder is hidden.
                        myViewHolder.fragmentMediaPbProgress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        myViewHolder.fragmentMediaPbProgress.setVisibility(View.GONE);
                        // Returning false lets Glide still place the drawable into the row's
                        // ImageView.
                        return false;
                    }
                })
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.DATA).into(myViewHolder.fragmentMediaIvImage);
    }

    public void loadVideo(String path, MyViewHolder myViewHolder) {
        if (path != null && !path.isEmpty()) {
            // Playback starts as soon as the row binds, so every visible video row plays at once.
            myViewHolder.fragmentMediaVvVideo.setVisibility(View.VISIBLE);
            myViewHolder.fragmentMediaVvVideo.setVideoPath(path);
            myViewHolder.fragmentMediaVvVideo.start();
        }
    }

    /**
     * This method is used to load image or video of the media into the holder
     */
    public void loadMedia(Media media, MyViewHolder myViewHolder) {
        // Content types 1 and 3 load as images and 2 as a video. A null media item or any other
        // type leaves the holder's views hidden.
        myViewHolder.fragmentMediaVvVideo.stopPlayback();
        // Without this reset, a recycled holder that last showed a video would keep it visible
        // next to a newly loaded image.
        myViewHolder.fragmentMediaVvVideo.setVisibility(View.GONE);
        myViewHolder.fragmentMediaIvImage.setVisibility(View.GONE);
        myViewHolder.fragmentMediaPbProgress.setVisibility(View.GONE);
        if (media != null && (media.getMediaContentType() == 1 || media.getMediaContentType() == 3))
            loadImages(media.getMediaPath(), myViewHolder);
        else if (media != null && media.getMediaContentType() == 2)
            loadVideo(media.getMediaPath(), myViewHolder);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // This reads the position argument supplied for this bind.
        loadMedia(alMedia.get(position), holder);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row the parent's layout params
        // while leaving the RecyclerView to add it.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_media_view, parent, false);
        return new MyViewHolder(view);
    }
}
