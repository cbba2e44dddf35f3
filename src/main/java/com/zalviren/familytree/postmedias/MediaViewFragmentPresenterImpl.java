/*
 * Chooses how a Media item is shown, sending its path to the attached view as an image or as a
 * video.
 */
package com.zalviren.familytree.postmedias;

import com.zalviren.familytree.base.BaseFragmentPresenterImpl;
import com.zalviren.familytree.models.Media;

import io.reactivex.disposables.CompositeDisposable;

/**
 * This class is used to Implement {@link MediaViewContract.MediaViewFragmentPresenter}
 *
 * @param <V>
 */
public class MediaViewFragmentPresenterImpl<V extends MediaViewContract.MediaViewFragmentView> extends BaseFragmentPresenterImpl<V> implements MediaViewContract.MediaViewFragmentPresenter<V> {

    public MediaViewFragmentPresenterImpl(CompositeDisposable compositeDisposable) {
        super(compositeDisposable);
    }

    @Override
    public void loadMedia(Media media) {
        // Types 1 and 3 go to loadImages and 2 to loadVideo; for example type 3 is shown as an
        // image, while type 4 or a null item calls the view not at all.
        if (media != null && (media.getMediaContentType() == 1 || media.getMediaContentType() == 3))
            getView().loadImages(media.getMediaPath());
        else if (media != null && media.getMediaContentType() == 2)
            getView().loadVideo(media.getMediaPath());
    }
}
