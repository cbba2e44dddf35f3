/*
 * Shows who liked an item, loading the likes a page at a time. The first display or a pull to
 * refresh starts at page 0 with a new list. Scrolling to the bottom appends a null placeholder
 * row, raises the page number and asks for the next page. The presenter appends each response into
 * the very list object this fragment holds, then calls onLikesGet or onLikeError, which update the
 * adapter and switch between the list and an empty-state message. The loading and loadMoreData
 * flags stop the scroll listener from requesting while a request runs or after the last page.
 */
package com.zalviren.familytree.media.likefragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalviren.familytree.R;
import com.zalviren.familytree.base.BaseFragment;
import com.zalviren.familytree.models.Like;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.zalviren.familytree.utils.SharedPref;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

/**
 * The two-argument constructor's ids are written out in onSaveInstanceState and read back in
 * onCreateView, because a recreated fragment is built with the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class LikeFragment extends BaseFragment implements LikeController.LikeView {

    View view;
    private RecyclerView fragmentLikeCommentRv;
    LikeAdapter likeAdapter;
    ArrayList<Like> alLikes;
    LinearLayoutManager linearLayoutManager;
    private TextView fragmentLikeCommentTvEmpty;

    LikePresenterImpl likePresenter;
    CompositeDisposable compositeDisposable;

    /**
     * relatedId and responseTypeId pick whose likes are fetched; pageNo is the zero-based page
     * sent with each request.
     */
    int relatedId, responseTypeId, pageNo;

    /**
     * loading is true while a request is pending; loadMoreData turns false once a short page or an
     * offline attempt signals there is nothing more to fetch by scrolling.
     */
    boolean loadMoreData = true, loading = false;
    private ImageView fragmentLikeIvConnection;
    private SwipeRefreshLayout fragmentLikeCommentSrl;

    public LikeFragment() {
    }

    public LikeFragment(int relatedId, int responseTypeId) {
        this.relatedId = relatedId;
        this.responseTypeId = responseTypeId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_like_comments,container,false);
        if (savedInstanceState != null) {
            // The current value is the default, so ids set by the constructor survive when the
            // bundle lacks the key.
            relatedId = savedInstanceState.getInt("relatedId", relatedId);
            responseTypeId = savedInstanceState.getInt("responseTypeId", responseTypeId);
        }

        // Order matters: initObjects needs the RecyclerView found by initView, and the first fetch
        // needs the list and presenter made by initObjects.
        initView();
        initObjects();
        getLikesOfMedia(false);

        setOnScrollListener();
        setOnRefreshListener();

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("relatedId", relatedId);
        outState.putInt("responseTypeId", responseTypeId);
    }

    private void getLikesOfMedia(boolean isScroll) {
        if (ConnectivityReceiver.isConnected()){
            fragmentLikeIvConnection.setVisibility(View.GONE);
            // A non-scroll load is a full reload, so paging restarts; the old adapter keeps the
            // old list until onLikesGet installs a new adapter on this one.
            if (!isScroll){
                loadMoreData = true;
                pageNo = 0;
                alLikes = new ArrayList<>();
            }

            Like like = new Like();
            like.setApiToken(SharedPref.getInstance().getUser().getApiToken());
            like.setUserid(SharedPref.getInstance().getUser().getUserId());
            like.setRelatedId(relatedId);
            like.setResponseTypeId(responseTypeId);
            like.setPageNo(pageNo);
            // Set before the request so the scroll listener adds no second placeholder while this
            // page loads.
            loading = true;

            // The presenter writes results straight into alLikes, so no list comes back through
            // the callbacks.
            likePresenter.getLikes(like, alLikes, isScroll);
        }else {
            // Offline, a scroll load's placeholder is dropped and pageNo is stepped back, so the
            // same page is asked for again later.
            if (isScroll)
                removeLoadingRow();

            // The offline message replaces the list only when nothing is shown; otherwise the
            // loaded likes stay visible and only the snackbar appears.
            if (alLikes.size() == 0){
                fragmentLikeCommentRv.setVisibility(View.GONE);
                fragmentLikeCommentTvEmpty.setVisibility(View.VISIBLE);
                fragmentLikeCommentTvEmpty.setText(getString(R.string.check_connection));
                fragmentLikeIvConnection.setVisibility(View.VISIBLE);
            }

            // Stops scroll paging until a refresh, which sets it true again.
            loadMoreData = false;
            fragmentLikeCommentSrl.setRefreshing(false);
            showSnackbar(getString(R.string.no_internet_conn));
        }
    }

    private void setOnRefreshListener() {
        fragmentLikeCommentSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLikesOfMedia(false);
            }
        });
    }

    private void setOnScrollListener() {
        fragmentLikeCommentRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!loading && loadMoreData) {
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // True when the last row is on screen, e.g. 10 items with the last visible
                    // position 9 gives 10 >= 10.
                    if (lastVisibleItem + 1 >= totalItemCount) {
                        //bottom of list!

                        alLikes.add(null);
                        // Redraws so the null just appended shows as the blank loading row that
                        // the presenter removes when the page arrives.
                        likeAdapter.notifyDataSetChanged();

                        // Raised before the request; removeLoadingRow lowers it again if the
                        // request fails or cannot be sent.
                        pageNo++;
                        getLikesOfMedia(true);
                    }
                }
            }
        });
    }

    private void initObjects() {
        // No adapter is set here; the first one is created in onLikesGet after the initial
        // response.
        alLikes = new ArrayList<>();

        linearLayoutManager = new LinearLayoutManager(getContext());
        fragmentLikeCommentRv.setLayoutManager(linearLayoutManager);

        compositeDisposable = new CompositeDisposable();
        // The presenter shares this disposable container, so disposing it in onDestroy cancels
        // pending requests.
        likePresenter = new LikePresenterImpl(compositeDisposable);
        likePresenter.onAttach(this);
    }

    private void initView() {
        fragmentLikeCommentRv = (RecyclerView) view.findViewById(R.id.fragment_like_comment_rv);
        fragmentLikeCommentTvEmpty = view.findViewById(R.id.fragment_like_comment_tv_empty);
        fragmentLikeIvConnection = view.findViewById(R.id.fragment_like_iv_connection);
        fragmentLikeCommentSrl = view.findViewById(R.id.fragment_like_comment_srl);

        fragmentLikeCommentRv.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    /**
     * Fills the list with nine sample entries that have empty picture paths and installs a new
     * adapter over them, bypassing the presenter.
     */
    public void getTempLikes(){
        Like like = new Like();
        like.setProfilePicturePath("");
        like.setUsername("Arjun Rao");
        alLikes.add(like);

        like = new Like();
        like.setProfilePicturePath("");
        like.setUsername("Nisha Desai");
        alLikes.add(like);

        like = new Like();
        like.setProfilePicturePath("");
        like.setUsername("Arjun Rao");
        alLikes.add(like);

        like = new Like();
        like.setProfilePicturePath("");
        like.setUsername("Nisha Desai");
        alLikes.add(like);

        like = new Like();
        like.setProfilePicturePath("");
        like.setUsername("Arjun Rao");
        alLikes.add(like);

        like = new Like();
        like.setProfilePicturePath("");
        like.setUsername("Nisha Desai");
        alLikes.add(like);

        like = new Like();
        like.setProfilePicturePath("");
        like.setUsername("Arjun Rao");
        alLikes.add(like);

        like = new Like();
        like.setProfilePicturePath("");
        like.setUsername("Nisha Desai");
        alLikes.add(like);

        like = new Like();
        like.setProfilePicturePath("");
        like.setUsername("Arjun Rao");
        alLikes.add(like);

        likeAdapter = new LikeAdapter(getContext(), alLikes);

        fragmentLikeCommentRv.setAdapter(likeAdapter);
    }

    @Override
    public void hideLoading() {
        // Only the presenter's non-scroll loads call this and showLoading, so scroll paging never
        // shows the refresh spinner.
        fragmentLikeCommentSrl.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing first cancels pending observers before the view is detached from the
        // presenter.
        compositeDisposable.dispose();
        likePresenter.onDetach();
    }

    /** Drops a scroll load's placeholder row, and the page it stood for. */
    private void removeLoadingRow() {
        // Acting only when the last entry is null means a call with no placeholder present changes
        // nothing, so failures of full reloads pass through unharmed.
        if (!alLikes.isEmpty() && alLikes.get(alLikes.size() - 1) == null){
            alLikes.remove(alLikes.size() - 1);
            pageNo--;
            likeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLikeError() {
        // Cleared first so scrolling can retry; loadMoreData is left as it was.
        loading = false;
        removeLoadingRow();
        if (alLikes.size() == 0){
            fragmentLikeCommentTvEmpty.setVisibility(View.VISIBLE);
            fragmentLikeCommentRv.setVisibility(View.GONE);
            fragmentLikeCommentTvEmpty.setText(getString(R.string.no_likes_label));
        }
    }

    @Override
    public void onLikesGet(boolean isScroll, int size) {
        // A scroll page with results only needs a redraw of the shared list.
        if (size != 0 && isScroll){
            likeAdapter.notifyDataSetChanged();
        }else if (!isScroll){

            // Pages hold up to 10 likes: a first page of 10 leaves paging on, while a page of 7
            // means it was the last, so paging turns off.
            if (size % 10 == 0)
                loadMoreData = true;
            else
                loadMoreData = false;

            // A new adapter is needed because a full reload replaced alLikes with a new list
            // object.
            likeAdapter = new LikeAdapter(getContext(), alLikes);
            fragmentLikeCommentRv.setAdapter(likeAdapter);
        }else {
            // An empty scroll page: the placeholder is already removed by the presenter, and
            // paging stops.
            likeAdapter.notifyDataSetChanged();
            loadMoreData = false;
        }

        // Runs for every branch, so an empty result after any load shows the no-likes message
        // instead of an empty list.
        if (alLikes.size()>0){
            fragmentLikeCommentRv.setVisibility(View.VISIBLE);
            fragmentLikeCommentTvEmpty.setVisibility(View.GONE);
        }else {
            fragmentLikeCommentRv.setVisibility(View.GONE);
            fragmentLikeCommentTvEmpty.setText(getString(R.string.no_likes_label));
            fragmentLikeCommentTvEmpty.setVisibility(View.VISIBLE);
        }

        // Cleared last, after the adapter reflects the new rows, so the next scroll event sees the
        // updated item count.
        loading = false;
    }

    @Override
    public void showLoading() {
        fragmentLikeCommentSrl.setRefreshing(true);
    }
}
