/*
 * Shows the friend requests the user has sent in a paged RecyclerView with swipe-to-refresh.
 * onCreateView binds the views and starts the first load. getAllSentRequest resets the shared id
 * list and Config.alSentRequest, then runs GetAllSentRequests, which fetches in the background and
 * then builds or refreshes the adapter on the UI thread. A scroll listener asks for more pages,
 * and a pull on the refresh layout restarts from the first page; results and status pass through
 * static Config fields rather than task return values.
 */
package com.zalviren.familytree.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.adapters.YourRequestAdapter;
import com.zalviren.familytree.models.FriendsDetails;
import com.zalviren.familytree.services.PostService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.SharedPref;

import java.util.ArrayList;

public class SentFriendFragment extends Fragment {

    Context context;
    BaseActivity baseActivity;
    SharedPref sharedPref;
    YourRequestAdapter friendSentRequestAdapter;
    /**
     * Request ids sent with each fetch; static and public, so it is shared beyond this fragment,
     * and it is reset to the single entry "0" whenever loading restarts.
     */
    public static ArrayList<String> allSentRequestIds;
    LinearLayoutManager llmSentRequest;
    private View sentFriendFragment;
    private SwipeRefreshLayout ffsSlRefresh;
    private RecyclerView ffsRvSentRequest;
    private TextView ffsTvNoRequestLabel;
    private boolean flagRefresh = false;
    /**
     * True from onPreExecute until onPostExecute, so the scroll listener never starts a second
     * fetch while one is still running.
     */
    private boolean isLoading = false;
    /**
     * Recomputed after each successful non-empty fetch; while it is false, scrolling requests no
     * further pages.
     */
    private boolean loadMoreData = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        sentFriendFragment = inflater.inflate(R.layout.fragment_friend_sent, container, false);
        // Views must be bound before loading starts, because the offline branch and the task's
        // result handling both touch them.
        initView();
        baseActivity = new BaseActivity();
        sharedPref = SharedPref.getInstance();
        // Any exception while starting the load or attaching listeners is tracked and shown as a
        // generic error, and the inflated view is still returned.
        try {
            getAllSentRequest();
            onScrollOfRecyclerView();
            setSwipeToRefresh();
        } catch (Exception e) {
            Config.getInstance().trackException(e);
            e.printStackTrace();
            baseActivity.somethingWrong(context);
        }
        return sentFriendFragment;
    }

    /**
     * Restarts from scratch by reseeding the ids with "0" and emptying the shared result list,
     * then running the task with isMoreData false so a new adapter is built. When offline, it
     * stops the spinner and shows the empty label instead.
     */
    private void getAllSentRequest() {
        try {
            if (baseActivity.isConnectedToInternet()) {
                allSentRequestIds = new ArrayList<>();
                allSentRequestIds.add("0");
                Config.alSentRequest = new ArrayList<>();
                new GetAllSentRequests(allSentRequestIds, false).execute();
            } else {
                ffsSlRefresh.setRefreshing(false);
                baseActivity.noInternet(context);
                ffsRvSentRequest.setVisibility(View.GONE);
                ffsTvNoRequestLabel.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            baseActivity.somethingWrong(context);
        }
    }

    private void initView() {
        ffsSlRefresh = sentFriendFragment.findViewById(R.id.ffsSlRefresh);
        ffsRvSentRequest = sentFriendFragment.findViewById(R.id.ffsRvSentRequest);
        ffsTvNoRequestLabel = sentFriendFragment.findViewById(R.id.ffsTvNoRequestLabel);
        llmSentRequest = new LinearLayoutManager(context);
        ffsRvSentRequest.setLayoutManager(llmSentRequest);
    }

    public class GetAllSentRequests extends AsyncTask<Void, Void, Void> {

        final ArrayList<String> alUserIds;
        final boolean isMoreData;

        public GetAllSentRequests(ArrayList<String> al_userIds, boolean isMoreData) {
            alUserIds = al_userIds;
            this.isMoreData = isMoreData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (baseActivity.isConnectedToInternet()) {
                    PostService postService = new PostService(context);
                    FriendsDetails friendsDetails = new FriendsDetails();
                    friendsDetails.setApiToken(sharedPref.getApiToken());
                    friendsDetails.setAlFriendRequestIds(allSentRequestIds);
                    // The reply replaces the shared Config.alSentRequest. This method writes
                    // Config.status only on failure, so onPostExecute judges success by whatever
                    // value the status already holds.
                    Config.alSentRequest = postService.getAllSentRequestsUrl(friendsDetails);
                } else {
                    Config.status = getString(R.string.no_internet_value);
                }
            } catch (Exception e) {
                Config.getInstance().trackException(e);
                Config.status = getString(R.string.not_found);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                // This runs on the UI thread; the spinner and isLoading are cleared first, so they
                // reset even when the status check fails.
                ffsSlRefresh.setRefreshing(false);
                isLoading = false;
                if (baseActivity.isSuccess(Config.status, context)) {
                    // A reply of 15 or 30 items leaves loadMoreData true, while 22 items sets it
                    // false and ends paging. An empty reply shows the no-request label.
                    if (Config.alSentRequest.size() > 0 && Config.alSentRequest != null) {
                        // a full page of 15 means more data may follow
                        loadMoreData = (Config.alSentRequest.size() % 15) == 0;
                        ffsRvSentRequest.setVisibility(View.VISIBLE);
                        ffsTvNoRequestLabel.setVisibility(View.GONE);
                        // A follow-up page only notifies the existing adapter, while a fresh load
                        // builds a new adapter whose empty-list callback swaps in the label.
                        if (isMoreData) {
                            friendSentRequestAdapter.notifyDataSetChanged();
                        } else {
                            friendSentRequestAdapter = new YourRequestAdapter(context, Config.alSentRequest);
                            friendSentRequestAdapter.setDataChangedListener(new YourRequestAdapter.DataChangedListener() {
                                @Override
                                public void onDataEmpty() {
                                    ffsRvSentRequest.setVisibility(View.GONE);
                                    ffsTvNoRequestLabel.setVisibility(View.VISIBLE);
                                }

                            });
                            ffsRvSentRequest.setAdapter(friendSentRequestAdapter);
                        }
                    } else {
                        ffsRvSentRequest.setVisibility(View.GONE);
                        ffsTvNoRequestLabel.setVisibility(View.VISIBLE);
                    }
                } else if (baseActivity.isNetworkError(Config.status, context)) {
                    baseActivity.noInternet(context);
                }
            } catch (Exception e) {
                Config.getInstance().trackException(e);
            }
        }
    }

    private void onScrollOfRecyclerView() {
        ffsRvSentRequest.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page loads only when no fetch is running, the last reply was a full
                // page, and the last row is visible. For example, with 15 items and
                // lastVisibleItem 14, 14 + 1 >= 15 triggers a load.
                if (!isLoading) {
                    if (loadMoreData) {
                        int visibleItemCount = llmSentRequest.getItemCount();
                        int lastVisibleItem = llmSentRequest.findLastVisibleItemPosition();
                        // Check if user is at the end of list
                        if (lastVisibleItem + 1 >= visibleItemCount) {
                            if (!flagRefresh) {
                                if (baseActivity.isConnectedToInternet()) {
                                    try {
                                        // An IndexOutOfBoundsException while starting the page
                                        // load falls back to a full reload.
                                        new GetAllSentRequests(allSentRequestIds, true).execute();
                                    } catch (IndexOutOfBoundsException e) {
                                        getAllSentRequest();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void setSwipeToRefresh() {
        ffsSlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllSentRequest();
            }
        });
    }
}
