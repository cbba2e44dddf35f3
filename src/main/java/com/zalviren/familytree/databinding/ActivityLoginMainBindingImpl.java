/*
 * Routes clicks on four views of the login form to the LoginView variable. The constructor maps 15
 * binding slots, keeps the four clickable views, and builds one OnClickListener per source id 1 to
 * 4, each calling back into _internalCallbackOnClick. executeBindings attaches those listeners
 * only when the full-invalidation bit 0x2 is set. setLoginView only sets bit 0x1, because each
 * click reads mLoginView afresh and the listeners never need to be reattached. The layout has no
 * observable fields, so onFieldChange always returns false.
 */
package com.zalviren.familytree.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.familytree.login.LoginContract;

public class ActivityLoginMainBindingImpl extends ActivityLoginMainBinding implements com.zalviren.familytree.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without a binding expression are looked up by id into slots 5 to 14; slots 0 to 4
        // are the root and the four tagged clickable views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zalviren.familytree.R.id.login_tv_app_icon, 5);
        sViewsWithIds.put(com.zalviren.familytree.R.id.login_card_email, 6);
        sViewsWithIds.put(com.zalviren.familytree.R.id.login_edt_email, 7);
        sViewsWithIds.put(com.zalviren.familytree.R.id.login_card_password, 8);
        sViewsWithIds.put(com.zalviren.familytree.R.id.login_edt_password, 9);
        sViewsWithIds.put(com.zalviren.familytree.R.id.alIbFacebook, 10);
        sViewsWithIds.put(com.zalviren.familytree.R.id.alBtFb, 11);
        sViewsWithIds.put(com.zalviren.familytree.R.id.login_tv_label, 12);
        sViewsWithIds.put(com.zalviren.familytree.R.id.textView, 13);
        sViewsWithIds.put(com.zalviren.familytree.R.id.login_tv_or_label, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // callback impls
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback3;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ActivityLoginMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen slots, indices 0 to 14, cover the root, the four clickable views and the ten
        // id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityLoginMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is zero: no observable object is watched, which is why
        // onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[11]
            , (com.facebook.login.widget.LoginButton) bindings[1]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[9]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            );
        // Only the views mapped by tag (slots 1 to 4 and the root) have their tags cleared here;
        // mapBindings has already located them.
        this.alFbBtLogin.setTag(null);
        this.llFacebookLogin.setTag(null);
        this.loginIv.setTag(null);
        this.loginTvForgotPswd.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.zalviren.familytree.generated.callback.OnClickListener(this, 1);
        mCallback5 = new com.zalviren.familytree.generated.callback.OnClickListener(this, 4);
        mCallback4 = new com.zalviren.familytree.generated.callback.OnClickListener(this, 3);
        mCallback3 = new com.zalviren.familytree.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the bit with no variable behind it, so it marks a full rebind that
                // reattaches the listeners.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the id of the loginView variable
        if (4 == variableId) {
            setLoginView((LoginContract.LoginView) variable);
        }
        else {
            // Unknown ids are reported back as not set, so the caller can tell this binding has no
            // such variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setLoginView(@Nullable LoginContract.LoginView LoginView) {
        // For example, after the first pass has cleared the flags, this call leaves dirtyFlags at
        // 0x1, and executeBindings then skips the listener block, since clicks already read the
        // new value from this field.
        this.mLoginView = LoginView;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property id 4 matches the loginView id checked in setVariable; notifyPropertyChanged
        // tells any observers registered on this binding.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoginContract.LoginView loginView = mLoginView;

        // Listeners are attached only on a full invalidation, that is, once after construction or
        // after a later invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {

            this.alFbBtLogin.setOnClickListener(mCallback2);
            this.llFacebookLogin.setOnClickListener(mCallback3);
            this.loginIv.setOnClickListener(mCallback4);
            this.loginTvForgotPswd.setOnClickListener(mCallback5);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        LoginContract.LoginView loginView = mLoginView;
        boolean loginViewJavaLangObjectNull = false;
        boolean loginViewJavaLangObjectNotNull = false;
        LoginContract.LoginView loginView1 = mLoginView;
        LoginContract.LoginView loginView2 = mLoginView;



        // sourceId is the number given to the listener in the constructor, and a null loginView
        // turns every click into a no-op.
        switch(sourceId) {
            case 1: {
                // loginView.onFacbookLoginBtnClick()


                    // loginView != null
                    loginViewJavaLangObjectNotNull = (loginView2) != (null);
                if (loginViewJavaLangObjectNotNull) {



                    loginView2.onFacbookLoginBtnClick();
                }
                break;
            }
            case 4: {
                // loginView.onForgotPasswordClick()


                    // loginView != null
                    loginViewJavaLangObjectNull = (loginView) != (null);
                if (loginViewJavaLangObjectNull) {



                    loginView.onForgotPasswordClick();
                }
                break;
            }
            case 3: {
                // loginView.onLoginBtnClick()


                    // loginView != null
                    loginViewJavaLangObjectNotNull = (loginView1) != (null);
                if (loginViewJavaLangObjectNotNull) {



                    loginView1.onLoginBtnClick();
                }
                break;
            }
            case 2: {
                // loginView.performFbBtnClick()


                    // loginView != null
                    loginViewJavaLangObjectNull = (loginView) != (null);
                if (loginViewJavaLangObjectNull) {



                    loginView.performFbBtnClick();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): loginView
        flag 1 (0x2L): null
    flag mapping end*/
}
