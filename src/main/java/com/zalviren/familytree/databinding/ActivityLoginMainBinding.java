/*
 * Base binding for the login form layout. It holds one final reference to each view of that layout
 * and the loginView variable that receives click events. The static inflate and bind factories all
 * resolve to R.layout.activity_login_main, either with the default DataBindingComponent or with
 * one the caller gives. A subclass supplies setLoginView and the actual view lookup, passing the
 * found views into the protected constructor.
 */
package com.zalviren.familytree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalviren.familytree.login.LoginContract;

public abstract class ActivityLoginMainBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView alBtFb;
    /**
     * The Facebook SDK login button is kept as its own type so that callers can configure it
     * without a cast.
     */
    @NonNull
    public final com.facebook.login.widget.LoginButton alFbBtLogin;
    @NonNull
    public final android.widget.ImageView alIbFacebook;
    @NonNull
    public final android.widget.LinearLayout llFacebookLogin;
    @NonNull
    public final androidx.cardview.widget.CardView loginCardEmail;
    @NonNull
    public final androidx.cardview.widget.CardView loginCardPassword;
    @NonNull
    public final android.widget.EditText loginEdtEmail;
    @NonNull
    public final android.widget.EditText loginEdtPassword;
    @NonNull
    public final android.widget.ImageView loginIv;
    @NonNull
    public final android.widget.ImageView loginTvAppIcon;
    @NonNull
    public final android.widget.TextView loginTvForgotPswd;
    @NonNull
    public final android.widget.TextView loginTvLabel;
    @NonNull
    public final android.widget.TextView loginTvOrLabel;
    @NonNull
    public final android.widget.TextView textView;
    // variables
    @Bindable
    protected LoginContract.LoginView mLoginView;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks, and each view
     * argument comes from the subclass's mapped bindings array.
     */
    protected ActivityLoginMainBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView alBtFb
        , com.facebook.login.widget.LoginButton alFbBtLogin
        , android.widget.ImageView alIbFacebook
        , android.widget.LinearLayout llFacebookLogin
        , androidx.cardview.widget.CardView loginCardEmail
        , androidx.cardview.widget.CardView loginCardPassword
        , android.widget.EditText loginEdtEmail
        , android.widget.EditText loginEdtPassword
        , android.widget.ImageView loginIv
        , android.widget.ImageView loginTvAppIcon
        , android.widget.TextView loginTvForgotPswd
        , android.widget.TextView loginTvLabel
        , android.widget.TextView loginTvOrLabel
        , android.widget.TextView textView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.alBtFb = alBtFb;
        this.alFbBtLogin = alFbBtLogin;
        this.alIbFacebook = alIbFacebook;
        this.llFacebookLogin = llFacebookLogin;
        this.loginCardEmail = loginCardEmail;
        this.loginCardPassword = loginCardPassword;
        this.loginEdtEmail = loginEdtEmail;
        this.loginEdtPassword = loginEdtPassword;
        this.loginIv = loginIv;
        this.loginTvAppIcon = loginTvAppIcon;
        this.loginTvForgotPswd = loginTvForgotPswd;
        this.loginTvLabel = loginTvLabel;
        this.loginTvOrLabel = loginTvOrLabel;
        this.textView = textView;
    }

    /**
     * The implementation stores the value, marks its dirty bit, notifies property id 4 and
     * requests a rebind.
     */
    public abstract void setLoginView(@Nullable LoginContract.LoginView LoginView);

    @Nullable
    public LoginContract.LoginView getLoginView() {
        // Returns the last value passed to setLoginView, or null before the first call.
        return mLoginView;
    }

    @NonNull
    public static ActivityLoginMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the default binding component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLoginMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent component) {
        // With attachToRoot true, the inflated layout is added to root; with false, root only
        // supplies layout parameters, and the caller adds the view later.
        return androidx.databinding.DataBindingUtil.<ActivityLoginMainBinding>inflate(inflater, com.zalviren.familytree.R.layout.activity_login_main, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityLoginMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLoginMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent component) {
        // With no parent, the root view's layout parameters come only from the layout file and are
        // not adjusted for a container.
        return androidx.databinding.DataBindingUtil.<ActivityLoginMainBinding>inflate(inflater, com.zalviren.familytree.R.layout.activity_login_main, null, false, component);
    }

    public static ActivityLoginMainBinding bind(@NonNull View view) {
        // Binds to a view that is already inflated, using the default component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static ActivityLoginMainBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        // The view must come from the activity_login_main layout for the cast to this type to
        // hold.
        return (ActivityLoginMainBinding)bind(component, view, com.zalviren.familytree.R.layout.activity_login_main);
    }
}
