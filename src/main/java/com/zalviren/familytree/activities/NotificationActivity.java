/*
 * Shows the user's notifications in a paged list. getNotifications posts the API token together
 * with the ids already received. A first load or a swipe refresh resets the list and seeds the id
 * list with "0", while scrolling to the end adds a null placeholder row and asks for the next
 * page. An RxJava observer on the main thread merges the items and ids, swaps between the list and
 * the empty-text view, and stops paging when a page comes back empty. The loading flag, set in
 * onStart and cleared on completion or error, keeps the scroll listener from asking for two pages
 * at once.
 */
package com.zalviren.familytree.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalviren.familytree.R;
import com.zalviren.familytree.adapters.NotificationAdapter;
import com.zalviren.familytree.models.Notification;
import com.zalviren.familytree.models.NotificationResponse;
import com.zalviren.familytree.utils.CustomProgressDialog;
import com.zalviren.familytree.utils.RetrofitClient;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class NotificationActivity extends BaseActivity {

    CompositeDisposable compositeDisposable;
    private ImageButton ibBack;
    private RecyclerView rvNotificationList;
    private LinearLayoutManager glm;
    /**
     * True from subscription until onComplete or onError; while true, scrolling requests nothing.
     */
    private boolean loading = false;
    /**
     * Cleared when a page comes back empty and set again by each full reload, so paging stops at
     * the end of the data.
     */
    private boolean loadMoreData = true;
    private TextView tvEmptyNotification;
    /**
     * Backing list of the adapter; while a page loads, it ends with a null placeholder row.
     */
    ArrayList<Notification> alNotifications;
    /**
     * Ids sent with every request; it starts as ["0"] on a full load and grows with each page's
     * ids.
     */
    public ArrayList<String> allNotiIds;
    private NotificationAdapter notificationAdapter;
    private SwipeRefreshLayout refreshNotification;
    private FloatingActionButton fbHome;
    private RelativeLayout actNotificationRoot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews must run first because it sets con, compositeDisposable and glm, which the
        // later steps use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        initViews();
        setRecyclerviewAnimation();
        onClickOfViews();
        getUserNotifications();
        swipeToRefresh();
        onScrollOfRecyclerView();
    }

    private void getUserNotifications() {
        try {
            // Offline, a snackbar is shown and the empty text replaces the list; no request is
            // made.
            if (isConnectedToInternet()) {
                getNotifications(false);
            } else {
                Utills.showSnackbar(this, actNotificationRoot, getString(R.string.no_internet_conn));
                tvEmptyNotification.setVisibility(View.VISIBLE);
                rvNotificationList.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {

        }
    }

    private void initViews() {
        con = NotificationActivity.this;
        compositeDisposable = new CompositeDisposable();
        rvNotificationList = findViewById(R.id.anRvNotifications);

        View view = findViewById(R.id.anToolbar);
        // The toolbar widgets are looked up inside the included anToolbar view; its edit button is
        // hidden and disabled.
        ibBack = view.findViewById(R.id.tlBack);
        ImageButton ibEdit = view.findViewById(R.id.tlEdit);
        TextView tvTitle = view.findViewById(R.id.tlTitle);
        tvEmptyNotification = findViewById(R.id.anTvNotification);
        refreshNotification = findViewById(R.id.anSrNotification);
        fbHome = findViewById(R.id.fbHome);

        ibEdit.setVisibility(View.INVISIBLE);
        ibEdit.setEnabled(false);
        glm = new LinearLayoutManager(con);
        rvNotificationList.setLayoutManager(glm);
        tvTitle.setText(getString(R.string.notifications));
        actNotificationRoot = findViewById(R.id.act_notification_root);
    }

    private void onClickOfViews() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        fbHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button opens TreeActivity and finishes this screen.
                startActivity(new Intent(con, TreeActivity.class));
                finish();
            }
        });
    }

    private void onScrollOfRecyclerView() {
        rvNotificationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!loading && loadMoreData) {
                    int totalItemCount = glm.getItemCount();
                    // Fires when the last visible position plus one reaches the item count. With
                    // 20 items and index 19 visible, 20 >= 20 triggers the next page.
                    int lastVisibleItem = glm.findLastVisibleItemPosition() + 1;
                    if (lastVisibleItem >= totalItemCount) {
                        if (isConnectedToInternet()) {
                            // A null row is added as a placeholder while the page loads. It is
                            // removed when the response or an error arrives.
                            alNotifications.add(null);
                            notificationAdapter.notifyDataSetChanged();
                            getNotifications(true);
                        } else {
                            Utills.showSnackbar(con, actNotificationRoot, getString(R.string.no_internet_conn));
                        }
                    }

                }
            }
        });
    }

    private void setRecyclerviewAnimation() {
        rvNotificationList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Set by swipe refresh; while true, a full reload skips the progress dialog because the
     * refresh spinner already shows activity.
     */
    boolean isRefresh = false;

    private void swipeToRefresh() {
        refreshNotification.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    if (isConnectedToInternet()) {
                        isRefresh = true;
                        getNotifications(false);
                    } else {
                        Utills.showSnackbar(NotificationActivity.this, actNotificationRoot, getString(R.string.no_internet_conn));
                        tvEmptyNotification.setVisibility(View.VISIBLE);
                        rvNotificationList.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * With isMoreData false, the list, the id list and the paging flag are reset and a new adapter
     * is built when data arrives. With isMoreData true, results are appended to the current list
     * and adapter.
     */
    public void getNotifications(final boolean isMoreData) {

        if (!isMoreData) {
            loadMoreData = true;
            alNotifications = new ArrayList<>();
            allNotiIds = new ArrayList<>();
            allNotiIds.add("0");
        }


        Notification notification = new Notification();
        notification.setApiToken(SharedPref.getInstance().getApiToken());
        // The request carries every id collected so far, starting with the "0" seed.
        notification.setNotificationIds(allNotiIds);

        DisposableObserver<NotificationResponse> disposableObserver = new DisposableObserver<NotificationResponse>() {
            @Override
            public void onNext(NotificationResponse response) {
                if (Utills.checkResponseStatus(response.getStatus())) {

                    if (isMoreData) {
                        // Drops the null placeholder that the scroll listener added before any new
                        // rows are appended.
                        alNotifications.remove(null);
                    }
                    if (response.getAlNotifications() != null && response.getAlNotifications().size() > 0) {

                        alNotifications.addAll(response.getAlNotifications());
                        allNotiIds.addAll(response.getNotificationIds());

                        if (!isMoreData) {
                            // A full load builds a new adapter over the new list. A later page
                            // notifies the existing adapter after halting any fling in progress.
                            notificationAdapter = new NotificationAdapter(NotificationActivity.this, alNotifications);
                            rvNotificationList.setAdapter(notificationAdapter);
                        } else {
                            rvNotificationList.stopScroll();
                            notificationAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page ends paging until the next full reload; the adapter is
                        // refreshed so the removed placeholder disappears.
                        loadMoreData = false;
                        if (notificationAdapter != null) {
                            notificationAdapter.notifyDataSetChanged();
                        }
                    }

                    // The list is shown only when it holds at least one row, whatever the page
                    // returned.
                    if (alNotifications.size() > 0) {
                        rvNotificationList.setVisibility(View.VISIBLE);
                        tvEmptyNotification.setVisibility(View.GONE);
                    } else {
                        tvEmptyNotification.setVisibility(View.VISIBLE);
                        rvNotificationList.setVisibility(View.GONE);
                    }

                } else {
                    // A failed status removes the placeholder and shows the generic error
                    // snackbar; the rows already shown stay.
                    if (isMoreData) {
                        alNotifications.remove(null);
                        notificationAdapter.notifyDataSetChanged();
                    }
                    Utills.showSnackbar(con, actNotificationRoot, getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Stops the refresh spinner and frees the scroll listener. The progress dialog is
                // dismissed only for full loads, since only they show it.
                refreshNotification.setRefreshing(false);
                loading = false;
                if (isMoreData) {
                    alNotifications.remove(null);
                    notificationAdapter.notifyDataSetChanged();
                }
                if (!isMoreData) {
                    CustomProgressDialog.getInstance(con).dismiss();
                }
            }

            @Override
            public void onComplete() {
                refreshNotification.setRefreshing(false);
                loading = false;
                if (!isMoreData) {
                    CustomProgressDialog.getInstance(con).dismiss();
                }
            }

            @Override
            protected void onStart() {
                loading = true;
                if (!isMoreData) {
                    if (!isRefresh) {
                        CustomProgressDialog.getInstance(con).show();
                    }
                }
            }
        };

        // The request runs on the io scheduler and the callbacks run on the main thread, so they
        // can update views directly.
        RetrofitClient.getApiInterface().getNotifications(notification, Utills.getRetrofitHeader())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(disposableObserver);
        // Tracked so that onDestroy can dispose it.
        compositeDisposable.add(disposableObserver);

    }

    @Override
    protected void onDestroy() {
        // Disposing before super cancels pending requests, so no callback touches the views after
        // destruction.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
