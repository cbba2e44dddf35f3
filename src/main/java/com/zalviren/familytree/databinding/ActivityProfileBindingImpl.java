/*
 * Binds the profile screen layout to a ProfileContract.ProfileView. The constructor maps the
 * inflated view tree into an 18-slot array, hands the typed views to the ActivityProfileBinding
 * superclass and creates three click callbacks with source ids 1 to 3. A dirty-flag word records
 * what must be rebound: invalidateAll and setProfileView set bits and request a rebind, and
 * executeBindings later clears the word and attaches the callbacks when the invalidate-all bit is
 * set. Each click goes to _internalCallbackOnClick, which reads the current profile view at click
 * time and calls its tree, save or home handler.
 */
package com.zalviren.familytree.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.familytree.R;
import com.zalviren.familytree.generated.callback.OnClickListener;

public class ActivityProfileBindingImpl extends ActivityProfileBinding implements com.zalviren.familytree.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Gives each layout id without a binding expression a fixed slot in the bindings array.
        // Slots 0 to 4 are left to the tagged views: the root, the collapsing toolbar, the two
        // floating buttons and the save button. The constructor clears those views' tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.actProfToolbar, 5);
        sViewsWithIds.put(R.id.appBarLayout, 6);
        sViewsWithIds.put(R.id.actProfLlRequestSent, 7);
        sViewsWithIds.put(R.id.actProfLlAddFriend, 8);
        sViewsWithIds.put(R.id.actCIvUserPic, 9);
        sViewsWithIds.put(R.id.actIbEditPencil, 10);
        sViewsWithIds.put(R.id.actProfTvUsername, 11);
        sViewsWithIds.put(R.id.actRlFriendRequest, 12);
        sViewsWithIds.put(R.id.actTvFriendRequest, 13);
        sViewsWithIds.put(R.id.actLlAcceptRequest, 14);
        sViewsWithIds.put(R.id.actLlRejectRequest, 15);
        sViewsWithIds.put(R.id.actProfTab, 16);
        sViewsWithIds.put(R.id.actProfVp, 17);
    }
    // views
    @NonNull
    private final com.google.android.material.appbar.CollapsingToolbarLayout mboundView1;

    public ActivityProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the array size, one slot for each index 0 through 17 used below; mapBindings walks
        // the root's view tree and fills the slots from sViewsWithIds and the views' tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, so no observable fields are watched, which matches
        // onFieldChange always returning false. The casts must follow the superclass constructor's
        // parameter order exactly, or a view would be cast to the wrong type or wired to the wrong
        // field.
        super(bindingComponent, root, 0
            , (com.mikhaellopez.circularimageview.CircularImageView) bindings[9]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[15]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[16]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (androidx.viewpager.widget.ViewPager) bindings[17]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (com.google.android.material.appbar.AppBarLayout) bindings[6]
            );
        // These tags only served mapBindings to find each view's slot; clearing them leaves the
        // tag free for other use.
        this.actProfFbHome.setTag(null);
        this.actProfFbTree.setTag(null);
        this.actProfLlSave.setTag(null);
        this.actProfileRoot.setTag(null);
        this.mboundView1 = (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Associates this binding with the root view so DataBindingUtil.getBinding can find it
        // from the view later.
        setRootTag(root);
        // listeners
        mCallback9 = new OnClickListener(this, 2);
        mCallback8 = new OnClickListener(this, 1);
        mCallback10 = new OnClickListener(this, 3);
        // Runs after the three callbacks are assigned, so the first executeBindings pass has
        // listeners to attach when it sees the 0x2 bit set here.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x2 alone means rebind everything, and it is the only
                // bit that makes executeBindings attach the click listeners.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones value the field starts with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only id 3 is taken, as the profileView variable; any other id returns false and leaves
        // mProfileView unchanged.
        boolean variableSet = true;
        if (3 == variableId) {
            setProfileView((com.zalviren.familytree.profile.ProfileContract.ProfileView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProfileView(@Nullable com.zalviren.familytree.profile.ProfileContract.ProfileView ProfileView) {
        // The field is written outside the lock, which guards only mDirtyFlags. Bit 0x1 marks
        // profileView as changed, but executeBindings does nothing for that bit alone because the
        // callbacks read mProfileView when clicked.
        this.mProfileView = ProfileView;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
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
        com.zalviren.familytree.profile.ProfileContract.ProfileView profileView = mProfileView;
        // Listeners are attached only on a full invalidation. A later setProfileView sets only 0x1
        // and needs no rewiring, since each callback looks up the profile view at click time.
        if ((dirtyFlags & 0x2L) != 0) {

            this.actProfFbHome.setOnClickListener(mCallback10);
            this.actProfFbTree.setOnClickListener(mCallback8);
            this.actProfLlSave.setOnClickListener(mCallback9);
        }
    }
    // callback impls
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    /**
     * The three callbacks are assigned once in the constructor, before invalidateAll requests the
     * first rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    // callback functions
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // profileView
        com.zalviren.familytree.profile.ProfileContract.ProfileView profileView = mProfileView;
        // profileView != null
        boolean profileViewJavaLangObjectNull = false;

        // mProfileView is read once into a local so the null check and the call see the same
        // object even if setProfileView runs concurrently. With no profile view set, the click is
        // ignored.
        profileViewJavaLangObjectNull = (profileView) != (null);
        if (profileViewJavaLangObjectNull) {
            // Example: a tap on actProfFbTree fires mCallback8, which was built with id 1, so
            // onTreeBtnClick runs. Ids outside 1 to 3 fall to default and do nothing.
            switch (sourceId) {
                case 1:
                    profileView.onTreeBtnClick();
                    break;
                case 2:
                    profileView.onSaveBtnClick();
                    break;
                case 3:
                    profileView.onHomeBtnClick();
                    break;
                default:
                    break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): profileView
        flag 1 (0x2L): null
    flag mapping end*/
}
