/*
 * Lists incoming (pending) and sent link requests in two RecyclerViews inside one
 * NestedScrollView, paging each from the server through Retrofit and RxJava. Pending requests load
 * first. When a pending load completes with its paging finished (isPending false), the sent list
 * is loaded from its first page. Reaching the bottom of the scroll view loads the next page of
 * whichever list is still active, and swipe-to-refresh restarts from the first pending page. Each
 * list's paging cursor is the list of ids already received, seeded with "0". Shared flags
 * coordinate the callbacks, and every observer is disposed in onDestroy.
 */
package com.zalviren.familytree.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.adapters.LinkRequestAdapter;
import com.zalviren.familytree.adapters.SentLinkRequestAdapter;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.LinkRequestResponse;
import com.zalviren.familytree.models.LinkTree;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.zalviren.familytree.utils.CustomProgressDialog;
import com.zalviren.familytree.utils.RetrofitClient;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LinkRequestFragment extends Fragment {
    View linkRequestFragment;
    private Context con;
    private LinkRequestAdapter pendingLinkRequestAdapter;
    private SentLinkRequestAdapter sentLinkRequestAdapter;
    private RecyclerView rvPendingLinkRequest, rvSentLinkRequest;
    BaseActivity ba;
    /**
     * True while the pending list may have more pages. Once false, bottom-of-scroll loads go to
     * the sent list instead.
     */
    private boolean isPending = true;
    /**
     * isRefresh marks a swipe-triggered load, so the refresh spinner is used instead of the
     * progress dialog. stopScroll ends sent paging, and isLoading stops scroll events from
     * starting overlapping requests.
     */
    boolean isRefresh = false, stopScroll = false, isLoading = false;
    CompositeDisposable compositeDisposable;
    ArrayList<FamilyProfile> alSentRequest;
    /**
     * Ids of sent requests already received, sent back as the cursor for the next page.
     */
    ArrayList<String> allSentLinkRequestIds;
    private LinkTree sentLinkTree, pendingLinkTree;
    private LinearLayout fragmentLinkRoot;
    private NestedScrollView scrollNested;
    private TextView afrTvNoDataFound, afrTvSentLabel;
    private SwipeRefreshLayout afrRefresh;
    CustomProgressDialog pd;
    ArrayList<FamilyProfile> alPendingRequests;
    /**
     * Ids of pending requests already received, starting with "0", sent back as the pending paging
     * cursor.
     */
    ArrayList<String> allPendingLinkRequestIds;


    /**
     * Swipe-refresh path. Offline, it stops the spinner, hides the lists and shows the no-data
     * text.
     */
    private void getAllPendingLinkRequest() {
        if (ba.isConnectedToInternet()) {
            // Set before the request so its onStart skips the progress dialog and completion
            // clears the spinner instead.
            isRefresh = true;
            getPendingLinkRequest(false);
        } else {
            ba.noInternet(con);
            afrRefresh.setRefreshing(false);
            scrollNested.setVisibility(View.GONE);
            afrTvNoDataFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also creates compositeDisposable, so it must run before any request is made.
     */
    private void initViews() {
        try {
            compositeDisposable = new CompositeDisposable();
            fragmentLinkRoot = (LinearLayout) linkRequestFragment.findViewById(R.id.fragment_link_root);
            rvPendingLinkRequest = (RecyclerView) linkRequestFragment.findViewById(R.id.rvFriendRequest);
            rvSentLinkRequest = (RecyclerView) linkRequestFragment.findViewById(R.id.rvYourRequest);
            afrTvNoDataFound = (TextView) linkRequestFragment.findViewById(R.id.afrTvNoDataFound);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(con),
                    linearLayoutManager1 = new LinearLayoutManager(con);
            // Both lists give up their own scrolling, so only the outer NestedScrollView scrolls
            // and reports reaching the bottom.
            rvPendingLinkRequest.setNestedScrollingEnabled(false);
            rvSentLinkRequest.setNestedScrollingEnabled(false);
            rvPendingLinkRequest.setLayoutManager(linearLayoutManager);
            rvSentLinkRequest.setLayoutManager(linearLayoutManager1);
            scrollNested = (NestedScrollView) linkRequestFragment.findViewById(R.id.scrollNested);
            afrRefresh = (SwipeRefreshLayout) linkRequestFragment.findViewById(R.id.afrRefresh);
            afrTvSentLabel = (TextView) linkRequestFragment.findViewById(R.id.afrTvSentLabel);
            afrTvSentLabel.setText(getString(R.string.sent_link_request));
        } catch (Exception ex) {
            Config.getInstance().trackException(ex);
            ex.printStackTrace();
            ba.somethingWrong(con);
        }
    }

    private void onScrollOfRecyclerView() {
        scrollNested.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom is reached when scrollY equals the content height minus the viewport
                // height. For example, 2400 of content in a 1600 view fires at scrollY 800.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // Pending pages are fetched while isPending is true, and sent pages after that
                    // until stopScroll is set.
                    if (isPending && !stopScroll && !isLoading) {
                        if (ConnectivityReceiver.isConnected()) {
                            getPendingLinkRequest(true);
                        } else
                            ba.noInternet(con);
                    } else if (!stopScroll && !isLoading) {
                        Log.e("sentRequests", "true");
                        if (ConnectivityReceiver.isConnected()) {
                            getSentLinkRequest(true);
                        } else
                            ba.noInternet(con);
                    }
                }
            }
        });
    }


    private void setSwipeToRefresh() {
        afrRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllPendingLinkRequest();
            }
        });
    }

    /**
     * With isMoreData false, the cursor resets to ["0"], the list to empty and stopScroll to
     * false; with true, the next page is appended to what is already loaded.
     */
    public void getPendingLinkRequest(boolean isMoreData) {
        if (!isMoreData) {
            allPendingLinkRequestIds = new ArrayList<>();
            allPendingLinkRequestIds.add("0");
            alPendingRequests = new ArrayList<>();
            stopScroll = false;
        }
        // Final copy so the anonymous observer can read the load-more flag.
        final boolean isLoadMore = isMoreData;
        LinkTree linkTree = new LinkTree();

        linkTree.setAlLinkRelationIds(allPendingLinkRequestIds);
        linkTree.setApiToken(SharedPref.getInstance().getApiToken());
        final DisposableObserver observer = (new DisposableObserver<LinkRequestResponse>() {

            @Override
            public void onComplete() {
                isLoading = false;
                // Only the first non-refresh load opened the progress dialog; refresh and
                // load-more loads end the spinner instead.
                if (!isRefresh && !isMoreData) {
                    CustomProgressDialog.getInstance(con).dismiss();
                } else {
                    afrRefresh.setRefreshing(false);
                }
                isRefresh = false;
                // Once pending paging has ended, the sent list starts from its first page. A first
                // pending page of 7 gives isPending false, so both lists load in one pass.
                if (!isPending) {
                    if (ConnectivityReceiver.isConnected()) {
                        getSentLinkRequest(false);
                    } else
                        ba.noInternet(con);
                }
            }

            @Override
            protected void onStart() {
                isLoading = true;
                if (!isRefresh && !isLoadMore) {
                    CustomProgressDialog.getInstance(con).show();
                }
            }

            @Override
            public void onNext(LinkRequestResponse otpVerifyData) {
                if (Utills.checkResponseStatus(otpVerifyData.getStatus())) {
                    if (otpVerifyData.getAlRequests() != null && otpVerifyData.getAlRequests().size() > 0) {
                        // Received ids extend the cursor, so the next request asks the server for
                        // items after them.
                        allPendingLinkRequestIds.addAll(otpVerifyData.getRequestIds());
                        alPendingRequests.addAll(otpVerifyData.getAlRequests());
                        // Load-more appends to the same list instance the adapter already holds,
                        // so a notify is enough. A first page gets a new adapter and empty-list
                        // listener.
                        if (isLoadMore) {
                            pendingLinkRequestAdapter.notifyDataSetChanged();
                        } else {
                            pendingLinkRequestAdapter = new LinkRequestAdapter(con, alPendingRequests);
                            rvPendingLinkRequest.setAdapter(pendingLinkRequestAdapter);
                            pendingLinkRequestAdapter.setDataChangedListener(new LinkRequestAdapter.DataChangedListener() {
                                @Override
                                public void onDataEmpty() {
                                    // Called when the pending adapter's list empties; the no-data
                                    // text is shown only if there are also no sent requests.
                                    if (alSentRequest == null || alSentRequest.size() == 0) {
                                        afrTvNoDataFound.setVisibility(View.VISIBLE);
                                        afrTvNoDataFound.setText(getString(R.string.no_link_request_found));
                                    } else {

                                        afrTvNoDataFound.setVisibility(View.GONE);
                                    }
                                    rvPendingLinkRequest.setVisibility(View.GONE);
                                }
                            });
                        }
                        if (alPendingRequests.size() > 0) {
                            scrollNested.setVisibility(View.VISIBLE);
                            rvPendingLinkRequest.setVisibility(View.VISIBLE);
                        } else {
                            scrollNested.setVisibility(View.GONE);
                            rvPendingLinkRequest.setVisibility(View.GONE);
                        }
                        // A page of 15 is taken as full, so more may follow: 15 keeps paging on
                        // and 7 ends it. Any multiple of 15 also counts as full.
                        isPending = (otpVerifyData.getAlRequests().size() % 15 == 0);
                    } else {
                        // An empty page ends pending paging. The list is hidden only on a first
                        // load, so earlier pages stay visible.
                        isPending = false;
                        if (!isLoadMore)
                            rvPendingLinkRequest.setVisibility(View.GONE);
                    }
                } else {
                    // A failed status only shows a snackbar; data and flags are left to
                    // onComplete.
                    Utills.showSnackbar(con, fragmentLinkRoot, con.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                // Same dialog and spinner cleanup as onComplete, but an error does not go on to
                // load the sent list.
                if (!isRefresh && !isMoreData) {
                    CustomProgressDialog.getInstance(con).dismiss();
                } else {
                    afrRefresh.setRefreshing(false);
                }
                isRefresh = false;
            }

        });
        // Registered so onDestroy can dispose it and stop callbacks from touching views after the
        // fragment is gone.
        compositeDisposable.add(observer);
        // The request runs on the io scheduler, and its callbacks run on the main thread where
        // views are updated.
        RetrofitClient.getApiInterface().getPendingLinkRequest(linkTree, Utills.getRetrofitHeader())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * Same cursor scheme as the pending list, seeded with "0". This load shows neither the
     * progress dialog nor the refresh spinner.
     */
    public void getSentLinkRequest(boolean isMoreData) {
        if (!isMoreData) {
            allSentLinkRequestIds = new ArrayList<>();
            allSentLinkRequestIds.add("0");
            alSentRequest = new ArrayList<>();
        }
        final boolean isLoadMore = isMoreData;
        LinkTree linkTree = new LinkTree();

        linkTree.setAlLinkRelationIds(allSentLinkRequestIds);
        linkTree.setApiToken(SharedPref.getInstance().getApiToken());
        final DisposableObserver observer = (new DisposableObserver<LinkRequestResponse>() {

            @Override
            public void onComplete() {
                isLoading = false;
                // Visibility is decided from the whole accumulated list. If both lists are empty,
                // the scroll view is hidden and the no-data text shown.
                if (alSentRequest.size() > 0) {
                    afrTvSentLabel.setVisibility(View.VISIBLE);
                    scrollNested.setVisibility(View.VISIBLE);
                    rvSentLinkRequest.setVisibility(View.VISIBLE);
                } else {
                    // With no sent requests, pending results alone decide whether the no-data text
                    // appears.
                    if (alPendingRequests.size() == 0) {
                        scrollNested.setVisibility(View.GONE);
                        afrTvNoDataFound.setVisibility(View.VISIBLE);
                    } else {
                        afrTvNoDataFound.setVisibility(View.GONE);
                    }
                    afrTvSentLabel.setVisibility(View.GONE);
                    rvSentLinkRequest.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onStart() {
                isLoading = true;
            }

            @Override
            public void onNext(LinkRequestResponse otpVerifyData) {
                if (Utills.checkResponseStatus(otpVerifyData.getStatus())) {
                    if (otpVerifyData.getAlRequests() != null && otpVerifyData.getAlRequests().size() > 0) {
                        allSentLinkRequestIds.addAll(otpVerifyData.getRequestIds());
                        alSentRequest.addAll(otpVerifyData.getAlRequests());
                        if (isLoadMore) {
                            // Load-more appends to the adapter's own list, so a notify refreshes
                            // it.
                            sentLinkRequestAdapter.notifyDataSetChanged();
                        } else {
                            sentLinkRequestAdapter = new SentLinkRequestAdapter(con, alSentRequest);
                            rvSentLinkRequest.setAdapter(sentLinkRequestAdapter);
                            sentLinkRequestAdapter.setDataChangedListener(new SentLinkRequestAdapter.DataChangedListener() {
                                @Override
                                public void onDataEmpty() {
                                    // Called when the sent adapter's list empties; the no-data
                                    // text appears only if the pending list is empty too.
                                    rvSentLinkRequest.setVisibility(View.GONE);
                                    afrTvSentLabel.setVisibility(View.GONE);
                                    if (alPendingRequests.size() == 0) {
                                        scrollNested.setVisibility(View.GONE);
                                        afrTvNoDataFound.setVisibility(View.VISIBLE);
                                        afrTvNoDataFound.setText(getString(R.string.no_link_request_found));
                                    } else {
                                        afrTvNoDataFound.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    } else
                        stopScroll = true;
                } else {
                    Utills.showSnackbar(con, fragmentLinkRoot, con.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only clears the loading guard, so a later scroll to the bottom can retry.
                isLoading = false;
            }

        });
        compositeDisposable.add(observer);
        RetrofitClient.getApiInterface().getSentLinkRequest(linkTree, Utills.getRetrofitHeader())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }


    /**
     * Order matters: initViews must create the views and the disposable before the first load, and
     * the scroll and refresh listeners are attached after it starts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        con = getContext();
        linkRequestFragment = inflater.inflate(R.layout.fragment_link_request, container, false);
        ba = new BaseActivity();
        pd = new CustomProgressDialog();
        initViews();
        try {
            // The first load is not marked as a refresh, so it shows the progress dialog.
            if (ba.isConnectedToInternet()) {
                getPendingLinkRequest(false);
            } else {
                ba.noInternet(con);
                afrRefresh.setRefreshing(false);
                scrollNested.setVisibility(View.GONE);
                afrTvNoDataFound.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            Config.getInstance().trackException(ex);
            ex.printStackTrace();
            ba.somethingWrong(con);
        }
        onScrollOfRecyclerView();
        setSwipeToRefresh();
        return linkRequestFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing every registered observer stops pending callbacks from reaching the destroyed
        // fragment's views.
        compositeDisposable.dispose();
    }
}
