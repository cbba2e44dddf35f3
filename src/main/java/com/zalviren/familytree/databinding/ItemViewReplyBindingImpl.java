/*
 * Binds a ReplyViewModel to a reply row with a profile picture, a user name, a message, a time, a
 * like count, a like button, and edit and delete buttons. Five observable fields (time, likeCount,
 * isLike, username and message) each have a local field id and a dirty bit. reply and isMyReply
 * are plain reads that refresh only when the model is set or everything is invalidated. Setters
 * and change callbacks set bits in mDirtyFlags under the object lock and request a rebind.
 * executeBindings then takes and clears the bits and updates only the views whose mask matches.
 * Edit and delete visibility follows isMyReply, and the like count is formatted through a string
 * resource.
 */
package com.zalviren.familytree.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalviren.familytree.R;

public class ItemViewReplyBindingImpl extends ItemViewReplyBinding {

    /**
     * Both tables are null, so views are found only through their binding tags.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ItemViewReplyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: 0 root, 1 picture, 2 user name, 3 message, 4 time, 5 like count, 6 like
        // button, 7 edit, 8 delete, as the casts below show.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemViewReplyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable slots, ids 0 through 4, matching the cases in
        // onFieldChange.
        super(bindingComponent, root, 5
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (com.like.LikeButton) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (com.mikhaellopez.circularimageview.CircularImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags used during mapping; only the root keeps a binding tag through
        // setRootTag.
        this.itemViewReplyRoot.setTag(null);
        this.replyDeleteBtn.setTag(null);
        this.replyEditBtn.setTag(null);
        this.replyLikeBtn.setTag(null);
        this.replyLikeCount.setTag(null);
        this.replyMessage.setTag(null);
        this.replyProfilePicture.setTag(null);
        this.replyTime.setTag(null);
        this.replyUserName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is in every view mask (0x60 is 0x40 | 0x20), so this bit alone refreshes
                // all views.
                mDirtyFlags = 0x40L;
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
        // Variable id 2 is replyViewModel; any other id returns false.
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
            // 0x20 is also in every view mask, so a new or null model re-reads every field and
            // re-registers every listener.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0 to 4 map to time, likeCount, isLike, username and message; these are the same ids
        // passed to updateRegistration.
        switch (localFieldId) {
            case 0 :
                return onChangeReplyViewModelTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeReplyViewModelLikeCount((androidx.databinding.ObservableField<java.lang.Long>) object, fieldId);
            case 2 :
                return onChangeReplyViewModelIsLike((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeReplyViewModelUsername((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeReplyViewModelMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeReplyViewModelTime(androidx.databinding.ObservableField<java.lang.String> ReplyViewModelTime, int fieldId) {
        // Each handler accepts only fieldId 0, a whole-value change of the ObservableField, and
        // sets that field's own bit from 0x1 up to 0x10.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeReplyViewModelLikeCount(androidx.databinding.ObservableField<java.lang.Long> ReplyViewModelLikeCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeReplyViewModelIsLike(androidx.databinding.ObservableField<java.lang.Boolean> ReplyViewModelIsLike, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeReplyViewModelUsername(androidx.databinding.ObservableField<java.lang.String> ReplyViewModelUsername, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeReplyViewModelMessage(androidx.databinding.ObservableField<java.lang.String> ReplyViewModelMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and reset under the lock, so changes that arrive during the pass are
        // kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int ReplyViewModelIsMyReplyViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<java.lang.Boolean> ReplyViewModelIsLike = null;
        java.lang.Boolean ReplyViewModelIsLikeGet = null;
        java.lang.String ReplyViewModelLikeCountResourcesGetStringR1StringLikesCountReplyViewModelLikeCountGet = null;
        androidx.databinding.ObservableField<java.lang.Long> ReplyViewModelLikeCount = null;
        boolean ReplyViewModelIsMyReply1 = false;
        com.zalviren.familytree.media.replyfragment.ReplyViewModel replyViewModel = mReplyViewModel;
        java.lang.String ReplyViewModelUsernameGet = null;
        androidx.databinding.ObservableField<java.lang.String> ReplyViewModelTime = null;
        java.lang.String ReplyViewModelTimeGet = null;
        androidx.databinding.ObservableField<java.lang.String> ReplyViewModelUsername = null;
        java.lang.String ReplyViewModelMessageGet = null;
        java.lang.Long ReplyViewModelLikeCountGet = null;
        androidx.databinding.ObservableField<java.lang.String> ReplyViewModelMessage = null;
        com.zalviren.familytree.models.Reply ReplyViewModelGetReply = null;

        // 0x7f covers bits 0 to 6; the branch bits 0x80 and 0x100 are only set inside this method.
        if ((dirtyFlags & 0x7fL) != 0) {


                // 0x61 means the time field changed, the model changed, or everything was
                // invalidated.
                if ((dirtyFlags & 0x61L) != 0) {
                        if (replyViewModel != null) {
                            // read ReplyViewModel.time
                            ReplyViewModelTime = replyViewModel.getTime();
                        }
                        updateRegistration(0, ReplyViewModelTime);


                        if (ReplyViewModelTime != null) {
                            // read ReplyViewModel.time.get()
                            ReplyViewModelTimeGet = ReplyViewModelTime.get();
                        }
                }
                // reply and isMyReply are not observed, so an in-place change to them shows only
                // after the model is set again or invalidateAll runs.
                if ((dirtyFlags & 0x60L) != 0) {
                        if (replyViewModel != null) {
                            // read ReplyViewModel.reply
                            ReplyViewModelGetReply = replyViewModel.getReply();
                            // read ReplyViewModel.isMyReply
                            ReplyViewModelIsMyReply1 = replyViewModel.isMyReply();
                        }
                    // Records the chosen branch in bit 0x100 (visible) or 0x80 (gone); with a null
                    // model, isMyReply stays false and the buttons are hidden.
                    if((dirtyFlags & 0x60L) != 0) {
                        if(ReplyViewModelIsMyReply1) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }


                        // read ReplyViewModel.isMyReply ? View.VISIBLE : View.GONE
                        ReplyViewModelIsMyReplyViewVISIBLEViewGONE = ((ReplyViewModelIsMyReply1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // The like count is refreshed on bit 0x2 or a model change. A null field or value
                // is passed as null into the R.string.likes_count format.
                if ((dirtyFlags & 0x62L) != 0) {
                        if (replyViewModel != null) {
                            // read ReplyViewModel.likeCount
                            ReplyViewModelLikeCount = replyViewModel.getLikeCount();
                        }
                        // Slot 1 tracks the current likeCount field; a null field removes the
                        // listener on the previous one.
                        updateRegistration(1, ReplyViewModelLikeCount);


                        if (ReplyViewModelLikeCount != null) {
                            // read ReplyViewModel.likeCount.get()
                            ReplyViewModelLikeCountGet = ReplyViewModelLikeCount.get();
                        }


                        // read @string/likes_count
                        ReplyViewModelLikeCountResourcesGetStringR1StringLikesCountReplyViewModelLikeCountGet = replyLikeCount.getResources().getString(R.string.likes_count, ReplyViewModelLikeCountGet);
                }
                // isLike uses slot 2 and bit 0x4; its value is unboxed only when the like button
                // is updated.
                if ((dirtyFlags & 0x64L) != 0) {
                        if (replyViewModel != null) {
                            // read ReplyViewModel.isLike
                            ReplyViewModelIsLike = replyViewModel.isLike();
                        }
                        updateRegistration(2, ReplyViewModelIsLike);


                        if (ReplyViewModelIsLike != null) {
                            // read ReplyViewModel.isLike.get()
                            ReplyViewModelIsLikeGet = ReplyViewModelIsLike.get();
                        }
                }
                // username uses slot 3 and bit 0x8.
                if ((dirtyFlags & 0x68L) != 0) {
                        if (replyViewModel != null) {
                            // read ReplyViewModel.username
                            ReplyViewModelUsername = replyViewModel.getUsername();
                        }
                        updateRegistration(3, ReplyViewModelUsername);


                        if (ReplyViewModelUsername != null) {
                            // read ReplyViewModel.username.get()
                            ReplyViewModelUsernameGet = ReplyViewModelUsername.get();
                        }
                }
                // message uses slot 4 and bit 0x10.
                if ((dirtyFlags & 0x70L) != 0) {
                        if (replyViewModel != null) {
                            // read ReplyViewModel.message
                            ReplyViewModelMessage = replyViewModel.getMessage();
                        }
                        updateRegistration(4, ReplyViewModelMessage);


                        if (ReplyViewModelMessage != null) {
                            // read ReplyViewModel.message.get()
                            ReplyViewModelMessageGet = ReplyViewModelMessage.get();
                        }
                }
        }
        // Edit and delete always share one visibility value, so they are shown or hidden together.
        if ((dirtyFlags & 0x60L) != 0) {

            this.replyDeleteBtn.setVisibility(ReplyViewModelIsMyReplyViewVISIBLEViewGONE);
            this.replyEditBtn.setVisibility(ReplyViewModelIsMyReplyViewVISIBLEViewGONE);
            com.zalviren.familytree.utils.DataBindingAdaptersKt.setImageUrl(this.replyProfilePicture, ReplyViewModelGetReply);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // A null isLike value unboxes to false before it reaches the isLiked adapter.
            com.zalviren.familytree.utils.DataBindingAdaptersKt.isLiked(this.replyLikeBtn, androidx.databinding.ViewDataBinding.safeUnbox(ReplyViewModelIsLikeGet));
        }
        // Example: a likeCount change gives dirtyFlags 0x2. Only 0x2 & 0x62 is nonzero, so only
        // the like-count text is rewritten.
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.replyLikeCount, ReplyViewModelLikeCountResourcesGetStringR1StringLikesCountReplyViewModelLikeCountGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.replyMessage, ReplyViewModelMessageGet);
        }
        // The text views are independent of each other, so their update order carries no meaning.
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.replyTime, ReplyViewModelTimeGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.replyUserName, ReplyViewModelUsernameGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): replyViewModel.time
        flag 1 (0x2L): replyViewModel.likeCount
        flag 2 (0x4L): replyViewModel.isLike
        flag 3 (0x8L): replyViewModel.username
        flag 4 (0x10L): replyViewModel.message
        flag 5 (0x20L): replyViewModel
        flag 6 (0x40L): invalidate all
        flag 7 (0x80L): replyViewModel.isMyReply is false (View.GONE)
        flag 8 (0x100L): replyViewModel.isMyReply is true (View.VISIBLE)
    flag mapping end*/
}
