/*
 * Shows pending friend requests in a list, loading them through GetFriendRequests when the view is
 * created, again on swipe-to-refresh, and page by page as the user scrolls near the end. Every
 * request sends allRequestIds, and its callback parses the JSON reply. Each parsed FamilyProfile
 * is appended to the shared Config.alPendingRequest and its request id to allRequestIds, then the
 * list or the empty label is shown. A full load resets both lists and passes false; a scroll load
 * appends and passes true. The callback's isRefresh flag picks between building a new adapter and
 * notifying the existing one, so a scroll load relies on an adapter built earlier.
 */
package com.zalviren.familytree.fragments;

import android.content.Context;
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
import com.zalviren.familytree.adapters.FriendRequestAdapter;
import com.zalviren.familytree.async.GetFriendRequests;
import com.zalviren.familytree.interfaces.AsyncResult;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.FamilyTree;
import com.zalviren.familytree.utils.Config;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;

public class PendingFriendFragment extends Fragment {

    private View pendingRequestFragment;
    private RecyclerView ffpRvPendingRequest;
    private TextView ffpTvNoRequestLabel;
    FriendRequestAdapter friendRequestAdapter;
    private SwipeRefreshLayout ffpSlRefresh;
    /**
     * Static, so shared by every instance of this fragment. A full load reseeds it with the single
     * entry "0", and each received request id is appended; the whole list is sent with every
     * request.
     */
    static ArrayList<String> allRequestIds;
    LinearLayoutManager glmPendingRequest;
    /**
     * Scroll-paging state, updated on each onScrolled call. loading stays true after a page is
     * requested until the adapter's item count grows past previousTotal.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    private final int visibleThreshold = 5;
    private int previousTotal = 0;
    private boolean loading = true, flagRefresh = false;
    Context con;
    BaseActivity ba;

    public PendingFriendFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        con = getContext();
        pendingRequestFragment = inflater.inflate(R.layout.fragment_friend_pending, container, false);
        initView();
        // Used only as a helper for connectivity checks, status checks and user messages, never as
        // a displayed activity.
        ba = new BaseActivity();
        try {
            getAllPendingRequest();
        } catch (Exception e) {
            Config.getInstance().trackException(e);
            e.printStackTrace();
            ba.somethingWrong(con);
        }
        // Both listeners are attached after the first request has started; its reply arrives later
        // through the callback.
        onScrollOfRecyclerView();
        setSwipeToRefresh();
        return pendingRequestFragment;
    }

    private void getAllPendingRequest() {
        try {
            if (ba.isConnectedToInternet()) {
                // A full load discards earlier results: the id list restarts at "0" and
                // Config.alPendingRequest is replaced. The adapter is then rebuilt because false
                // is passed below.
                allRequestIds = new ArrayList<>();
                allRequestIds.add("0");
                Config.alPendingRequest = new ArrayList<>();
                new GetFriendRequests(new AsyncResult() {
                    @Override
                    public void resultData(FamilyTree FamilyTree) {
                    }
                    @Override
                    public void resultData(String response, boolean isRefresh) {
                        try {
                            // The refresh spinner is stopped first, so it also stops when the
                            // status is a failure, though not if this line itself throws.
                            ffpSlRefresh.setRefreshing(false);
                            JsonObject object = new Gson().fromJson(response, JsonObject.class);
                            String status = object.get("status").getAsString();
                            // Only a status equal to the success_value string is parsed; the
                            // result array is then walked element by element and appended in
                            // server order.
                            if (status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                                JsonArray jsonArray = object.get("result").getAsJsonArray();
                                Iterator<JsonElement> iterator = jsonArray.iterator();
                                if (jsonArray.size() > 0) {
                                    while (iterator.hasNext()) {
                                        JsonElement element = iterator.next();
                                        FamilyProfile profile = new Gson().fromJson(element, FamilyProfile.class);
                                        allRequestIds.add(profile.getFriendRequestId());
                                        Config.alPendingRequest.add(profile);
                                    }
                                }
                            }
                            // Display is decided by ba.isSuccess, a check separate from the string
                            // comparison above. A failed status that is a network error shows the
                            // no-internet message, and any other failure leaves the views as they
                            // were.
                            if (ba.isSuccess(status, con)) {
                                if (Config.alPendingRequest.size() > 0 && Config.alPendingRequest != null) {
                                    ffpRvPendingRequest.setVisibility(View.VISIBLE);
                                    ffpTvNoRequestLabel.setVisibility(View.GONE);
                                    // A refresh reply only notifies the existing adapter, which
                                    // reads the same Config.alPendingRequest list. Otherwise a new
                                    // adapter is built over that list, with a listener that swaps
                                    // to the empty label when the adapter reports no rows left.
                                    if (isRefresh) {
                                        friendRequestAdapter.notifyDataSetChanged();
                                    } else {
                                        friendRequestAdapter = new FriendRequestAdapter(con, Config.alPendingRequest);
                                        friendRequestAdapter.setDataChangedListener(new FriendRequestAdapter.DataChangedListener() {
                                            @Override
                                            public void onDataEmpty() {
                                                ffpRvPendingRequest.setVisibility(View.GONE);
                                                ffpTvNoRequestLabel.setVisibility(View.VISIBLE);
                                            }
                                        });
                                        ffpRvPendingRequest.setAdapter(friendRequestAdapter);
                                    }
                                } else {
                                    ffpRvPendingRequest.setVisibility(View.GONE);
                                    ffpTvNoRequestLabel.setVisibility(View.VISIBLE);
                                }
                            } else if (ba.isNetworkError(status, con)) {
                                ba.noInternet(con);
                            }
                        } catch (Exception e) {
                            // Errors while parsing or updating views are only tracked; no message
                            // is shown to the user.
                            Config.getInstance().trackException(e);
                        }
                    }
                }, con, allRequestIds, false).execute();
            } else {
                // Offline: shows the no-internet message, stops the spinner and shows the empty
                // label without sending any request.
                ba.noInternet(con);
                ffpSlRefresh.setRefreshing(false);
                ffpRvPendingRequest.setVisibility(View.GONE);
                ffpTvNoRequestLabel.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Config.getInstance().trackException(e);
            e.printStackTrace();
            ba.somethingWrong(con);
        }
    }

    private void initView() {
        ffpRvPendingRequest = pendingRequestFragment.findViewById(R.id.ffpRvPendingRequest);
        ffpTvNoRequestLabel = pendingRequestFragment.findViewById(R.id.ffpTvNoRequestLabel);
        ffpSlRefresh = pendingRequestFragment.findViewById(R.id.ffpSlRefresh);
        glmPendingRequest = new LinearLayoutManager(con);
        ffpRvPendingRequest.setLayoutManager(glmPendingRequest);
    }

    /**
     * Endless-scroll trigger: requests the next page when the rows not yet on screen are within
     * visibleThreshold of the first visible position.
     */
    private void onScrollOfRecyclerView() {
        ffpRvPendingRequest.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = glmPendingRequest.getItemCount();
                firstVisibleItem = glmPendingRequest.findFirstVisibleItemPosition();

                // The paging latch releases only once new rows have arrived. For example, with
                // previousTotal 10 and 20 items now, loading becomes false and previousTotal
                // becomes 20.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                // Example: 20 items, 6 on screen, first visible at 10 gives 20 - 6 = 14 <= 10 + 5
                // = 15, so the next page is requested.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    if (!flagRefresh) {
                        if (ba.isConnectedToInternet()) {
                            try {
                                // Appends to the existing lists without resetting them and passes
                                // true. The sent allRequestIds already holds every id received so
                                // far.
                                new GetFriendRequests(new AsyncResult() {
                                    @Override
                                    public void resultData(FamilyTree FamilyTree) {
                                    }
                                    @Override
                                    public void resultData(String response, boolean isRefresh) {
                                        try {
                                            JsonObject object = new Gson().fromJson(response, JsonObject.class);
                                            String status = object.get("status").getAsString();
                                            if (status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                                                JsonArray jsonArray = object.get("result").getAsJsonArray();
                                                Iterator<JsonElement> iterator = jsonArray.iterator();
                                                if (jsonArray.size() > 0) {
                                                    while (iterator.hasNext()) {
                                                        JsonElement element = iterator.next();
                                                        FamilyProfile profile = new Gson().fromJson(element, FamilyProfile.class);
                                                        allRequestIds.add(profile.getFriendRequestId());
                                                        Config.alPendingRequest.add(profile);
                                                    }
                                                }
                                            }
                                            if (ba.isSuccess(status, con)) {
                                                if (Config.alPendingRequest.size() > 0 && Config.alPendingRequest != null) {
                                                    ffpRvPendingRequest.setVisibility(View.VISIBLE);
                                                    ffpTvNoRequestLabel.setVisibility(View.GONE);
                                                    if (isRefresh) {
                                                        friendRequestAdapter.notifyDataSetChanged();
                                                    } else {
                                                        // onDataEmpty switches to the empty label when the
                                                        // adapter reports no rows left.
                                                        friendRequestAdapter = new FriendRequestAdapter(con, Config.alPendingRequest);
                                                        friendRequestAdapter.setDataChangedListener(new FriendRequestAdapter.DataChangedListener() {
                                                            @Override
                                                            public void onDataEmpty() {
                                                                ffpRvPendingRequest.setVisibility(View.GONE);
                                                                ffpTvNoRequestLabel.setVisibility(View.VISIBLE);
                                                            }
                                                        });
                                                        ffpRvPendingRequest.setAdapter(friendRequestAdapter);
                                                    }
                                                } else {
                                                    ffpRvPendingRequest.setVisibility(View.GONE);
                                                    ffpTvNoRequestLabel.setVisibility(View.VISIBLE);
                                                }
                                            } else if (ba.isNetworkError(status, con)) {
                                                ba.noInternet(con);
                                            }
                                        } catch (Exception e) {
                                            Config.getInstance().trackException(e);
                                        }
                                    }
                                }, con, allRequestIds, true).execute();
                            } catch (IndexOutOfBoundsException e) {
                                // An IndexOutOfBoundsException while starting the page request
                                // falls back to a full reload.
                                getAllPendingRequest();
                            }
                        }
                    }
                    // Set even when no request was sent (offline or flagRefresh set), so no
                    // further page is tried until the item count grows.
                    loading = true;
                }
            }
        });
    }

    private void setSwipeToRefresh() {
        ffpSlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // previousTotal is cleared so that the count after the reload can release the
                // paging latch again.
                previousTotal = 0;
                getAllPendingRequest();
            }
        });
    }

}
