/*
 * Login screen that holds email/password login, Facebook login, a sign-up form in a bottom sheet
 * and a forgot-password bottom-sheet dialog. Button events arrive as LoginView and SignupView
 * methods. They are checked for connectivity and handed to the login or sign-up presenter, and the
 * presenters report back through the same interfaces. Both presenters are attached in onCreate and
 * share one CompositeDisposable. A successful email login leads to a verification check, which
 * then opens either the tree screen or the verification screen. Each of those two paths finishes
 * this activity.
 */
package com.zalviren.familytree.login;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.databinding.ActivityLoginBinding;
import com.zalviren.familytree.emailverification.VerificationActivity;
import com.zalviren.familytree.signup.SignupContract;
import com.zalviren.familytree.signup.SignupPresenterImpl;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.zalviren.familytree.utils.CustomProgressDialog;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Implements the focus listener so form cards can lift on focus, plus the login and sign-up view
 * contracts that the presenters call into.
 */
public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener,LoginContract.LoginView,SignupContract.SignupView {
    /**
     * Parent view for every snackbar and error message shown on this screen.
     */
    ViewGroup rootLayout;
    private EditText mLoginEdtEmail;
    private EditText mLoginEdtPassword;
    private LoginButton mAlFbBtLogin;
    /**
     * Created in initFacebookSignIn and fed by onActivityResult, so the callback registered on the
     * Facebook button can receive the login outcome.
     */
    private CallbackManager callbackManager;
    private View mSignupLayout;
    /**
     * Controls the sign-up sheet: expanded shows the form, collapsed leaves the login form in
     * front, and the back button also reads its state.
     */
    private BottomSheetBehavior behavior;
    private TextView mSignupTvLabel;
    private TextView mSignupTvLogin;
    private EditText mSignupEdtEmail;
    private EditText mSignupEdtFirstName;
    private EditText mSignupEdtLastName;
    private EditText mSignupEdtBirthdate;
    private EditText mSignupEdtPassword;
    private EditText mSignupEdtConfPassword;
    FamilyTreeDb dbObject;
    /**
     * One disposable shared by both presenters, created in initObjects.
     */
    CompositeDisposable compositeDisposable;
    LoginContract.LoginPresenter<LoginContract.LoginView> loginPresenter;
    SignupContract.SignupPresenter<SignupContract.SignupView> signupPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenters are built and attached before anything else, so view callbacks never find
        // them null.
        initObjects();
        // Sets the content view; initView's findViewById calls would return null if this ran after
        // it.
        setDataBinding();
        initView();
        initFacebookSignIn();
        // The listener setup calls below use fields and the sheet behavior assigned in initView,
        // so they must come after it.
        setOnClickListner();
        setBottomSheetCallBack();
        setFocusChangeListner();
        setOnTouchListner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view from the login presenter and drops the reference to it.
        loginPresenter.onDetach();
        loginPresenter = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook SDK; without this the callback registered in
        // performFacebookLogin would never receive onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void initObjects() {
        dbObject = new FamilyTreeDb(this);
        compositeDisposable = new CompositeDisposable();
        // The login presenter gets the database as well as the shared disposable; the sign-up
        // presenter gets only the disposable.
        loginPresenter = new LoginPresenterImpl<>(compositeDisposable,dbObject);
        // Attaching hands this activity to the presenter as the view it reports back to.
        loginPresenter.onAttach(this);
        signupPresenter = new SignupPresenterImpl<>(compositeDisposable);
        signupPresenter.onAttach(this);
    }

    private void initView() {
       rootLayout = findViewById(R.id.login_root);
       mLoginEdtEmail = (EditText) findViewById(R.id.login_edt_email);
       mLoginEdtPassword = (EditText) findViewById(R.id.login_edt_password);
       mAlFbBtLogin = (LoginButton) findViewById(R.id.alFbBtLogin);
       mSignupLayout = findViewById(R.id.signup_main_layout);
       mSignupTvLabel = (TextView) findViewById(R.id.signup_tv_label);
       mSignupEdtEmail = (EditText) findViewById(R.id.signup_edt_email);
       mSignupEdtFirstName = (EditText) findViewById(R.id.signup_edt_first_name);
       mSignupEdtLastName = (EditText) findViewById(R.id.signup_edt_last_name);
       mSignupEdtBirthdate = (EditText) findViewById(R.id.signup_edt_birthdate);
       mSignupEdtPassword = (EditText) findViewById(R.id.signup_edt_password);
       mSignupEdtConfPassword = (EditText) findViewById(R.id.signup_edt_conf_password);
       mSignupTvLogin = (TextView) findViewById(R.id.signup_tv_login);
       // BottomSheetBehavior.from needs the sign-up layout to carry a bottom-sheet behavior inside
       // a CoordinatorLayout, or it throws.
       behavior = BottomSheetBehavior.from(mSignupLayout);
       // The HTML markup renders the trailing "Login" bold and blue; tapping this text collapses
       // the sheet.
       mSignupTvLogin.setText(Html.fromHtml("Already a member ? " +"<b><font color=\'#2196F3\'>Login</font></b>"));
        // Starts with the shadow background that matches the collapsed state; onStateChanged swaps
        // it later.
        mSignupLayout.setBackgroundResource(R.drawable.shadow_white_bg);
    }

    private void initFacebookSignIn() {
        callbackManager = CallbackManager.Factory.create();
        AppEventsLogger.activateApp(getApplication());
    }


    /**
     * Sets read permissions and registers the result callback on the Facebook button, but does not
     * start the login itself. Clicking the button, for example through performFbBtnClick, starts
     * it.
     */
    private void performFacebookLogin() {
        if (ConnectivityReceiver.isConnected()) {
            mAlFbBtLogin.setReadPermissions(Arrays.asList("email", "user_birthday","public_profile", "public_profile"));
            // Callback registration
            mAlFbBtLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult loginResult) {
                    // On success the user details are requested, the access token is saved in
                    // SharedPref, and the same token is passed to handleFbTokenForFirebaseAuth.
                    loginPresenter.getFacebookUserDetail(loginResult);
                    SharedPref.getInstance().setFbAccessToken(loginResult.getAccessToken().getToken());
                    loginPresenter.handleFbTokenForFirebaseAuth(loginResult.getAccessToken().getToken());
                }

                @Override
                public void onCancel() {
                        // A cancelled login only closes the progress dialog and shows no message.
                        CustomProgressDialog.getInstance(LoginActivity.this).dismiss();
                       }
                @Override
                public void onError(FacebookException error) {
                    // Errors close the progress dialog, are logged, and are reported through
                    // Config's exception tracking.
                    CustomProgressDialog.getInstance(LoginActivity.this).dismiss();
                    Log.e("FBError", error.getMessage());
                    Config.getInstance().trackException(error);
                }
            });
        }
        else
            Utills.showSnackbar(this,rootLayout,getString(R.string.no_internet));
    }

    /**
     * Only CardView parents react: focus raises elevation to 20, losing focus drops it to 5, and
     * any other parent type is left alone.
     */
    private void changeElevationOfView(View view, boolean hasFocus) {
        if(view instanceof CardView) {
            if (hasFocus)
                ((CardView) view).setCardElevation(20);
            else
                ((CardView) view).setCardElevation(5);
        }
    }

    private void setOnClickListner() {
        mSignupTvLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        mSignupTvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
    }

    private void setDataBinding() {
        // Inflates the layout and sets it as the content view in one step, returning the generated
        // binding.
        ActivityLoginBinding activityLoginBinding = DataBindingUtil.setContentView(this,R.layout.activity_login);
        // The included login and sign-up layouts receive this activity as their view variable, so
        // their bound actions reach the LoginView and SignupView methods.
        activityLoginBinding.loginMainLayout.setLoginView(this);
        activityLoginBinding.signupMainLayout.setSignupView(this);
    }


    private void setBottomSheetCallBack() {
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Only the fully expanded sheet gets a plain white background. Every other state,
                // including dragging and settling, hides the keyboard and restores the shadow.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    mSignupLayout.setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.white_color));
                } else {
                    Utills.hideKeyboard(LoginActivity.this);
                    mSignupLayout.setBackgroundResource(R.drawable.shadow_white_bg);
                }

            }


            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded sign-up sheet; the activity closes only when the sheet
        // is not expanded.
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        else
            super.onBackPressed();
    }

    @Override
    public void performFbBtnClick() {
        // A programmatic click on the LoginButton starts the Facebook flow with the permissions
        // and callback set in performFacebookLogin.
        mAlFbBtLogin.performClick();
    }

    @Override
    public void onFacbookLoginBtnClick() {
        Utills.hideKeyboard(this);
        // Runs before the connectivity check, so tables are dropped even when the device is
        // offline.
        loginPresenter.dropAllTables();
        if (ConnectivityReceiver.isConnected())
            performFacebookLogin();
        else
            Utills.showSnackbar(this,rootLayout,getString(R.string.no_internet));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // v is the focused EditText; its parent is passed, so a field lifts only when it sits
        // directly inside a CardView.
        changeElevationOfView((View) v.getParent(),hasFocus);
    }

    @Override
    public void onForgotPasswordClick() {
        showBottomSheetDialog();
    }

    @Override
    public void onUserNotVerified() {
        startActivity(new Intent(LoginActivity.this,VerificationActivity.class));
        // Finishing removes the login screen from the back stack, so back from the next screen
        // does not return here.
        finish();
    }

    @Override
    public void onUserVerified() {
        // Flags this launch as coming from login under the key held in R.string.is_from_login.
        startActivity(new Intent(LoginActivity.this,TreeActivity.class).putExtra(getString(R.string.is_from_login),true));
        finish();
    }



    @Override
    public void onLoginBtnClick() {
        Utills.hideKeyboard(this);
        // When offline, no login request is made and only the no_internet snackbar appears.
        if (ConnectivityReceiver.isConnected())
            loginPresenter.attemptLogin(mLoginEdtEmail.getText().toString(), mLoginEdtPassword.getText().toString());
        else
            Utills.showSnackbar(this, rootLayout, getString(R.string.no_internet));
    }

    /**
     * The birthdate field's text, as set by the date picker, is sent with the other fields.
     */
    @Override
    public void onSignupBtnClick() {
        // Sends the raw field texts, including the confirm-password text, plus the app version as
        // the last argument.
        signupPresenter.attemptSignup(mSignupEdtEmail.getText().toString(),mSignupEdtFirstName.getText().toString(),mSignupEdtLastName.getText().toString(),
                mSignupEdtBirthdate.getText().toString(),mSignupEdtPassword.getText().toString(),mSignupEdtConfPassword.getText().toString(), Utills.getAppVersion(this));
    }

    @Override
    public void onLoginSuccess() {
        // Records the last-used date before verification starts; the two navigation outcomes this
        // view offers are onUserVerified and onUserNotVerified.
        loginPresenter.setLastUsedDate();
        loginPresenter.userVerification();
    }

    @Override
    public void onSignupSuccess() {
        loginPresenter.setLastUsedDate();
        // After sign-up the screen goes straight to verification with the is_from_register flag,
        // without calling userVerification.
        startActivity(new Intent(this,VerificationActivity.class).putExtra(getString(R.string.is_from_register),true));
        finish();
    }

    @Override
    public void showSnackBar(String message) {
         // A null message falls back to the something_went_wrong string.
         Utills.showSnackbar(this,rootLayout,message == null? getString(R.string.something_went_wrong):message);
    }

    @Override
    public void onLoginError(int error, String errorMessage) {
        Utills.showErrorMessage(error,errorMessage,rootLayout,this);
        // Logs out of the Facebook LoginManager on every login error, so a Facebook session does
        // not outlive a failed login.
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onSignupError(int error, String errorMessage) {
        Utills.showErrorMessage(error,errorMessage,rootLayout,this);
    }

    @Override
    public void onValidationError(int error) {
        Utills.showValidationErrorMessage(error,rootLayout,this);
    }

    /* ******************** Bottom sheet for forgot password dialog ***************** */
    public void showBottomSheetDialog() {
        // The dialog owns its own disposable, separate from the activity's, so its reset request
        // can be disposed when only the dialog closes.
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog_forgot_pw, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        EditText etEmail = dialog.findViewById(R.id.forgot_pw_edt_email);
        Button btReset = dialog.findViewById(R.id.forgot_pw_bt_reset);
        TextView tvMessage = dialog.findViewById(R.id.forgot_pw_tv_message);
        ProgressBar progressBar = dialog.findViewById(R.id.forgot_pw_progress);
        btReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button doubles as Done: after a successful reset its text becomes
                // R.string.done, and a click matching that text (ignoring case) closes the dialog
                // instead of sending another request.
                if(btReset.getText().toString().equalsIgnoreCase(getString(R.string.done)))
                    dialog.dismiss();
                else {
                    // The three listener callbacks below drive the dialog's loading, error and
                    // success states.
                    loginPresenter.forgotPassword(Utills.getEditTextString(etEmail), new ResetPasswordListener() {
                        @Override
                        public void showLoading() {
                            progressBar.setVisibility(View.VISIBLE);
                            tvMessage.setText(getString(R.string.requesting_for_reset_pw));
                            tvMessage.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.colorPrimary));
                            // Disabling and fading the button blocks repeat submissions while a
                            // request is in flight.
                            btReset.setEnabled(false);
                            btReset.setAlpha(0.5f);
                        }

                        @Override
                        public void onError(String message) {
                            progressBar.setVisibility(View.GONE);
                            tvMessage.setText(message);
                            tvMessage.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.red_color));
                            // The button is enabled again after an error so the user can retry.
                            btReset.setEnabled(true);
                            btReset.setAlpha(1f);
                        }

                        @Override
                        public void onPasswordReset(String message) {
                            progressBar.setVisibility(View.GONE);
                            tvMessage.setText(message);
                            tvMessage.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.request_sent));
                            btReset.setEnabled(true);
                            btReset.setAlpha(1f);
                            // Switching the label to done is what makes the next click dismiss the
                            // dialog.
                            btReset.setText(getString(R.string.done));
                        }
                    }, compositeDisposable);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Fires on any dismissal, whether by Done, swipe or outside tap, disposing
                // whatever the presenter added to this dialog's disposable.
                compositeDisposable.dispose();
            }
        });
        dialog.show();
    }

    private void setFocusChangeListner() {
        // All eight form fields share this activity as their focus listener, which drives the card
        // elevation.
        mLoginEdtPassword.setOnFocusChangeListener(this);
        mLoginEdtEmail.setOnFocusChangeListener(this);
        mSignupEdtEmail.setOnFocusChangeListener(this);
        mSignupEdtFirstName.setOnFocusChangeListener(this);
        mSignupEdtLastName.setOnFocusChangeListener(this);
        mSignupEdtConfPassword.setOnFocusChangeListener(this);
        mSignupEdtPassword.setOnFocusChangeListener(this);
        mSignupEdtBirthdate.setOnFocusChangeListener(this);
    }

    /**
     * The forgot-password dialog implements this contract to switch between loading, error and
     * success states.
     */
    public interface  ResetPasswordListener{
        void showLoading();
        void onError(String message);
        void onPasswordReset(String message);
    }

    private void setOnTouchListner() {
        mSignupEdtBirthdate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lift opens the picker. Returning true consumes that event, so the
                // field's own touch handling never runs; other actions return false and pass
                // through.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Utills.hideKeyboard(LoginActivity.this);
                    int mYear;
                    int mMonth;
                    int mDay;
                    // The picker always opens at today's date, not at the date already in the
                    // field.
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    // Launch Date Picker Dialog
                    DatePickerDialog datePickerDialog = new DatePickerDialog(LoginActivity.this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    // DatePicker months are zero-based, so one is added; picking
                                    // March gives monthOfYear 2, and 3 is passed to
                                    // getSelectedDate.
                                    mSignupEdtBirthdate.setText(Utills.getSelectedDate(year,monthOfYear+1,dayOfMonth));
                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                    return true;
                }
                return false;
            }
       });
    }
}
