/*
 * Implements the email verification binding for one inflated layout. A static table maps view ids
 * to slots in a 20-entry array; the constructor pulls each view from its slot, clears the tags on
 * three of them and creates two click callbacks numbered 1 and 2. A long of dirty bits records
 * pending work: bit 0x1 is set when the VerificationView changes, and bit 0x2 is set by
 * invalidateAll. executeBindings attaches the click callbacks only when 0x2 is pending. Clicks
 * come back through _internalCallbackOnClick, which sends them to the current VerificationView, if
 * any.
 */
package com.zalviren.familytree.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.familytree.R;

public class ActivityEmailVerificationBindingImpl extends ActivityEmailVerificationBinding implements com.zalviren.familytree.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each entry maps a view id to its index in the bindings array. Indices 0 to 2 are not
        // listed; the constructor reads the root, the send button and the resend text from those
        // slots and clears their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.actEVHeader, 3);
        sViewsWithIds.put(R.id.act_verify_email_text, 4);
        sViewsWithIds.put(R.id.actEVTvOtpLabel, 5);
        sViewsWithIds.put(R.id.actEVCvOtpNum1, 6);
        sViewsWithIds.put(R.id.actEVEtOtpNum1, 7);
        sViewsWithIds.put(R.id.actEVCvOtpNum2, 8);
        sViewsWithIds.put(R.id.actEVEtOtpNum2, 9);
        sViewsWithIds.put(R.id.actEVCvOtpNum3, 10);
        sViewsWithIds.put(R.id.actEVEtOtpNum3, 11);
        sViewsWithIds.put(R.id.actEVCvOtpNum4, 12);
        sViewsWithIds.put(R.id.actEVEtOtpNum4, 13);
        sViewsWithIds.put(R.id.actEVCvOtpNum5, 14);
        sViewsWithIds.put(R.id.actEVEtOtpNum5, 15);
        sViewsWithIds.put(R.id.actEVCvOtpNum6, 16);
        sViewsWithIds.put(R.id.actEVEtOtpNum6, 17);
        sViewsWithIds.put(R.id.activity_verification_tv_timer, 18);
        sViewsWithIds.put(R.id.activity_verification_tv_skip, 19);
    }

    /**
     * mCallback7 carries id 2 (resend) and mCallback6 carries id 1 (send); the ids select the
     * branch in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    /**
     * -1L has every bit set, but the constructor's invalidateAll call overwrites it with 0x2
     * before any binding runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityEmailVerificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the array size, covering indices 0 through 19 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private ActivityEmailVerificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 0 matches onFieldChange, which always returns false, since
        // nothing here is observed.
        super(bindingComponent, root, 0
                , (androidx.cardview.widget.CardView) bindings[6]
                , (androidx.cardview.widget.CardView) bindings[8]
                , (androidx.cardview.widget.CardView) bindings[10]
                , (androidx.cardview.widget.CardView) bindings[12]
                , (androidx.cardview.widget.CardView) bindings[14]
                , (androidx.cardview.widget.CardView) bindings[16]
                , (android.widget.EditText) bindings[7]
                , (android.widget.EditText) bindings[9]
                , (android.widget.EditText) bindings[11]
                , (android.widget.EditText) bindings[13]
                , (android.widget.EditText) bindings[15]
                , (android.widget.EditText) bindings[17]
                , (android.view.View) bindings[3]
                , (android.widget.Button) bindings[1]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[4]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[18]
        );
        this.actEVIvSend.setTag(null);
        this.actEVTvResend.setTag(null);
        this.actVerifyRoot.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new com.zalviren.familytree.generated.callback.OnClickListener(this, 2);
        mCallback6 = new com.zalviren.familytree.generated.callback.OnClickListener(this, 1);

        // Marks everything dirty and requests a rebind, so the first executeBindings attaches the
        // click listeners.
        invalidateAll();
    }


    @Override
    protected void executeBindings() {
        // The flags are copied and reset under the lock, so a change made while bindings run sets
        // fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalviren.familytree.emailverification.VerificationContract.VerificationView verificationView = mVerificationView;

        // Only the 0x2 bit reattaches the listeners. After construction the flags are 0x2 and both
        // listeners are set. A later setVerificationView adds only 0x1 and nothing here rebinds.
        // That is enough, because each click reads mVerificationView when it happens.
        if ((dirtyFlags & 0x2L) != 0) {
            this.actEVIvSend.setOnClickListener(mCallback6);
            this.actEVTvResend.setOnClickListener(mCallback7);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 5 is the variable id for verificationView, the same id used with notifyPropertyChanged;
        // any other id returns false and changes nothing.
        if (5 == variableId) {
            setVerificationView((com.zalviren.familytree.emailverification.VerificationContract.VerificationView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVerificationView(@Nullable com.zalviren.familytree.emailverification.VerificationContract.VerificationView VerificationView) {
        this.mVerificationView = VerificationView;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        // requestRebind schedules executeBindings rather than running it at once.
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns the flags rather than OR-ing them, so a pending 0x1 is replaced;
                // executeBindings does no work for 0x1 alone.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public final void _internalCallbackOnClick(int callbackId, android.view.View callbackArg_0) {
        // Id 1 calls onSendBtnClick and id 2 calls onResendBtnClick. If no VerificationView is
        // set, the click does nothing, and any other id falls through silently.
        switch(callbackId) {
            case 1: {
                // localize variables for thread safety
                com.zalviren.familytree.emailverification.VerificationContract.VerificationView verificationView = mVerificationView;
                boolean verificationViewJavaLangObjectNull = false;



                // The field is read into a local once, so the null check and the call use the same
                // reference even if the field changes in between.
                verificationViewJavaLangObjectNull = (verificationView) != (null);
                if (verificationViewJavaLangObjectNull) {


                    verificationView.onSendBtnClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.zalviren.familytree.emailverification.VerificationContract.VerificationView verificationView = mVerificationView;
                boolean verificationViewJavaLangObjectNull = false;



                verificationViewJavaLangObjectNull = (verificationView) != (null);
                if (verificationViewJavaLangObjectNull) {


                    verificationView.onResendBtnClick();
                }
                break;
            }
        }
    }
}
