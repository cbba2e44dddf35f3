/*
 * Lists friends, either the user's own or those of SharedPref's friend user id, in a vertical list
 * with pull-to-refresh and endless scrolling. Each load runs the GetMyFriendsList AsyncTask, which
 * calls PostService on a background thread and passes its result through the static fields
 * Config.alFriendList and Config.status to onPostExecute, where the adapter is bound. The static
 * alUserIds list, seeded with "0", is handed to every request. The scroll listener uses loading
 * and previousTotal to wait for the item count to grow, and flagRefresh to skip while a task runs.
 */
package com.zalviren.familytree.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddFriendActivity;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.adapters.FriendListAdapter;
import com.zalviren.familytree.models.FriendsDetails;
import com.zalviren.familytree.profile.ProfileActivity;
import com.zalviren.familytree.services.PostService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectionDetector;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;

import java.util.ArrayList;

public class FriendsFragment extends Fragment {
    private BaseActivity ba;
    private RecyclerView ffrvFriendList;
    /**
     * Static, so it is shared by every instance of this fragment; onCreateView and refresh replace
     * it with a new list holding only "0", and scroll loads send the current list.
     */
    public static ArrayList<String> alUserIds;
    private ConnectionDetector cd;
    private Button ffBtSearchNewFriend;
    private TextView ffTvNoFriends;
    Context con;
    /**
     * visibleThreshold is how many rows before the end the next page is requested; previousTotal
     * is the item count seen when the last load arrived.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem,previousTotal=0,visibleThreshold=5;
    private LinearLayoutManager glm;
    private FriendListAdapter friendListAdapter;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout mSearchNewFriendsLl;
    /**
     * loading starts true so the first scroll waits until the initial list has arrived;
     * flagRefresh is true while a GetMyFriendsList task runs.
     */
    private boolean isFriend,loading=true,flagRefresh=false;

    public FriendsFragment() {

    }

    /**
     * The framework recreates fragments through the no-argument constructor, so isFriend is
     * carried across recreation by the saved instance state.
     */
    @SuppressLint("ValidFragment")
    public FriendsFragment(boolean isFriend) {
        this.isFriend = isFriend;
    }

    private void onClickOfButton() {
        ffBtSearchNewFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AddFriendActivity.class));
            }
        });
    }

    private void onScrollOfRecyclerView() {
        ffrvFriendList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // First clears loading once the adapter holds more rows than previousTotal, then
                // triggers when few rows remain past the visible window: with 20 rows, 8 visible
                // and the first visible at 8, 20 - 8 = 12 <= 8 + 5 = 13, so the next page starts.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = glm.getItemCount();
                firstVisibleItem = glm.findFirstVisibleItemPosition();

                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached
                    if (!flagRefresh)
                        if (cd.isConnectedToInternet()) {
                            // Scroll loads start only online with no task running; if starting one
                            // throws IndexOutOfBoundsException, it falls back to a full load with
                            // fresh ids and a cleared Config.alNotifications.
                            try {
                                new GetMyFriendsList(alUserIds, true).execute();
                            } catch (IndexOutOfBoundsException e) {
                                alUserIds = new ArrayList<>();
                                alUserIds.add("0");
                                Config.alNotifications = new ArrayList<>();
                                new GetMyFriendsList(alUserIds, false).execute();
                            }
                            // Set once a request went out, so the next trigger waits for the item
                            // count to grow.
                            loading = true;
                        }
                }
            }
        });
    }

    /**
     * Online, refresh restarts from the first page: the friend list and ids are reset and
     * previousTotal returns to 0 with loading true, so the scroll check waits for the new list
     * before paging. Offline it shows BaseActivity's no-internet message and stops the spinner.
     */
    private void setOnRefreshOfFriendsList() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    if (cd.isConnectedToInternet()) {
                        Config.alFriendList = new ArrayList<>();
                        previousTotal = 0;
                        loading = true;
                        alUserIds = new ArrayList<>();
                        alUserIds.add("0");
                        new GetMyFriendsList(alUserIds, false).execute();
                    } else {
                        ba.noInternet(getActivity());
                        refreshLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    Config.getInstance().trackException(e);
                    ba.somethingWrong(getActivity());
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        con = getContext();
        if (savedInstanceState != null) {
            isFriend = savedInstanceState.getBoolean("isFriend", isFriend);
        }
        View view = inflater.inflate(R.layout.fragment_friends, container, false);
        mSearchNewFriendsLl = view.findViewById(R.id.search_new_friends_ll);
        ffrvFriendList = view.findViewById(R.id.ff_rvFriendList);
        refreshLayout = view.findViewById(R.id.refreshFriendList);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(con, R.color.toolbar_color), ContextCompat.getColor(con, R.color.indicator_color));
        ffBtSearchNewFriend = view.findViewById(R.id.ffBtSearchNewFriends);
        ffTvNoFriends = view.findViewById(R.id.ffTvNoFriendsData);
        cd = new ConnectionDetector(getActivity());
        ba = new BaseActivity();
        glm = new LinearLayoutManager(getActivity());
        ffrvFriendList.setLayoutManager(glm);
        onClickOfButton();
        try {
            setOnRefreshOfFriendsList();
        } catch (Exception e) {

        }
        onScrollOfRecyclerView();
        try {
            // Loads only when online and either showing the own list or, in friend mode, when
            // SharedPref confirms the friendship. This first load uses the thread-pool executor,
            // while the other loads use execute(), which runs AsyncTasks one at a time.
            if (cd.isConnectedToInternet() && (!isFriend || isFriend && SharedPref.getInstance().getIsFriend())) {
                Config.alFriendList = new ArrayList<>();
                alUserIds = new ArrayList<>();
                alUserIds.add("0");
                new GetMyFriendsList(alUserIds, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Only the own list shows the no-internet snackbar, through ProfileActivity's root
                // view; both modes then show the no-friends text.
                if (!isFriend) {
                    Utills.showSnackbar(getContext(), ((ProfileActivity) getContext()).actProfileRoot,
                            getString(R.string.no_internet_conn));
                }
                ffrvFriendList.setVisibility(View.GONE);
                ffTvNoFriends.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            Config.getInstance().trackException(e);
            ba.somethingWrong(getActivity());
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFriend", isFriend);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name to Config's tracking on every resume.
        Config.getInstance().trackScreenView(getActivity().getString(R.string.friends_fragment));
    }

    /**
     * Fetches one page of friends off the main thread; it keeps no result of its own, using
     * Config.alFriendList and Config.status instead, so overlapping tasks share those fields.
     */
    public class GetMyFriendsList extends AsyncTask<Void, Void, Void> {
        final ArrayList<String> alUserIds;
        final boolean  isMoreData;

        public GetMyFriendsList(ArrayList<String> alUserIds, boolean isMoreData) {
            this.alUserIds = alUserIds;
            this.isMoreData = isMoreData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only full loads show the spinner; flagRefresh blocks scroll loads until
            // onPostExecute clears it.
            if (!isMoreData)
                refreshLayout.setRefreshing(true);
            flagRefresh = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (cd.isConnectedToInternet()) {
                    PostService ps = new PostService(getActivity());
                    FriendsDetails fd = new FriendsDetails();
                    SharedPref pref = SharedPref.getInstance();
                    fd.setApiToken(pref.getApiToken());
                    fd.setAlUserIds(alUserIds);
                    // Without friend mode the user id is left unset, so the request goes out with
                    // just the token and ids.
                    if (isFriend) {
                        fd.setUserId(pref.getFriendUserId());
                    }
                    Config.alFriendList = ps.getAllFriendsList(fd);

                } else {
                    // Offline during the task, the status is set to the no-internet value so
                    // onPostExecute shows a toast.
                    Config.status = getActivity().getString(R.string.no_internet_value);
                }
            } catch (Exception e) {
                Config.getInstance().trackException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            super.onPostExecute(res);

            try {
                refreshLayout.setRefreshing(false);
                // Only a status equal to the success string, ignoring case, updates the list; the
                // no-internet status shows a toast and any other leaves the views unchanged.
                if (Config.status.equalsIgnoreCase(getString(R.string.success_value))) {
                    if (Config.alFriendList != null && Config.alFriendList.size() > 0) {
                        mSearchNewFriendsLl.setVisibility(View.GONE);
                        ffrvFriendList.setVisibility(View.VISIBLE);
                        // A page load only notifies the adapter built by the first load; a first
                        // load builds a new adapter over Config.alFriendList.
                        if (isMoreData) {
                            friendListAdapter.notifyDataSetChanged();
                        } else {
                            friendListAdapter = new FriendListAdapter(getActivity(), Config.alFriendList, isFriend);
                            ffrvFriendList.setAdapter(friendListAdapter);
                        }
                    } else {
                        // An empty result shows the no-friends text in friend mode and the
                        // search-new-friends prompt for the own list.
                        if (isFriend) {
                            ffTvNoFriends.setVisibility(View.VISIBLE);
                            ffrvFriendList.setVisibility(View.GONE);
                            mSearchNewFriendsLl.setVisibility(View.GONE);
                        } else {
                            ffTvNoFriends.setVisibility(View.GONE);
                            ffrvFriendList.setVisibility(View.GONE);
                            mSearchNewFriendsLl.setVisibility(View.VISIBLE);
                        }
                    }


                } else if (Config.status.equalsIgnoreCase(getString(R.string.no_internet_value)))
                    ba.createToast(getActivity().getString(R.string.no_internet_conn), getActivity());
                // Clearing it here lets the scroll listener start the next page.
                flagRefresh = false;

            } catch (Exception e) {
                Config.getInstance().trackException(e);
            }

        }
    }
}
