/*
 * Lets the user type a six-character emailed code into six one-character boxes and send it for
 * verification, or ask for a new code. onCreate reads the intent and the stored user, creates a
 * presenter attached to this view, inflates the data-binding layout, finds the views, shows the
 * masked address and wires the clicks. Send and resend go through the presenter, which calls back
 * onVerified, onOtpSend or showSnackBar. The boxes are chained so that typing moves focus forward
 * and delete on an empty box moves it back, and the send button is enabled only while the sixth
 * box holds a character.
 */
package com.zalviren.familytree.emailverification;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.databinding.ActivityEmailVerificationBinding;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Acts as the focus listener for all six boxes, to raise their cards, and as the view the
 * presenter reports to.
 */
public class VerificationActivity extends BaseActivity implements View.OnFocusChangeListener, VerificationContract.VerificationView {


    private ImageButton tlBack;
    /**
     * The six boxes each hold one character, and getOtp joins them in order 1 to 6.
     */
    private EditText actEVEtOtpNum1;
    private EditText actEVEtOtpNum2;
    private EditText actEVEtOtpNum3;
    private EditText actEVEtOtpNum4;
    private EditText actEVEtOtpNum5;
    private EditText actEVEtOtpNum6;
    /**
     * Starts disabled at half opacity and changes only in the sixth box's text listener.
     */
    private Button actEVIvSend;
    private TextView actEVTvResend;
    private TextView actVerifyEmailText;
    private TextView activityVerificationTvTimer;
    private TextView activityVerificationTvSkip;
    private ConstraintLayout actVerifyRoot;
    private VerificationPresenterImpl<VerificationActivity> verificationPresenter;
    /**
     * Read from the stored user in getIntentData and again in setData, then passed to the
     * presenter for both requests.
     */
    String email;
    boolean isFromRegistration ;
    /**
     * Shared with the presenter so that disposing it in onDestroy also stops any request still
     * running.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Stays null until the first successful resend, so onDestroy checks it before cancelling.
     */
    private CountDownTimer resendTimer;

    @Override
    public void getIntentData(Intent intent) {
        // Decides whether Skip is shown, and that success opens the tree screen even when a caller
        // waits for a result.
        isFromRegistration = intent.getBooleanExtra(getString(R.string.is_from_register), false);
        // Expects SharedPref to hold a user with an email by the time this screen opens.
        email=SharedPref.getInstance().getUser().getEmailId();
    }


    /**
     * Only counts the joined characters: five filled boxes give length 5 and fail, and the content
     * itself is not checked here.
     */
    private boolean checkValidation() {
        String otp = getOtp();
        return otp.length() == 6;

    }

    /**
     * The presenter gets the same CompositeDisposable, so each request observer it adds is
     * disposed together with this screen.
     */
    private void initObjects() {
        compositeDisposable=new CompositeDisposable();
        verificationPresenter=new VerificationPresenterImpl<>(compositeDisposable);
        verificationPresenter.onAttach(this);
    }

    /**
     * Must run after setDataBinding, because findViewById needs the content view, and before
     * setData and setOnClickOfButton, which use these fields.
     */
    private void initView() {
        tlBack = findViewById(R.id.include_toolbar_tl_ib_back);
        ImageButton tlIvMenu = findViewById(R.id.include_toolbar_tl_ib_menu);
        actEVEtOtpNum1 = findViewById(R.id.actEVEtOtpNum1);
        actEVEtOtpNum2 = findViewById(R.id.actEVEtOtpNum2);
        actEVEtOtpNum3 = findViewById(R.id.actEVEtOtpNum3);
        actEVEtOtpNum4 = findViewById(R.id.actEVEtOtpNum4);
        actEVEtOtpNum5 = findViewById(R.id.actEVEtOtpNum5);
        actEVEtOtpNum6 = findViewById(R.id.actEVEtOtpNum6);
        actEVIvSend = findViewById(R.id.actEVIvSend);
        actEVTvResend = findViewById(R.id.actEVTvResend);
        actVerifyEmailText = findViewById(R.id.act_verify_email_text);
        activityVerificationTvTimer = findViewById(R.id.activity_verification_tv_timer);
        activityVerificationTvSkip = findViewById(R.id.activity_verification_tv_skip);
        actVerifyRoot = findViewById(R.id.act_verify_root);
        tlIvMenu.setVisibility(View.INVISIBLE);
        // Send stays off until the sixth box receives a character.
        actEVIvSend.setEnabled(false);
        actEVIvSend.setAlpha(0.5f);
        // Skip is made visible only for the registration flow, and otherwise keeps the visibility
        // set in the layout.
        if(isFromRegistration){
            activityVerificationTvSkip.setVisibility(View.VISIBLE);
        }
        setEditTextChangedListener();
        onFocusChanged();

    }

    /**
     * Each box's parent gets its card elevation changed in onFocusChange.
     */
    private void onFocusChanged() {
        actEVEtOtpNum1.setOnFocusChangeListener(this);
        actEVEtOtpNum2.setOnFocusChangeListener(this);
        actEVEtOtpNum3.setOnFocusChangeListener(this);
        actEVEtOtpNum4.setOnFocusChangeListener(this);
        actEVEtOtpNum5.setOnFocusChangeListener(this);
        actEVEtOtpNum6.setOnFocusChangeListener(this);
    }

    private void setData() {
        // FROM_HTML_MODE_LEGACY exists only from API 24, so older devices use the single-argument
        // fromHtml.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            actEVTvResend.setText(Html.fromHtml("<font color=\"#cccccc\" size=\"8\">"+"Haven't received code yet? "+"</font><font color=\"#0050ab\" size=\"12\"><b>Resend</b></font>",Html.FROM_HTML_MODE_LEGACY));
        }else{
            actEVTvResend.setText(Html.fromHtml("<font color=\"#cccccc\" size=\"8\">"+"Haven't received code yet? "+"</font><font color=\"#0050ab\" size=\"12\"><b>Resend</b></font>"));
        }
        email=SharedPref.getInstance().getUser().getEmailId();
        // Mask the local part of the address, keeping only its first two characters
        String[] parts = email.split("@");
       // Expects the address to contain '@', since parts[1] supplies the domain.
       char[] email1 = parts[0].toCharArray();
        // Stars every index from the last down to 2, so "abcdef@host" becomes "ab****@host", and a
        // local part of two characters or fewer stays unchanged.
        for(int i = email1.length-1 ; i>1 ;i--){
            email1[i]='*';
        }
        String maskedEmail = String.valueOf(email1)+"@"+parts[1];

        actVerifyEmailText.setText(getString(R.string.otp_sent_text)+" "+maskedEmail);
    }

    /**
     * The binding exposes this activity to the layout as verificationView.
     */
    private void setDataBinding() {
        ActivityEmailVerificationBinding verificationBinding = DataBindingUtil.setContentView(this,R.layout.activity_email_verification);
        verificationBinding.setVerificationView(this);
    }

    /**
     * Links each box to the next one, and the sixth box gets null, which makes its listener switch
     * the send button instead of moving focus.
     */
    private void setEditTextChangedListener() {
        setOnEditTextChangeListener(actEVEtOtpNum1, actEVEtOtpNum2);
        setOnEditTextChangeListener(actEVEtOtpNum2, actEVEtOtpNum3);
        setOnEditTextChangeListener(actEVEtOtpNum3, actEVEtOtpNum4);
        setOnEditTextChangeListener(actEVEtOtpNum4, actEVEtOtpNum5);
        setOnEditTextChangeListener(actEVEtOtpNum5, actEVEtOtpNum6);
        setOnEditTextChangeListener(actEVEtOtpNum6, null);
    }

    private void setOnClickOfButton() {
        tlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        actEVTvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResendBtnClick();
            }
        });
        activityVerificationTvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here keeps Back from returning to the verification screen.
                startActivity(new Intent(VerificationActivity.this,TreeActivity.class));
                finish();
            }
        });
    }

    /**
     * Keeps one character per box and lets only one box be editable at a time: a filled box passes
     * focus forward and disables itself, and the key listener on the next box passes focus back.
     */
    private void setOnEditTextChangeListener(final EditText editText1, final EditText editText2) {
        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A second character was typed into a filled box. Keeping the character at start
                // leaves the newly typed one: with "4" present, typing 7 gives "47", start 1, so
                // the box becomes "7". setText fires this listener again with length 1, which
                // moves focus on.
                if (s.length() > 1) {
                    // The sixth box instead keeps its first character when the new one is appended
                    // after it, so "47" stays "4".
                    if(editText2==null && start==1) {
                        editText1.setText(String.valueOf(s.charAt(0)));
                    }else{
                        editText1.setText(String.valueOf(s.charAt(start)));

                    }
                } else if (s.length() == 1) {
                    if (editText2 == null) {
                        editText1.setSelection(editText1.getText().toString().length());
                        actEVIvSend.setEnabled(true);
                        actEVIvSend.setAlpha(1);
                        return;
                    }
                    // The next box is enabled before requestFocus, because a disabled view cannot
                    // take focus.
                    editText2.setEnabled(true);
                    editText2.requestFocus();

                    if (!editText2.getText().toString().isEmpty())
                        editText2.setSelection(editText2.getText().toString().length());
                    // Disabling the filled box stops taps from jumping back into the middle of the
                    // code.
                    editText1.setEnabled(false);

                } else if(editText2 == null){
                    actEVIvSend.setEnabled(false);
                    actEVIvSend.setAlpha(0.5f);
                    return;
                }

                else
                    editText2.setEnabled(false);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (editText2 != null) {
            editText2.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Delete in an empty box moves back to the previous box and consumes the key.
                    // In a box that still holds a character it returns false, so the usual delete
                    // removes that character first.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (editText2.getText().toString().isEmpty()) {
                            editText1.setEnabled(true);
                            editText1.requestFocus();
                            editText1.setSelection(editText1.getText().toString().length());
                            editText2.setEnabled(false);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Counts down 60 seconds with one tick per second and shows the remaining seconds as mm:ss.
     * For example, 9500 ms gives 9, shown as "(00:09)", and 45000 ms gives "(00:45)".
     */
    private void startTimerForResendCode() {
        activityVerificationTvTimer.setVisibility(View.VISIBLE);
        resendTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                if(seconds<10)
                    activityVerificationTvTimer.setText("(00:0" +seconds +")");
                else
                    activityVerificationTvTimer.setText("(00:" +seconds +")");
            }

            @Override
            public void onFinish() {
                // When the count ends, the timer is hidden, resend is enabled again and the link
                // colour is restored from the light blue that onOtpSend set.
                activityVerificationTvTimer.setVisibility(View.GONE);
                actEVTvResend.setEnabled(true);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        actEVTvResend.setText(Html.fromHtml("<font color=\"#cccccc\" size=\"8\">"+"Haven't received code yet? "+"</font><font color=\"#0050ab\" size=\"12\"><b>Resend</b></font>",Html.FROM_HTML_MODE_LEGACY));
                    }else{
                        actEVTvResend.setText(Html.fromHtml("<font color=\"#cccccc\" size=\"8\">"+"Haven't received code yet? "+"</font><font color=\"#0050ab\" size=\"12\"><b>Resend</b></font>"));
                    }

            }
        }.start();
    }

    /**
     * getIntentData runs first so that isFromRegistration is set before initView reads it, and
     * initObjects runs before binding so the presenter exists before any click.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData(getIntent());
        initObjects();
        setDataBinding();
        initView();
        setData();
        setOnClickOfButton();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps onTick and onFinish from touching views after the screen is
        // gone.
        if (resendTimer != null)
            resendTimer.cancel();
        if (compositeDisposable != null)
            compositeDisposable.dispose();
        verificationPresenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus is reported on the box, but the elevation belongs to its parent card.
        changeElevationOfView((View) v.getParent(),hasFocus);

    }

    /**
     * Raises the card to 20 when its box gains focus and lowers it to 5 when the box loses focus.
     * Parents that are not a CardView are ignored.
     */
    private void changeElevationOfView(View view, boolean hasFocus) {
        if(view instanceof CardView) {
            if(hasFocus)
                ((CardView) view).setCardElevation(20);
            else
                ((CardView) view).setCardElevation(5);
        }
    }

    public String getOtp(){
        String otp = Utills.getEditTextString(actEVEtOtpNum1);
        otp = otp + Utills.getEditTextString(actEVEtOtpNum2);
        otp = otp + Utills.getEditTextString(actEVEtOtpNum3);
        otp = otp + Utills.getEditTextString(actEVEtOtpNum4);
        otp = otp + Utills.getEditTextString(actEVEtOtpNum5);
        otp = otp + Utills.getEditTextString(actEVEtOtpNum6);
        return otp;
    }

    /**
     * Called by the presenter after a successful resend. Resend stays disabled, with a paler link,
     * until the timer's onFinish turns it back on.
     */
    @Override
    public void onOtpSend() {
        actEVTvResend.setEnabled(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            actEVTvResend.setText(Html.fromHtml("<font color=\"#cccccc\" size=\"8\">"+"Haven't received code yet? "+"</font><font color=\"#cce4ff\" size=\"12\"><b>Resend</b></font>",Html.FROM_HTML_MODE_LEGACY));
        }else{
            actEVTvResend.setText(Html.fromHtml("<font color=\"#cccccc\" size=\"8\">"+"Haven't received code yet? "+"</font><font color=\"#cce4ff\" size=\"12\"><b>Resend</b></font>"));
        }
        showSnackBar(getString(R.string.code_resend_successfully));
        startTimerForResendCode();
    }

    @Override
    public void onResendBtnClick() {
        // The presenter builds the request from the stored user's token and id.
        verificationPresenter.resendEmail(email);
    }

    @Override
    public void onSendBtnClick() {
        // The keyboard is hidden first so the snackbar is not covered by it.
        Utills.hideKeyboard(this);
        if(checkValidation())
        verificationPresenter.verifyEmail(email,getOtp());
        else
        showSnackBar(getString(R.string.verification_code_validation));
    }

    @Override
    public void onVerified() {

        SharedPref.getInstance().setUserVerified(true);
        // getCallingActivity is null when this screen was started with startActivity instead of
        // for a result.
        if(isFromRegistration || getCallingActivity()==null){
            startActivity(new Intent(this,TreeActivity.class));
        }else{
            // Result code 204 reports success to the screen waiting for it; after registration, or
            // when no screen waits (login and splash have finished), the tree screen opens instead.
            setResult(204);
        }
        // Both branches finish, so the verification screen leaves the back stack once the code is
        // accepted.
        finish();
    }

    @Override
    public void showSnackBar(String message) {

        // The presenter passes null on a network error, and that null is shown as the generic
        // "something went wrong" text.
        Utills.showSnackbar(this,actVerifyRoot,message==null?getString(R.string.something_went_wrong):message);
    }
}
