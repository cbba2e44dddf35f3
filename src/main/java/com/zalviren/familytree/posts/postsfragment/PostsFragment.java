/*
 * Shows a paged, pull-to-refresh list of posts for one privacy type and keeps it in step with a
 * presenter that fetches pages. onCreateView wires up objects, views and listeners, then loads
 * page 0. Scrolling to the end appends a null placeholder row, bumps pageNo and asks for the next
 * page, while a swipe resets to page 0 with a fresh list. The presenter appends results into the
 * shared alPosts list and calls back showPostsList or onPostError, and both clear the loading flag
 * so paging can resume.
 */
package com.zalviren.familytree.posts.postsfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalviren.familytree.R;
import com.zalviren.familytree.base.BaseFragment;
import com.zalviren.familytree.models.Media;
import com.zalviren.familytree.models.Post;
import com.zalviren.familytree.posts.PostAdapter;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class PostsFragment extends BaseFragment implements PublicFragmentContract.PublicFragmentView {

    PublicFragmentPresenterImpl publicFragmentPresenter;
    LinearLayoutManager linearLayoutManager;

    private RecyclerView fragmentPostRvList;
    private TextView fragmentPostTvNoPosts;
    ArrayList<Post> alPosts;
    /**
     * Set while a request is in flight so the scroll listener does not fire a second page request;
     * showPostsList and onPostError clear it.
     */
    private boolean loading = false;
    /**
     * Whether another page may exist; false stops the scroll listener from paging until a full
     * reload sets it again.
     */
    private boolean loadMoreData;
    private ConstraintLayout fragmentPostClRoot;
    private ImageView fragmentPostIvConnection;
    private SwipeRefreshLayout fragmentPostSrlRefresh;
    PostAdapter postAdapter;

    /**
     * Sent as the post privacy id on every request and kept across recreation through
     * onSaveInstanceState.
     */
    int privacyType;
    /**
     * Zero-based page index sent with each request; reset to 0 on a full load and incremented just
     * before each paged load.
     */
    int pageNo;
    CompositeDisposable compositeDisposable;
    View view;

    public PostsFragment() {
    }

    /**
     * The system recreates fragments through the no-argument constructor, so this value is lost
     * then and onCreate restores it from the saved state.
     */
    public PostsFragment(int privacyPostType) {
        privacyType = privacyPostType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            privacyType = savedInstanceState.getInt("privacyType", privacyType);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.fragment_posts, container, false);
        // initObjects must run before initView, which uses the layout manager, and both must run
        // before getPublicPosts, which needs the attached presenter and the connection icon.
        initObjects();
        initView();
        setRecyclerScrollListener();
        getPublicPosts(false);
        setOnrefreshListener();
        return view;
    }

    /**
     * With pagination false this restarts from page 0 on a new list; that list reaches the screen
     * only when showPostsList builds a fresh adapter on it.
     */
    private void getPublicPosts(boolean pagination) {
        if (ConnectivityReceiver.isConnected()) {
            fragmentPostIvConnection.setVisibility(View.GONE);
            if (!pagination) {
                loadMoreData = true;
                pageNo = 0;
                alPosts = new ArrayList<>();
            }
            Post post = new Post();
            post.setApiToken(SharedPref.getInstance().getUser().getApiToken());
            post.setUserId(SharedPref.getInstance().getUser().getUserId());
            post.setPostPrivacyId(privacyType);
            post.setPageNo(pageNo);

            loading = true;
            publicFragmentPresenter.getPublicPosts(post, alPosts, pagination);
        } else {
            if (pagination) {
                // drop the loading placeholder added by the scroll listener
                alPosts.remove(null);
                postAdapter.notifyDataSetChanged();
            }

            // Only an empty list is replaced by the connection message; posts already loaded stay
            // visible.
            if (alPosts.size() == 0) {
                fragmentPostRvList.setVisibility(View.GONE);
                fragmentPostTvNoPosts.setVisibility(View.VISIBLE);
                fragmentPostTvNoPosts.setText(getString(R.string.check_connection));
                fragmentPostIvConnection.setVisibility(View.VISIBLE);
            }
            // Stops scroll-triggered paging while offline; a later full reload turns it back on.
            loadMoreData = false;
            showSnackbar(getString(R.string.no_internet_conn));
        }
    }

    private void getTempPosts(boolean pagination) {

        if (alPosts == null)
            alPosts = new ArrayList<>();

        ArrayList<Media> tempAl = new ArrayList<>();

        Media oMedia = new Media();
        oMedia.setMediaPath("https://i.ytimg.com/vi/kFjETSa9N7A/maxresdefault.jpg");
        oMedia.setMediaContentType(1);
        tempAl.add(oMedia);

        oMedia = new Media();
        oMedia.setMediaPath("https://cdn.pixabay.com/photo/2016/10/27/22/53/heart-1776746__340.jpg");
        oMedia.setMediaContentType(1);
        tempAl.add(oMedia);


        oMedia = new Media();
        oMedia.setMediaPath("https://wallpaperbrowse.com/media/images/cat-1285634_960_720.png");
        oMedia.setMediaContentType(1);
        tempAl.add(oMedia);

        Post oPost = new Post();
        oPost.setPostTypeId(1);
        oPost.setAlMedia(tempAl);

        Post oPost1 = new Post();
        oPost1.setPostTypeId(2);

        alPosts.add(oPost);
        alPosts.add(oPost1);
        alPosts.add(oPost);
        alPosts.add(oPost1);
        alPosts.add(oPost);
        alPosts.add(oPost1);
        alPosts.add(oPost);

        showPostsList(pagination, 0);
    }

    /**
     * The presenter and every adapter share one CompositeDisposable, and onAttach hands the
     * presenter this view before any request is made.
     */
    private void initObjects() {
        alPosts = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getContext());
        compositeDisposable = new CompositeDisposable();
        publicFragmentPresenter = new PublicFragmentPresenterImpl(compositeDisposable);
        publicFragmentPresenter.onAttach(this);
    }

    private void initView() {
        fragmentPostRvList = view.findViewById(R.id.fragment_post_rv_list);
        fragmentPostTvNoPosts = view.findViewById(R.id.fragment_post_tv_no_posts);
        fragmentPostClRoot = view.findViewById(R.id.fragment_post_cl_root);
        fragmentPostIvConnection = view.findViewById(R.id.fragment_post_iv_connection);
        fragmentPostSrlRefresh = view.findViewById(R.id.fragment_post_srl_refresh);
        fragmentPostRvList.setLayoutManager(linearLayoutManager);
    }

    private void setOnrefreshListener() {
        fragmentPostSrlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPublicPosts(false);
            }
        });
    }


    private void setRecyclerScrollListener() {
        fragmentPostRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!loading && loadMoreData) {
                    int totalItemCount = linearLayoutManager.getItemCount();
                    // Example: with 10 rows and the last visible index 9, lastVisibleItem is 10,
                    // which reaches totalItemCount and triggers a request for the next page.
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition() + 1;

                    if (lastVisibleItem >= totalItemCount) {
                        // The null entry marks a loading row at the end; the presenter removes it
                        // once the page arrives.
                        alPosts.add(null);
                        postAdapter.notifyDataSetChanged();
                        pageNo++;
                        getPublicPosts(true);
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("privacyType", privacyType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A tab restored while out of the pager may be destroyed before it ever made its view.
        if (publicFragmentPresenter == null)
            return;
        publicFragmentPresenter.onDetach();
    }

    @Override
    public void showPostsList(boolean pagination, int currentSize) {
        // A non-empty next page only needs a redraw; loadMoreData stays true so paging continues.
        if (currentSize != 0 && pagination) {
            postAdapter.notifyDataSetChanged();
        } else if (!pagination) {
            // Only a first page of exactly 10 posts leaves paging on; a first page of 9, for
            // example, means there is nothing more to fetch.
            if (currentSize == 10)
                loadMoreData = true;
            else
                loadMoreData = false;

            // A full load needs a new adapter because getPublicPosts created a new alPosts list
            // that the old adapter does not hold.
            postAdapter = new PostAdapter(getContext(), alPosts, compositeDisposable, this);
            fragmentPostRvList.setAdapter(postAdapter);
        } else {
            // An empty next page means the end was reached, so paging stops.
            postAdapter.notifyDataSetChanged();
            loadMoreData = false;
        }

        if (alPosts.size() > 0) {
            fragmentPostRvList.setVisibility(View.VISIBLE);
            fragmentPostTvNoPosts.setVisibility(View.GONE);
        } else {
            fragmentPostRvList.setVisibility(View.GONE);
            fragmentPostTvNoPosts.setText(getString(R.string.no_public_post_uploaded));
            fragmentPostTvNoPosts.setVisibility(View.VISIBLE);
        }

        loading = false;
    }

    @Override
    public void onPostError(String sMsg) {
        loading = false;
        fragmentPostRvList.setVisibility(View.GONE);
        fragmentPostTvNoPosts.setVisibility(View.VISIBLE);
        fragmentPostTvNoPosts.setText(getString(R.string.no_public_post_uploaded));
        showSnackbar(sMsg.isEmpty() ? getString(R.string.something_went_wrong) : sMsg);
    }

    @Override
    public void showLoading() {
        fragmentPostSrlRefresh.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        fragmentPostSrlRefresh.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 205 && requestCode == 111) {
            String imgList = data.getStringExtra(getString(R.string.media_details));
            int pos = data.getIntExtra(getString(R.string.post_pos), 0);
            int imgPos = data.getIntExtra(getString(R.string.media_pos), 0);

            Media oMedia = (Media) Utills.convertStringToObject(imgList, Media.class);
            alPosts.get(pos).getAlMedia().set(imgPos, oMedia);

            PostAdapter.MyViewHolder holder = (PostAdapter.MyViewHolder) fragmentPostRvList.findViewHolderForAdapterPosition(pos);
            postAdapter.updateMedia(holder, imgPos);
        }
    }
}
