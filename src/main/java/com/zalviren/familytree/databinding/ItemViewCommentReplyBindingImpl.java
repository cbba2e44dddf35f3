/*
 * Binds a ReplyViewModel to a comment-reply row that holds two circular profile pictures and a
 * user-name text. Setting the model, or a change to its observable isMultipleReply or username
 * field, sets bits in mDirtyFlags while holding this object's lock and then asks the data binding
 * library for a rebind. executeBindings later takes and clears those bits and updates only the
 * views whose mask matches. The constructor calls invalidateAll, so the first pass fills every
 * view. The two observable fields use local field ids 0 and 1; updateRegistration attaches them,
 * and their change callbacks come back through onFieldChange.
 */
package com.zalviren.familytree.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemViewCommentReplyBindingImpl extends ItemViewCommentReplyBinding {

    /**
     * Both tables are null, so mapBindings locates views only from the layout's binding tags and
     * never through included layouts or id-only lookups.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Four slots are mapped: index 0 is the root ConstraintLayout, 1 and 2 are the two profile
     * pictures, and 3 is the user-name text.
     */
    public ItemViewCommentReplyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemViewCommentReplyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields: isMultipleReply is id 0 and username is
        // id 1, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.mikhaellopez.circularimageview.CircularImageView) bindings[1]
            , (com.mikhaellopez.circularimageview.CircularImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags that mapBindings used to find each view, so only the root keeps a
        // binding tag.
        this.commentReplyProfilePicture1.setTag(null);
        this.commentReplyProfilePicture2.setTag(null);
        this.commentReplyUserName.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so that a later bind call on the same view returns
        // this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is contained in every view mask below (0xc, 0xd and 0xe), so one pass
                // after this refreshes all three views.
                mDirtyFlags = 0x8L;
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 2 is replyViewModel, the same id passed to notifyPropertyChanged; any other
        // id is rejected with false.
        if (2 == variableId) {
            setReplyViewModel((com.zalviren.familytree.media.replyfragment.ReplyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setReplyViewModel(@Nullable com.zalviren.familytree.media.replyfragment.ReplyViewModel ReplyViewModel) {
        this.mReplyViewModel = ReplyViewModel;
        synchronized(this) {
            // Bit 0x4 is also in every mask, so a new model, or null, causes reply, reply2,
            // isMultipleReply and username to be read again.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is isMultipleReply and local id 1 is username; an unknown id reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeReplyViewModelIsMultipleReply((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeReplyViewModelUsername((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeReplyViewModelIsMultipleReply(androidx.databinding.ObservableField<java.lang.Boolean> ReplyViewModelIsMultipleReply, int fieldId) {
        // fieldId 0 is the id an ObservableField reports when its whole value is set; other
        // property ids are ignored and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1 is the isMultipleReply bit and only matches mask 0xd, the second
                    // picture's visibility.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeReplyViewModelUsername(androidx.databinding.ObservableField<java.lang.String> ReplyViewModelUsername, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x2 is the username bit and only matches mask 0xe, the user-name text.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and reset under the lock, so a change that arrives while views are
        // being updated sets new bits for the next pass instead of being cleared.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean ReplyViewModelIsMultipleReplyGet = null;
        com.zalviren.familytree.media.replyfragment.ReplyViewModel replyViewModel = mReplyViewModel;
        com.zalviren.familytree.models.Reply ReplyViewModelGetReply2 = null;
        java.lang.String ReplyViewModelUsernameGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> ReplyViewModelIsMultipleReply = null;
        com.zalviren.familytree.models.Reply ReplyViewModelGetReply = null;
        androidx.databinding.ObservableField<java.lang.String> ReplyViewModelUsername = null;
        boolean ReplyViewModelIsMultipleReplySafeUnbox = false;

        if ((dirtyFlags & 0xfL) != 0) {



                // reply and reply2 are plain reads and are not observed, so they refresh only on a
                // model change or invalidate all (mask 0xc).
                if ((dirtyFlags & 0xcL) != 0) {
                        // With a null model, both reply values stay null and are still passed to
                        // setImageUrl below.
                        if (replyViewModel != null) {
                            // read ReplyViewModel.reply
                            ReplyViewModelGetReply = replyViewModel.getReply();
                            // read ReplyViewModel.reply2
                            ReplyViewModelGetReply2 = replyViewModel.getReply2();
                        }
                }
                if ((dirtyFlags & 0xdL) != 0) {
                        if (replyViewModel != null) {
                            // read ReplyViewModel.isMultipleReply
                            ReplyViewModelIsMultipleReply = replyViewModel.isMultipleReply();
                        }
                        // Moves listener slot 0 to the current field; a null field drops the
                        // listener on the old one, so a replaced model no longer triggers rebinds.
                        updateRegistration(0, ReplyViewModelIsMultipleReply);


                        if (ReplyViewModelIsMultipleReply != null) {
                            // read ReplyViewModel.isMultipleReply.get()
                            ReplyViewModelIsMultipleReplyGet = ReplyViewModelIsMultipleReply.get();
                        }


                        // unbox ReplyViewModel.isMultipleReply.get()
                        ReplyViewModelIsMultipleReplySafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(ReplyViewModelIsMultipleReplyGet);
                    // A null field or a null value unboxes to false; bits 0x20 and 0x10 record
                    // whether the visible or gone branch was taken.
                    if((dirtyFlags & 0xdL) != 0) {
                        if(ReplyViewModelIsMultipleReplySafeUnbox) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }
                }
                if ((dirtyFlags & 0xeL) != 0) {
                        if (replyViewModel != null) {
                            // read ReplyViewModel.username
                            ReplyViewModelUsername = replyViewModel.getUsername();
                        }
                        // Same registration step for the username field in slot 1.
                        updateRegistration(1, ReplyViewModelUsername);


                        if (ReplyViewModelUsername != null) {
                            // read ReplyViewModel.username.get()
                            ReplyViewModelUsernameGet = ReplyViewModelUsername.get();
                        }
                }
        }
        // Example: if only username changes, dirtyFlags is 0x2, so 0x2 & 0xc and 0x2 & 0xd are 0
        // and only the 0xe text update runs.
        if ((dirtyFlags & 0xcL) != 0) {

            com.zalviren.familytree.utils.DataBindingAdaptersKt.setImageUrl(this.commentReplyProfilePicture1, ReplyViewModelGetReply);
            com.zalviren.familytree.utils.DataBindingAdaptersKt.setImageUrl(this.commentReplyProfilePicture2, ReplyViewModelGetReply2);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The second picture is GONE whenever isMultipleReply is false or null, and the first
            // picture is always left visible.
            this.commentReplyProfilePicture2.setVisibility(((ReplyViewModelIsMultipleReplySafeUnbox) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // A null username or model sets the text from a null value.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentReplyUserName, ReplyViewModelUsernameGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): replyViewModel.isMultipleReply
        flag 1 (0x2L): replyViewModel.username
        flag 2 (0x4L): replyViewModel
        flag 3 (0x8L): invalidate all
        flag 4 (0x10L): replyViewModel.isMultipleReply is false (View.GONE)
        flag 5 (0x20L): replyViewModel.isMultipleReply is true (View.VISIBLE)
    flag mapping end*/
}
