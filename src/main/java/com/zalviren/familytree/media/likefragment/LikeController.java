/*
 * Groups the view and presenter contracts of the likes screen: getLikes fetches one page into the
 * given list, and the view hears back through onLikesGet with that page's size, or through
 * onLikeError.
 */
package com.zalviren.familytree.media.likefragment;

import com.zalviren.familytree.base.BaseFragmentContract;
import com.zalviren.familytree.models.Like;

import java.util.ArrayList;

public class LikeController {

    public interface LikeView extends BaseFragmentContract.BaseView{

        void onLikesGet(boolean isScroll, int size);

        void onLikeError();

    }

    public interface LikePresenter<V extends LikeController.LikeView> extends BaseFragmentContract.BasePresenter<V>{

        void getLikes(Like like, ArrayList<Like> likes, boolean isScroll);

    }
}
