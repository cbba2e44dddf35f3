/*
 * Pairs the verification screen's callbacks with the presenter's two requests: the view forwards
 * send and resend, and the presenter answers through onOtpSend, onVerified or the base view's
 * snackbar.
 */
package com.zalviren.familytree.emailverification;

import android.content.Intent;

import com.zalviren.familytree.base.BaseContract;

public class VerificationContract {

    public interface VerificationView extends BaseContract.BaseView{
        void getIntentData(Intent intent);
        void onOtpSend();
        void onResendBtnClick();
        void onSendBtnClick();
        void onVerified();

    }
    public interface VerificationPresenter<V extends VerificationView> extends BaseContract.BasePresenter<V>{

        void resendEmail(String email);
        void verifyEmail(String email, String otp);

    }
}
