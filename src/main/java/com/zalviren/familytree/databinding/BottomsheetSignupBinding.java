/*
 * Declares the typed handle for the signup bottom sheet layout. It holds final references to the
 * layout's scroll view, labels, edit texts and signup button, keeps the bound
 * SignupContract.SignupView, and offers static inflate and bind factories. Every factory resolves
 * to DataBindingUtil with R.layout.bottomsheet_signup and casts the result to this type.
 * setSignupView is abstract, so the concrete subclass decides how storing the view schedules a
 * rebind.
 */
package com.zalviren.familytree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalviren.familytree.R;
import com.zalviren.familytree.signup.SignupContract;

public abstract class BottomsheetSignupBinding extends ViewDataBinding {
  /**
   * Each view field is set once in the constructor from the view the subclass mapped for it.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView signupBirthdateLabel;

  @NonNull
  public final Button signupBtn;

  @NonNull
  public final TextView signupConfPasswordLabel;

  @NonNull
  public final EditText signupEdtBirthdate;

  @NonNull
  public final EditText signupEdtConfPassword;

  @NonNull
  public final EditText signupEdtEmail;

  @NonNull
  public final EditText signupEdtFirstName;

  @NonNull
  public final EditText signupEdtLastName;

  @NonNull
  public final EditText signupEdtPassword;

  @NonNull
  public final TextView signupEmailLabel;

  @NonNull
  public final TextView signupFirstNameLabel;

  @NonNull
  public final TextView signupLastNameLabel;

  @NonNull
  public final ConstraintLayout signupLayout;

  @NonNull
  public final TextView signupPasswordLabel;

  @NonNull
  public final TextView signupTvLabel;

  @NonNull
  public final TextView signupTvLogin;

  @Bindable
  protected SignupContract.SignupView mSignupView;

  /**
   * _localFieldCount is the number of observable fields the subclass watches. The view parameters
   * must arrive in exactly this order, since the subclass passes them positionally after casting
   * them from its bindings array.
   */
  protected BottomsheetSignupBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ScrollView scrollView, TextView signupBirthdateLabel, Button signupBtn,
      TextView signupConfPasswordLabel, EditText signupEdtBirthdate, EditText signupEdtConfPassword,
      EditText signupEdtEmail, EditText signupEdtFirstName, EditText signupEdtLastName,
      EditText signupEdtPassword, TextView signupEmailLabel, TextView signupFirstNameLabel,
      TextView signupLastNameLabel, ConstraintLayout signupLayout, TextView signupPasswordLabel,
      TextView signupTvLabel, TextView signupTvLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollView = scrollView;
    this.signupBirthdateLabel = signupBirthdateLabel;
    this.signupBtn = signupBtn;
    this.signupConfPasswordLabel = signupConfPasswordLabel;
    this.signupEdtBirthdate = signupEdtBirthdate;
    this.signupEdtConfPassword = signupEdtConfPassword;
    this.signupEdtEmail = signupEdtEmail;
    this.signupEdtFirstName = signupEdtFirstName;
    this.signupEdtLastName = signupEdtLastName;
    this.signupEdtPassword = signupEdtPassword;
    this.signupEmailLabel = signupEmailLabel;
    this.signupFirstNameLabel = signupFirstNameLabel;
    this.signupLastNameLabel = signupLastNameLabel;
    this.signupLayout = signupLayout;
    this.signupPasswordLabel = signupPasswordLabel;
    this.signupTvLabel = signupTvLabel;
    this.signupTvLogin = signupTvLogin;
  }

  /**
   * Abstract so the subclass can record a dirty bit and request a rebind along with storing the
   * value.
   */
  public abstract void setSignupView(@Nullable SignupContract.SignupView signupView);

  @Nullable
  public SignupContract.SignupView getSignupView() {
    return mSignupView;
  }

  @NonNull
  public static BottomsheetSignupBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the component registered with DataBindingUtil.setDefaultComponent, which is null when
    // none was set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BottomsheetSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form; when attachToRoot is true the new view is added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BottomsheetSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (BottomsheetSignupBinding) DataBindingUtil.inflate(inflater, R.layout.bottomsheet_signup, root, attachToRoot, component);
  }

  @NonNull
  public static BottomsheetSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // No parent is given, so the XML root's layout params are not resolved against a container and
    // the view is returned detached.
    return (BottomsheetSignupBinding) DataBindingUtil.inflate(inflater, R.layout.bottomsheet_signup, null, false, component);
  }

  public static BottomsheetSignupBinding bind(@NonNull View view) {
    // Wraps an already inflated view instead of inflating a new one; the view must be the root of
    // bottomsheet_signup.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static BottomsheetSignupBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // This calls ViewDataBinding's protected static bind(component, view, layoutId), not the
    // two-argument overload above, so there is no recursion.
    return (BottomsheetSignupBinding)bind(component, view, R.layout.bottomsheet_signup);
  }
}
