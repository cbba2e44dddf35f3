/*
 * Binds the login screen's root CoordinatorLayout to two included layouts, the login form in slot
 * 1 and the signup bottom sheet in slot 2, and forwards invalidation, pending checks, lifecycle
 * owner and binding execution to both child bindings. It binds no variables of its own. The
 * dirty-flag bits record what needs work: 0x4 is a full invalidation, and 0x1 and 0x2 are set when
 * the signup or login child reports that all of its fields changed. The constructor maps the
 * views, clears the root tag and then calls invalidateAll, so the first pass binds both children.
 */
package com.zalviren.familytree.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalviren.familytree.BR;
import com.zalviren.familytree.R;

public class ActivityLoginBindingImpl extends ActivityLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // the login form and the signup sheet are included layouts of the root
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The includes live in the root at index 0, and the two layout names map to binding slots
        // 1 and 2; those slot numbers must match the bindings[1] and bindings[2] casts in the
        // constructor.
        sIncludes.setIncludes(0, new String[] {"activity_login_main", "bottomsheet_signup"}, new int[] {1, 2}, new int[] {R.layout.activity_login_main, R.layout.bottomsheet_signup});
        sViewsWithIds = null;
    }

    /**
     * Starting at -1L sets every bit, so hasPendingBindings reports true until the first
     * executeBindings clears the flags.
     */
    private long mDirtyFlags = -1L;

    public ActivityLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 3-entry array: index 0 is the root, 1 is the login include and 2 is
        // the signup include.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 2 is the number of observed local fields, the two child bindings, with local
        // ids 0 (signup) and 1 (login) as handled in onFieldChange.
        super(bindingComponent, root, 2
            , (com.zalviren.familytree.databinding.ActivityLoginMainBinding) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.zalviren.familytree.databinding.BottomsheetSignupBinding) bindings[2]
            );
        this.loginRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces any partial bits with the
                // full-invalidation bit.
                mDirtyFlags = 0x4L;
        }
        // The children are invalidated as well, so a full rebind also reaches the views in both
        // included layouts.
        loginMainLayout.invalidateAll();
        signupMainLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The own flags are checked under the lock, and the children are then asked outside
            // it; any single pending source makes the result true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (loginMainLayout.hasPendingBindings()) {
            return true;
        }
        if (signupMainLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The owner is passed on so that the included bindings observe with the same lifecycle as
        // the parent.
        super.setLifecycleOwner(lifecycleOwner);
        loginMainLayout.setLifecycleOwner(lifecycleOwner);
        signupMainLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 maps to bit 0x1 and local field 1 maps to bit 0x2, matching the flag
        // mapping at the end of the class.
        switch (localFieldId) {
            case 0 :
                return onChangeSignupMainLayout((com.zalviren.familytree.databinding.BottomsheetSignupBinding) object, fieldId);
            case 1 :
                return onChangeLoginMainLayout((com.zalviren.familytree.databinding.ActivityLoginMainBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSignupMainLayout(com.zalviren.familytree.databinding.BottomsheetSignupBinding SignupMainLayout, int fieldId) {
        // Only a whole-object change (BR._all) marks the parent dirty; any other field id returns
        // false, so no rebind is requested.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoginMainLayout(com.zalviren.familytree.databinding.ActivityLoginMainBinding LoginMainLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then clearing under the lock means a change that arrives during
            // execution sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs each child's pending bindings now, login first, then signup,
        // instead of waiting for their own scheduled pass.
        executeBindingsOn(loginMainLayout);
        executeBindingsOn(signupMainLayout);
    }
    /* flag mapping
        flag 0 (0x1L): signupMainLayout
        flag 1 (0x2L): loginMainLayout
        flag 2 (0x4L): null
    flag mapping end*/
}
