/*
 * Exposes the login screen's layout as three final fields. Two are bindings for layouts included
 * inside it, the main login content and the sign-up bottom sheet, and the third is the root
 * CoordinatorLayout. The constructor stores them and registers each included binding with this
 * one. The static inflate and bind methods go through DataBindingUtil with R.layout.activity_login
 * and cast the result to this type.
 */
package com.zalviren.familytree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalviren.familytree.R;

public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final ActivityLoginMainBinding loginMainLayout;

  @NonNull
  public final CoordinatorLayout loginRoot;

  @NonNull
  public final BottomsheetSignupBinding signupMainLayout;

  /**
   * A subclass passes the two included bindings and the root view here, in this order.
   */
  protected ActivityLoginBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ActivityLoginMainBinding loginMainLayout, CoordinatorLayout loginRoot,
      BottomsheetSignupBinding signupMainLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginMainLayout = loginMainLayout;
    // setContainedBinding makes this binding the container of the included one; it is repeated
    // below for the sign-up binding so both children are linked.
    setContainedBinding(this.loginMainLayout);
    this.loginRoot = loginRoot;
    this.signupMainLayout = signupMainLayout;
    setContainedBinding(this.signupMainLayout);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (ActivityLoginBinding) DataBindingUtil.inflate(inflater, R.layout.activity_login, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent and attach false leave the inflated root unattached.
    return (ActivityLoginBinding) DataBindingUtil.inflate(inflater, R.layout.activity_login, null, false, bindingComponent);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityLoginBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of activity_login for the cast to hold.
    return (ActivityLoginBinding)bind(bindingComponent, view, R.layout.activity_login);
  }
}
