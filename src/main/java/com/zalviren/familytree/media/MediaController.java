/*
 * Holds the media screen's view and presenter interfaces: the presenter sends a like or unlike,
 * and the view learns whether it succeeded or failed.
 */
package com.zalviren.familytree.media;

import com.zalviren.familytree.base.BaseContract;
import com.zalviren.familytree.models.Like;

/**
 * MVP pattern Contract
 */

public class MediaController {

    public interface MediaView extends BaseContract.BaseView {
        void setViewPager();

        void onMediaLikeDislike(boolean isLike);

        void onMediaLikeDislikeError(boolean canShake);
    }

    public interface MediaViewPresenter<V extends MediaView> extends BaseContract.BasePresenter<V> {
        void likeMedia(Like like, boolean isLike);
    }

}
