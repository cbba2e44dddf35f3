/*
 * Groups the post screen's view contract, which adds a pager setup call, and a presenter contract
 * that adds nothing.
 */
package com.zalviren.familytree.posts;

import com.zalviren.familytree.base.BaseContract;

public class PostContract {

    public interface PostView extends BaseContract.BaseView {
        void setViewPager();
    }

    public interface PostPresenter<V extends PostView> extends BaseContract.BasePresenter<V> {

    }
}
