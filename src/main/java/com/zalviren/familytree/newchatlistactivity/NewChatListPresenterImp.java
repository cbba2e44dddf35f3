/*
 * Fetches the friend list over Retrofit and reports it to the attached view. getFriendList builds
 * an observer that shows and hides the loading indicator, registers it with the shared
 * CompositeDisposable, and subscribes it to the request built from getRequestBody. A successful
 * response is kept in friendList, so the next request body carries its friend ids.
 */
package com.zalviren.familytree.newchatlistactivity;

import com.zalviren.familytree.base.BasePresenterImpl;
import com.zalviren.familytree.models.FriendListResponse;
import com.zalviren.familytree.models.FriendsDetails;
import com.zalviren.familytree.utils.RetrofitClient;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class NewChatListPresenterImp<V extends NewChatListContract.NewChatListView> extends BasePresenterImpl<V> implements NewChatListContract.NewChatListPresenter<V> {
    /**
     * Starts as an empty response and is replaced by each successful one; getRequestBody reads its
     * friend ids.
     */
    FriendListResponse friendList = new FriendListResponse();
    FriendsDetails friendsDetails;

    public NewChatListPresenterImp(CompositeDisposable compositeDisposable) {
        super(compositeDisposable);
    }

    /**
     * Builds the body once and sets the API token from SharedPref only then; each call refreshes
     * the user ids from the last stored response.
     */
    private FriendsDetails getRequestBody() {
        if (friendsDetails == null) {
            friendsDetails = new FriendsDetails();
            friendsDetails.setApiToken(SharedPref.getInstance().getApiToken());
        }
        friendsDetails.setAlUserIds(friendList.getFriendIdList());
        return friendsDetails;
    }

    @Override
    public void getFriendList() {
        DisposableObserver<FriendListResponse> disposableObserver = new DisposableObserver<FriendListResponse>() {

            @Override
            protected void onStart() {
                super.onStart();
                getView().showLoading();
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                // The loading indicator is cleared and the view is told about the failure.
                e.printStackTrace();
                getView().hideLoading();
                getView().onFriendListFetchError(null);
            }

            @Override
            public void onNext(FriendListResponse friendListResponse) {
                // A non-success status passes the server's message to the view and leaves the
                // stored list unchanged.
                if (Utills.checkResponseStatus(friendListResponse.getStatus())) {
                    friendList = friendListResponse;
                    getView().onFriendListFetchSuccess(friendList.getFriendList());
                } else {
                    getView().onFriendListFetchError(friendListResponse.getMessage());
                }
            }
        };

        // Registered before subscribing, so disposing the shared container also cancels this
        // request.
        getCompositeDisposable().add(disposableObserver);
        // The network call runs on an io thread, and results are delivered on the main thread,
        // where the view is updated.
        RetrofitClient.getApiInterface().getFriendList(getRequestBody(), Utills.getRetrofitHeader())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(disposableObserver);
    }
}
