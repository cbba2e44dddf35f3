package com.zalviren.familytree.postmedias;

import com.zalviren.familytree.base.BaseFragmentContract;
import com.zalviren.familytree.models.Media;

/**
 * This class is used to add contract for Media Fragment
 */

public class MediaViewContract {
    /**
     * The view side shows one media item from a path, either as an image or as a video.
     */
    public interface MediaViewFragmentView extends BaseFragmentContract.BaseView {
        /**
         * This method will be use to load image of media
         * @param path
         */
        void loadImages(String path);

        /**
         * This method will be use to load video
         * @param path
         */
        void loadVideo(String path);
    }

    /**
     * The presenter decides which of the two view methods to call for a given media item.
     */
    public interface MediaViewFragmentPresenter<V extends MediaViewFragmentView> extends BaseFragmentContract.BasePresenter<V> {
        /**
         * This method will be used to load media
         * @param media
         */
        void loadMedia(Media media);
    }
}
