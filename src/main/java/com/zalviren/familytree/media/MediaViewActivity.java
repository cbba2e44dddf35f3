package com.zalviren.familytree.media;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.models.Like;
import com.zalviren.familytree.models.Media;
import com.zalviren.familytree.postmedias.MediaPagerAdapter;
import com.zalviren.familytree.utils.GlobalVarialbles;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.like.LikeButton;
import com.like.OnLikeListener;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

/**
 * Shows one media item of a post full screen (image or video, through MediaPagerAdapter and
 * MediaViewFragment) with its like button. The media arrives as JSON in media_details, with
 * post_pos and media_pos when opened from a post row. Back returns result 205 with the media as
 * it now stands and the same positions, so the post list can replace that item.
 */
public class MediaViewActivity extends BaseActivity implements MediaController.MediaView {

    private ViewPager mediaViewVp;
    private LikeButton mediaViewLike;
    private TextView mediaViewTvLikes;
    CompositeDisposable compositeDisposable;
    MediaPresenterImpl<MediaController.MediaView> mediaPresenter;
    Media media;
    int postPos, mediaPos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_view);
        media = (Media) Utills.convertStringToObject(getIntent().getStringExtra(getString(R.string.media_details)), Media.class);
        postPos = getIntent().getIntExtra(getString(R.string.post_pos), 0);
        mediaPos = getIntent().getIntExtra(getString(R.string.media_pos), 0);
        initView();
        initObjects();
        setViewPager();
        setOnClickOfButton();
    }

    private void initView() {
        mediaViewVp = findViewById(R.id.mediaViewVp);
        mediaViewLike = findViewById(R.id.mediaViewLike);
        mediaViewTvLikes = findViewById(R.id.mediaViewTvLikes);
        mediaViewLike.setLiked(media.getIsLike());
        showLikes();
    }

    private void initObjects() {
        compositeDisposable = new CompositeDisposable();
        mediaPresenter = new MediaPresenterImpl<>(compositeDisposable);
        mediaPresenter.onAttach(this);
    }

    private void setOnClickOfButton() {
        mediaViewLike.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                likeMedia(true);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                likeMedia(false);
            }
        });
    }

    /**
     * The button shows the new state at once; the media and its count change only when the
     * server confirms.
     */
    private void likeMedia(boolean isLike) {
        Like like = new Like();
        like.setApiToken(SharedPref.getInstance().getUser().getApiToken());
        like.setUserid(SharedPref.getInstance().getUser().getUserId());
        like.setResponseTypeId(GlobalVarialbles.MEDIA_RESPONSE_ID);
        like.setIsLiked(isLike);
        like.setRelatedId(media.getMediaId());
        mediaPresenter.likeMedia(like, isLike);
    }

    private void showLikes() {
        mediaViewTvLikes.setText(getString(R.string.likes_count, media.getLikes()));
    }

    @Override
    public void setViewPager() {
        ArrayList<Media> alMedia = new ArrayList<>();
        alMedia.add(media);
        mediaViewVp.setAdapter(new MediaPagerAdapter(getSupportFragmentManager(), alMedia));
    }

    @Override
    public void onMediaLikeDislike(boolean isLike) {
        media.setIsLike(isLike);
        media.setLikes(media.getLikes() + (isLike ? 1 : -1));
        showLikes();
    }

    @Override
    public void onMediaLikeDislikeError(boolean canShake) {
        // The button goes back to the state the media still has.
        mediaViewLike.setLiked(media.getIsLike());
        createToast(getString(R.string.something_went_wrong), this);
    }

    @Override
    public void onBackPressed() {
        setResult(GlobalVarialbles.RESULT_CODE_MEDIA_RESULT, new Intent()
                .putExtra(getString(R.string.media_details), Utills.convertObjectToString(media))
                .putExtra(getString(R.string.post_pos), postPos)
                .putExtra(getString(R.string.media_pos), mediaPos));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        mediaPresenter.onDetach();
        super.onDestroy();
    }
}
