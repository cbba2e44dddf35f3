/*
 * Shows one media item of a post, either as an image through Glide or as a playing VideoView, with
 * a progress bar covering image loads. onCreateView inflates the layout, restores the item from
 * saved state if present, binds the views, creates a presenter and attaches this fragment to it.
 * The presenter then calls back into loadImages or loadVideo by content type. Tapping the video
 * opens MediaViewActivity with the item serialized to a string, and the same string form is
 * written to the saved state so the item survives recreation.
 */
package com.zalviren.familytree.postmedias;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalviren.familytree.R;
import com.zalviren.familytree.base.BaseFragment;
import com.zalviren.familytree.media.MediaViewActivity;
import com.zalviren.familytree.models.Media;
import com.zalviren.familytree.utils.Utills;

import io.reactivex.disposables.CompositeDisposable;

/**
 * This class is used to show image and video of post.
 */
@SuppressLint("ValidFragment")
public class MediaViewFragment extends BaseFragment implements MediaViewContract.MediaViewFragmentView {

    private ImageView fragmentMediaIvImage;
    private VideoView fragmentMediaVideo;
    private ProgressBar fragmentMediaPbProgress;
    /**
     * Created in initObjects and handed to the presenter, so the fragment and presenter share one
     * disposable container.
     */
    CompositeDisposable compositeDisposable;
    MediaViewFragmentPresenterImpl mediaViewFragmentPresenter;
    Media media;
    /**
     * Root view from onCreateView, which initView searches for the child views.
     */
    View view;

    public MediaViewFragment() {
    }

    /**
     * The media item comes in through this constructor and is held in a field for onCreateView;
     * the saved state keeps it when the system recreates the fragment.
     */
    @SuppressLint("ValidFragment")
    public MediaViewFragment(Media media) {
        this.media = media;
    }

    /**
     * This method will be used to initialize some objects and variables
     */
    private void initObjects() {
        compositeDisposable = new CompositeDisposable();
        // A fresh presenter is built on each onCreateView call, so one created for an earlier view
        // is not reused.
        mediaViewFragmentPresenter = new MediaViewFragmentPresenterImpl<>(compositeDisposable);
        // Attaching comes before loadMedia because the presenter calls back through its attached
        // view.
        mediaViewFragmentPresenter.onAttach(this);
    }

    /**
     * This method will be used to initialize xml element
     */
    private void initView() {
        fragmentMediaIvImage = view.findViewById(R.id.fragment_media_iv_image);
        fragmentMediaVideo = view.findViewById(R.id.fragment_media_vv_video);
        fragmentMediaPbProgress = view.findViewById(R.id.fragment_media_pb_progress);
    }

    /**
     * This method will be use load image from server
     *
     * @param path
     */
    private void loadImage(String path) {
        // Glide is tied to this fragment, so the request follows the fragment's lifecycle.
        Glide.with(MediaViewFragment.this)
                .load(path)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        fragmentMediaPbProgress.setVisibility(View.GONE);
                        // Returning false leaves Glide to handle the failure itself; the listener
                        // only hides the spinner.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        fragmentMediaPbProgress.setVisibility(View.GONE);
                        // Returning false lets Glide still place the drawable into the ImageView.
                        return false;
                    }
                })
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.DATA).into(fragmentMediaIvImage);
    }

    /**
     * This method is used to load media through the presenter
     */
    private void loadMedia() {
        mediaViewFragmentPresenter.loadMedia(media);
    }

    /**
     * This method will be used to set on click listener to button
     */
    private void setOnClickOfButton() {
        // The click goes on the VideoView only, so only video pages open the full media screen.
        fragmentMediaVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MediaViewActivity.class)
                        .putExtra(getString(R.string.media_details), Utills.convertObjectToString(media)));
            }
        });
    }

    @Override
    public void loadImages(String path) {
        // A null or empty path leaves the image and spinner at whatever visibility the layout
        // gives them.
        if (path != null && !path.isEmpty()) {
            fragmentMediaIvImage.setVisibility(View.VISIBLE);
            fragmentMediaPbProgress.setVisibility(View.VISIBLE);
            loadImage(path);
        }
    }

    @Override
    public void loadVideo(String path) {
        if (path != null && !path.isEmpty()) {
            fragmentMediaVideo.setVisibility(View.VISIBLE);
            fragmentMediaVideo.setVideoPath(path);
            // Playback starts as soon as the path is set, with no wait for a prepared callback.
            fragmentMediaVideo.start();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_media_view, container, false);
        // A saved bundle takes precedence over the media passed to the constructor.
        if (savedInstanceState != null) {
            media = (Media) Utills.convertStringToObject(savedInstanceState.getString("media"), Media.class);
        }
        // Views must be bound before loadMedia, since the presenter's callbacks write straight
        // into them.
        initView();
        initObjects();
        loadMedia();
        setOnClickOfButton();
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The "media" key must match the key read back in onCreateView.
        outState.putString("media", Utills.convertObjectToString(media));
    }
}
