/*
 * Exposes the views of the email verification layout as final fields, plus one bindable
 * VerificationView variable that a subclass sets. The layout has six card and edit-text pairs for
 * the code digits, send and resend controls, a timer, a skip label and a root ConstraintLayout.
 * The static inflate and bind methods all end in DataBindingUtil with
 * R.layout.activity_email_verification. They cast the result to this type, and the overloads
 * without a component use the default component. A concrete subclass supplies the views to the
 * constructor and implements setVerificationView.
 */
package com.zalviren.familytree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalviren.familytree.R;
import com.zalviren.familytree.emailverification.VerificationContract;

/**
 * The class is abstract; setVerificationView has no body here, so an instance comes from a
 * subclass, reached through the factories below.
 */
public abstract class ActivityEmailVerificationBinding extends ViewDataBinding {
  /**
   * Every view field is final and assigned once in the constructor, so the same view objects are
   * returned for the binding's whole life.
   */
  @NonNull
  public final CardView actEVCvOtpNum1;

  @NonNull
  public final CardView actEVCvOtpNum2;

  @NonNull
  public final CardView actEVCvOtpNum3;

  @NonNull
  public final CardView actEVCvOtpNum4;

  @NonNull
  public final CardView actEVCvOtpNum5;

  @NonNull
  public final CardView actEVCvOtpNum6;

  /**
   * The edit texts run 1 to 6 alongside the card views of the same number, one pair per digit
   * slot.
   */
  @NonNull
  public final EditText actEVEtOtpNum1;

  @NonNull
  public final EditText actEVEtOtpNum2;

  @NonNull
  public final EditText actEVEtOtpNum3;

  @NonNull
  public final EditText actEVEtOtpNum4;

  @NonNull
  public final EditText actEVEtOtpNum5;

  @NonNull
  public final EditText actEVEtOtpNum6;

  @NonNull
  public final View actEVHeader;

  @NonNull
  public final Button actEVIvSend;

  @NonNull
  public final TextView actEVTvOtpLabel;

  @NonNull
  public final TextView actEVTvResend;

  @NonNull
  public final TextView actVerifyEmailText;

  @NonNull
  public final ConstraintLayout actVerifyRoot;

  @NonNull
  public final TextView activityVerificationTvSkip;

  @NonNull
  public final TextView activityVerificationTvTimer;

  @Bindable
  protected VerificationContract.VerificationView mVerificationView;

  /**
   * The arguments must arrive in exactly this order; a subclass that passes them shifted would put
   * views in the wrong fields or fail a cast. _localFieldCount is handed unchanged to
   * ViewDataBinding.
   */
  protected ActivityEmailVerificationBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      CardView actEVCvOtpNum1, CardView actEVCvOtpNum2, CardView actEVCvOtpNum3,
      CardView actEVCvOtpNum4, CardView actEVCvOtpNum5, CardView actEVCvOtpNum6,
      EditText actEVEtOtpNum1, EditText actEVEtOtpNum2, EditText actEVEtOtpNum3,
      EditText actEVEtOtpNum4, EditText actEVEtOtpNum5, EditText actEVEtOtpNum6, View actEVHeader,
      Button actEVIvSend, TextView actEVTvOtpLabel, TextView actEVTvResend,
      TextView actVerifyEmailText, ConstraintLayout actVerifyRoot,
      TextView activityVerificationTvSkip, TextView activityVerificationTvTimer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actEVCvOtpNum1 = actEVCvOtpNum1;
    this.actEVCvOtpNum2 = actEVCvOtpNum2;
    this.actEVCvOtpNum3 = actEVCvOtpNum3;
    this.actEVCvOtpNum4 = actEVCvOtpNum4;
    this.actEVCvOtpNum5 = actEVCvOtpNum5;
    this.actEVCvOtpNum6 = actEVCvOtpNum6;
    this.actEVEtOtpNum1 = actEVEtOtpNum1;
    this.actEVEtOtpNum2 = actEVEtOtpNum2;
    this.actEVEtOtpNum3 = actEVEtOtpNum3;
    this.actEVEtOtpNum4 = actEVEtOtpNum4;
    this.actEVEtOtpNum5 = actEVEtOtpNum5;
    this.actEVEtOtpNum6 = actEVEtOtpNum6;
    this.actEVHeader = actEVHeader;
    this.actEVIvSend = actEVIvSend;
    this.actEVTvOtpLabel = actEVTvOtpLabel;
    this.actEVTvResend = actEVTvResend;
    this.actVerifyEmailText = actVerifyEmailText;
    this.actVerifyRoot = actVerifyRoot;
    this.activityVerificationTvSkip = activityVerificationTvSkip;
    this.activityVerificationTvTimer = activityVerificationTvTimer;
  }

  /**
   * Returns null until setVerificationView has been called.
   */
  @Nullable
  public VerificationContract.VerificationView getVerificationView() {
    return mVerificationView;
  }

  /**
   * An implementation must store the value in mVerificationView, or the getter will not see it.
   */
  public abstract void setVerificationView(@Nullable
      VerificationContract.VerificationView verificationView);

  @NonNull
  public static ActivityEmailVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityEmailVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast holds because the layout id given is this binding's own layout.
    return (ActivityEmailVerificationBinding) DataBindingUtil.inflate(inflater, R.layout.activity_email_verification, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityEmailVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityEmailVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and attach false, the inflated root is not added to any view group.
    return (ActivityEmailVerificationBinding) DataBindingUtil.inflate(inflater, R.layout.activity_email_verification, null, false, bindingComponent);
  }

  public static ActivityEmailVerificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityEmailVerificationBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // The view passed must be the root of activity_email_verification for the cast to hold.
    return (ActivityEmailVerificationBinding)bind(bindingComponent, view, R.layout.activity_email_verification);
  }
}
