/*
 * Pairs the view and presenter interfaces for the posts list: the presenter fetches a page into a
 * list the caller owns, and the view is told how many posts arrived or what error occurred.
 */
package com.zalviren.familytree.posts.postsfragment;

import com.zalviren.familytree.base.BaseFragmentContract;
import com.zalviren.familytree.models.Post;

import java.util.ArrayList;

public class PublicFragmentContract {
    public interface PublicFragmentPresenter<V extends PublicFragmentView> extends BaseFragmentContract.BasePresenter<V> {

        void getPublicPosts(Post oPost, ArrayList<Post> alPost, boolean pagination);
    }

    public interface PublicFragmentView extends BaseFragmentContract.BaseView {
        void showPostsList(boolean pagination, int currentSize);

        void onPostError(String sMsg);
    }

}
