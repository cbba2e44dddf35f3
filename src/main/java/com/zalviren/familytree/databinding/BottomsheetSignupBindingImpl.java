/*
 * Binds the signup bottom sheet to a SignupContract.SignupView. The constructor maps the view tree
 * into 18 slots, passes the typed views up and makes one click callback, with source id 1, for the
 * signup button. invalidateAll and setSignupView set bits in mDirtyFlags and request a rebind;
 * executeBindings clears the flags and attaches the callback only on full invalidation. A click
 * goes to _internalCallbackOnClick, which calls onSignupBtnClick on whatever SignupView is set at
 * that moment, or does nothing if none is.
 */
package com.zalviren.familytree.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.familytree.R;
import com.zalviren.familytree.generated.callback.OnClickListener;

public class BottomsheetSignupBindingImpl extends BottomsheetSignupBinding implements com.zalviren.familytree.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 2 to 17 are views found by id. Slots 0 and 1 belong to the root ConstraintLayout
        // and the signup button, the tagged views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.signup_tv_label, 2);
        sViewsWithIds.put(R.id.scrollView, 3);
        sViewsWithIds.put(R.id.signup_layout, 4);
        sViewsWithIds.put(R.id.signup_email_label, 5);
        sViewsWithIds.put(R.id.signup_edt_email, 6);
        sViewsWithIds.put(R.id.signup_first_name_label, 7);
        sViewsWithIds.put(R.id.signup_edt_first_name, 8);
        sViewsWithIds.put(R.id.signup_last_name_label, 9);
        sViewsWithIds.put(R.id.signup_edt_last_name, 10);
        sViewsWithIds.put(R.id.signup_birthdate_label, 11);
        sViewsWithIds.put(R.id.signup_edt_birthdate, 12);
        sViewsWithIds.put(R.id.signup_password_label, 13);
        sViewsWithIds.put(R.id.signup_edt_password, 14);
        sViewsWithIds.put(R.id.signup_conf_password_label, 15);
        sViewsWithIds.put(R.id.signup_edt_conf_password, 16);
        sViewsWithIds.put(R.id.signup_tv_login, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public BottomsheetSignupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the highest index used, 17, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private BottomsheetSignupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order must follow BottomsheetSignupBinding's constructor; for example bindings[1] is
        // passed third, as signupBtn.
        super(bindingComponent, root, 0
            , (android.widget.ScrollView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.Button) bindings[1]
            , (android.widget.TextView) bindings[15]
            , (android.widget.EditText) bindings[12]
            , (android.widget.EditText) bindings[16]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[14]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[17]
            );
        // The root is kept here because the superclass declares no field for it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.signupBtn.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Runs after mCallback1 is assigned, so the first executeBindings pass has a listener to
        // attach.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit, and assigning it replaces any pending 0x1.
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
        // Only id 1 is taken, as signupView; anything else returns false and leaves mSignupView
        // unchanged.
        if (1 == variableId) {
            setSignupView((com.zalviren.familytree.signup.SignupContract.SignupView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSignupView(@Nullable com.zalviren.familytree.signup.SignupContract.SignupView SignupView) {
        // Stores the view, sets bit 0x1 under the lock, notifies observers of property 1, then
        // requests a rebind. executeBindings takes no action on 0x1 alone because the click
        // callback reads mSignupView at click time.
        this.mSignupView = SignupView;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable local fields exist (the count passed up is 0), so no field change ever
        // triggers a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a setter running during this pass
        // marks the binding dirty again for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalviren.familytree.signup.SignupContract.SignupView signupView = mSignupView;
        // Example: after construction the flags hold 0x2, so the first pass sets the listener. A
        // later setSignupView leaves only 0x1, and the listener stays as it is.
        if ((dirtyFlags & 0x2L) != 0) {

            this.signupBtn.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // callback functions
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // signupView != null
        boolean signupViewJavaLangObjectNull = false;
        // signupView
        com.zalviren.familytree.signup.SignupContract.SignupView signupView = mSignupView;

        // mSignupView is read once into a local so the null check and the call use the same
        // object. With no view set, the tap is dropped.
        signupViewJavaLangObjectNull = (signupView) != (null);
        if (signupViewJavaLangObjectNull) {
            signupView.onSignupBtnClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): signupView
        flag 1 (0x2L): null
    flag mapping end*/
}
