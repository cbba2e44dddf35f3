/*
 * Shows a user's photo albums in a two-column grid, loaded page by page from the album endpoint
 * through RxJava and Retrofit. onCreateView binds the views, starts the first load through
 * getAlbumList and installs the scroll and pull-to-refresh listeners. Both listeners end in
 * getAlbums, which either starts over by clearing the lists or appends the next page. The lists
 * alAlbums and alAlbumIds and the flags loading and loadMoreData are shared between the listeners
 * and the response callbacks, all of which run on the main thread. A null entry in alAlbums marks
 * the footer row shown while a further page is loading.
 */
package com.zalviren.familytree.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.adapters.AlbumListAdapter;
import com.zalviren.familytree.models.Album;
import com.zalviren.familytree.models.AlbumResponse;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.zalviren.familytree.utils.RetrofitClient;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class AlbumFragment extends Fragment {
    private RecyclerView abRvAlbumDetails;
    private LinearLayout mLlNoAlbum;
    private ImageView mAaIvNoAlbum;
    /**
     * When true the fragment requests the albums of SharedPref's friend user id instead of the own
     * user id, hides album creation and uses the no-data text as its empty state; it is also saved
     * in the instance state.
     */
    private boolean isFriend = false;
    TextView aaTvNoAlbum;
    ArrayList<Album> alAlbums;
    /**
     * Sent with each request; a fresh load resets it to a single "0" entry and every returned page
     * adds its ids, so each request carries the ids of all albums already loaded.
     */
    ArrayList<String> alAlbumIds;
    GridLayoutManager glm;
    /**
     * True from the moment a request subscribes until onError or onComplete; the scroll listener
     * checks it so scrolling does not start a second request while one is running.
     */
    private boolean loading = false;
    Context con;
    SharedPref sharedPref;
    BaseActivity ba;
    /**
     * Turned off once a page comes back short or empty, which stops scroll-triggered loading;
     * initView and pull-to-refresh turn it back on.
     */
    private boolean loadMoreData = true;
    private AlbumListAdapter albumListAdapter;
    private Button alBtCreateAlbum;
    private SwipeRefreshLayout swipeToRefreshAlbum;
    private View albumFragment;
    /**
     * The running request, kept so a fresh load or onDestroyView can dispose it and stop its
     * callbacks.
     */
    private DisposableObserver<AlbumResponse> albumRequest;

    public AlbumFragment() {}

    /**
     * The framework recreates fragments through the no-argument constructor, which loses this
     * argument, so onSaveInstanceState and onCreateView carry isFriend across recreation instead.
     */
    @SuppressLint("ValidFragment")
    public AlbumFragment(boolean isFriend) {
        this.isFriend = isFriend;
    }

    /**
     * In friend mode without a confirmed friendship it shows the no-data text and stops the
     * spinner without any network call; otherwise it starts a full load, and an exception thrown
     * while starting it shows BaseActivity's generic error.
     */
    private void getAlbumList() {
        if (isFriend && !sharedPref.getIsFriend()) {
            swipeToRefreshAlbum.setRefreshing(false);
            abRvAlbumDetails.setVisibility(View.GONE);
            mAaIvNoAlbum.setVisibility(View.GONE);
            mLlNoAlbum.setVisibility(View.VISIBLE);
            aaTvNoAlbum.setVisibility(View.VISIBLE);
            aaTvNoAlbum.setText(getString(R.string.no_data_avail));
        } else {
            try {
                getAlbums(false);
            } catch (Exception e) {
                ba.somethingWrong(getContext());
            }
        }
    }

    /**
     * Must run after the layout is inflated into albumFragment, since every view is looked up
     * there; it also re-enables paging.
     */
    private void initView() {
        loadMoreData = true;
        mLlNoAlbum = albumFragment.findViewById(R.id.llNoAlbum);
        mAaIvNoAlbum = albumFragment.findViewById(R.id.aaIvNoAlbum);
        abRvAlbumDetails = albumFragment.findViewById(R.id.abRvAlbumDetails);
        aaTvNoAlbum = albumFragment.findViewById(R.id.aaTvNoAlbum);
        swipeToRefreshAlbum = albumFragment.findViewById(R.id.swipeToRefreshAlbum);
        alBtCreateAlbum = albumFragment.findViewById(R.id.alBtCreateAlbum);

        alBtCreateAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Matisse picker for up to 10 PNG or JPEG images with numbered
                // selection, Glide thumbnails at 0.85 scale and any orientation; the selection
                // returns to the activity passed to Matisse.from under request code 104.
                Matisse.from(getActivity())
                        .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                        .countable(true)
                        .maxSelectable(10)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(104);
            }
        });
        alBtCreateAlbum.setVisibility(isFriend ? View.GONE : View.VISIBLE);

        // The scroll listener later reads the item count and last visible position from this same
        // manager.
        glm = new GridLayoutManager(getContext(), 2);
        abRvAlbumDetails.setLayoutManager(glm);
        // con is assigned in onCreateView before initView runs, so the dimension resource can be
        // resolved here.
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(con, R.dimen.album_grid_item_spacing);
        abRvAlbumDetails.addItemDecoration(itemOffsetDecoration);
    }

    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
        private int mItemOffset;

        public ItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }

        public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Each neighbour adds its own margin, so the gap between two cells is twice the
            // offset: with 8 px the space between columns is 16 px while the outer edge gets 8 px.
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
    }

    private void onScrollOfRecyclerView() {

        abRvAlbumDetails.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 10 albums loaded, last visible position 9 gives 9 + 1 >= 10, so a footer is
                // appended and getAlbums(true) runs; loading is already true by the time that call
                // returns, so further scroll events do not fire again.
                if (!loading && loadMoreData) {
                    int totalItemCount = glm.getItemCount();
                    int lastVisibleItem = glm.findLastVisibleItemPosition();
                    // End has been reached
                    if (lastVisibleItem + 1 >= totalItemCount) {
                        // The null entry is the loading footer; removeLoadingRow or the success
                        // path of onNext takes it out again.
                        alAlbums.add(null);
                        albumListAdapter.notifyItemInserted(alAlbums.size() - 1);
                        getAlbums(true);
                    }
                }
            }
        });
    }

    /**
     * Removes the first null footer and notifies the adapter of that one position; does nothing
     * when no footer is present.
     */
    private void removeLoadingRow() {
        int position = alAlbums.indexOf(null);
        if (position >= 0) {
            alAlbums.remove(position);
            albumListAdapter.notifyItemRemoved(position);
        }
    }

    private void setPullToRefresh() {
        swipeToRefreshAlbum.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-enables paging before the full reload, since an earlier short page may have
                // turned it off.
                loadMoreData = true;
                getAlbumList();
            }
        });
    }

    /**
     * With isScroll false it disposes any running request, replaces both lists and later installs
     * a new adapter; with isScroll true it keeps the lists and appends. The request carries the
     * API token, the own or friend user id and the known album ids. Offline, nothing is sent.
     */
    public void getAlbums(final boolean isScroll) {
        if (ConnectivityReceiver.isConnected()) {
            Album album = new Album();
            if (!isScroll) {
                // Disposing drops the older request's callbacks, so a late response cannot append
                // to the lists replaced just below.
                if (albumRequest != null) {
                    albumRequest.dispose();
                }
                alAlbumIds = new ArrayList<>();
                alAlbums = new ArrayList<>();
                alAlbumIds.add("0");
            }
            SharedPref sharedPref = SharedPref.getInstance();
            album.setApiToken(sharedPref.getApiToken());
            album.setUserid(isFriend ? sharedPref.getFriendUserId() : sharedPref.getUserId());
            album.setAlbumIds(alAlbumIds);

            // Network work runs on the io scheduler and every callback is delivered on the main
            // thread, so the observer below can touch views directly.
            albumRequest = RetrofitClient.getApiInterface()
                    .getUserAlbum(album, Utills.getRetrofitHeader())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new DisposableObserver<AlbumResponse>() {
                        // Runs when subscribeWith subscribes, before any result; only full loads
                        // show the refresh spinner.
                        @Override
                        protected void onStart() {
                            loading = true;
                            if (!isScroll) {
                                swipeToRefreshAlbum.setRefreshing(true);
                            }
                        }

                        @Override
                        public void onNext(AlbumResponse albumResponse) {
                            // On a failed status only a scroll load's placeholder is removed, and
                            // the visibility block below still runs.
                            if (Utills.checkResponseStatus(albumResponse.getStatus())) {
                                if (isScroll) {
                                    // Drops the footer added by the scroll listener; the adapter
                                    // learns of it through one of the notifyDataSetChanged calls
                                    // below.
                                    alAlbums.remove(null);
                                }
                                // A null or empty album list counts as the end of the data.
                                if (albumResponse.getAlAlbums() != null && albumResponse.getAlAlbums().size() > 0) {
                                    alAlbums.addAll(albumResponse.getAlAlbums());
                                    alAlbumIds.addAll(albumResponse.getAlbumIds());
                                    if (isScroll) {
                                        abRvAlbumDetails.stopScroll();
                                        albumListAdapter.notifyDataSetChanged();
                                    } else {
                                        // A full load builds a new adapter over the freshly
                                        // created alAlbums; later scroll loads change that same
                                        // list and only notify.
                                        albumListAdapter = new AlbumListAdapter(getActivity(), alAlbums, isFriend);
                                        abRvAlbumDetails.setAdapter(albumListAdapter);
                                    }
                                    // A page whose size is a multiple of 10 may be followed by
                                    // another: 10 or 20 albums keep paging on, 7 turns it off.
                                    loadMoreData = albumResponse.getAlAlbums().size() % 10 == 0;
                                } else {
                                    loadMoreData = false;
                                    if (albumListAdapter != null) {
                                        albumListAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else if (isScroll) {
                                removeLoadingRow();
                            }

                            // Visibility is recomputed from the whole list after every response,
                            // so a failed or empty scroll load leaves an earlier non-empty list
                            // visible, while a failed full load shows the empty layout.
                            if (alAlbums.size() > 0) {
                                if (isFriend) {
                                    abRvAlbumDetails.setPadding(
                                            Utills.getPixelForAllScreens(con, 0.0F),
                                            Utills.getPixelForAllScreens(con, 0.0F),
                                            Utills.getPixelForAllScreens(con, 0.0F),
                                            Utills.getPixelForAllScreens(con, 0.0F)
                                    );
                                }
                                abRvAlbumDetails.setVisibility(View.VISIBLE);
                                mLlNoAlbum.setVisibility(View.GONE);
                            } else {
                                // Friend mode hides the image and shows the no-data text; own mode
                                // only swaps the list for the empty container.
                                if (isFriend) {
                                    abRvAlbumDetails.setVisibility(View.GONE);
                                    mAaIvNoAlbum.setVisibility(View.GONE);
                                    mLlNoAlbum.setVisibility(View.VISIBLE);
                                    aaTvNoAlbum.setVisibility(View.VISIBLE);
                                    aaTvNoAlbum.setText(getString(R.string.no_data_avail));
                                } else {
                                    mLlNoAlbum.setVisibility(View.VISIBLE);
                                    abRvAlbumDetails.setVisibility(View.GONE);
                                }
                            }
                        }

                        // Clears loading so scrolling can trigger again, and removes the footer or
                        // stops the spinner depending on the kind of load.
                        @Override
                        public void onError(Throwable e) {
                            loading = false;
                            if (isScroll) {
                                removeLoadingRow();
                            }
                            if (!isScroll) {
                                swipeToRefreshAlbum.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Without this reset after a successful response no further scroll
                            // page would load.
                            loading = false;
                            if (!isScroll) {
                                swipeToRefreshAlbum.setRefreshing(false);
                            }
                        }
                    });
        } else {
            // Offline scroll loads only drop their placeholder row. Offline full loads show the
            // empty layout.
            if (isScroll) {
                removeLoadingRow();
            }
            if (!isScroll) {
                swipeToRefreshAlbum.setRefreshing(false);

                // The snackbar needs the profile screen's root view, so it is shown only when the
                // fragment is hosted by ProfileActivity.
                if (getContext() instanceof ProfileActivity) {
                    Utills.showSnackbar(getContext(),
                            ((ProfileActivity) getContext()).actProfileRoot,
                            getString(R.string.no_internet_conn));
                }
                abRvAlbumDetails.setVisibility(View.GONE);
                mLlNoAlbum.setVisibility(View.VISIBLE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        albumFragment = inflater.inflate(R.layout.activity_album, container, false);
        ba = new BaseActivity();
        con = getContext();
        sharedPref = SharedPref.getInstance();
        // Restored before initView, whose button visibility depends on isFriend.
        if (savedInstanceState != null) {
            isFriend = savedInstanceState.getBoolean("isFriend", isFriend);
        }
        // Views are bound first, then the first load uses them, then the listeners are attached.
        initView();
        getAlbumList();
        onScrollOfRecyclerView();
        setPullToRefresh();
        return albumFragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFriend", isFriend);
    }

    /**
     * A disposed observer receives no onError or onComplete, so loading is reset here directly;
     * disposing also keeps a late response from touching the destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (albumRequest != null) {
            albumRequest.dispose();
        }
        loading = false;
    }
}
