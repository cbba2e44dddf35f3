/*
 * Sends the resend-code and verify-code requests on an IO thread and delivers their results to the
 * attached view on the main thread. Both build a User carrying the stored token and user id, and
 * verify adds the typed code. A response whose status passes Utills.checkResponseStatus triggers
 * the view's success callback. Any other status shows the server message, and a network error
 * shows a null message, which the view turns into generic text. Each observer joins the
 * CompositeDisposable shared with the activity, so disposing it there stops delivery after the
 * screen closes.
 */
package com.zalviren.familytree.emailverification;

import com.zalviren.familytree.base.BasePresenterImpl;
import com.zalviren.familytree.models.User;
import com.zalviren.familytree.models.VerificationResponse;
import com.zalviren.familytree.utils.RetrofitClient;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class VerificationPresenterImpl<V extends VerificationContract.VerificationView> extends BasePresenterImpl<V> implements VerificationContract.VerificationPresenter<V> {
/**
 * This is the same instance handed to the base class, kept here so that each request can add its
 * observer.
 */
CompositeDisposable compositeDisposable;
    public VerificationPresenterImpl(CompositeDisposable compositeDisposable) {
        super(compositeDisposable);
        this.compositeDisposable=compositeDisposable;
    }

    @Override
    public void resendEmail(String email) {
        // The request carries only the stored token and user id, and the email argument is not
        // part of it.
        User user=new User();
        user.setApiToken(SharedPref.getInstance().getUser().getApiToken());
        user.setUserId(SharedPref.getInstance().getUser().getUserId());

        DisposableObserver<VerificationResponse> disposableObserver = new DisposableObserver<VerificationResponse>() {
            @Override
            protected void onStart() {
                getView().showLoading();
            }

            @Override
            public void onNext(VerificationResponse value) {
                if(Utills.checkResponseStatus(value.getStatus())){
                    getView().onOtpSend();
                }else{
                    getView().showSnackBar(value.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Loading is hidden here as well, because onComplete does not run after an error.
                getView().hideLoading();
                getView().showSnackBar(null);
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }
        };
        // The observer is added before subscribing so that a dispose in onDestroy also covers a
        // call still in flight.
        this.compositeDisposable.add(disposableObserver);
        // subscribeOn moves the network call onto the IO scheduler, and observeOn brings the
        // callbacks back to the main thread, where view methods can touch widgets.
        RetrofitClient.getApiInterface().resendVerificationCode(user,Utills.getRetrofitHeader())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(disposableObserver);

    }

    @Override
    public void verifyEmail(String email, String otp) {
        User user=new User();
        user.setApiToken(SharedPref.getInstance().getUser().getApiToken());
        user.setUserId(SharedPref.getInstance().getUser().getUserId());
        // The code sent is the six-character string that getOtp joined.
        user.setVerificationCode(otp);
        DisposableObserver<VerificationResponse> disposableObserver = new DisposableObserver<VerificationResponse>() {
            @Override
            protected void onStart() {
                getView().showLoading();
            }

            @Override
            public void onNext(VerificationResponse value) {
                if(Utills.checkResponseStatus(value.getStatus())){
                   // On success the view marks the user verified and leaves the screen.
                   getView().onVerified();
                }else{
                    getView().showSnackBar(value.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                getView().hideLoading();
                getView().showSnackBar(null);
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }
        };
        this.compositeDisposable.add(disposableObserver);
        RetrofitClient.getApiInterface().verifyUser(user,Utills.getRetrofitHeader())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(disposableObserver);
    }
}
