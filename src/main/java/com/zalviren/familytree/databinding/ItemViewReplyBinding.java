/*
 * Declares the abstract binding for the item_view_reply layout. It exposes the layout's nine views
 * as final fields and holds the ReplyViewModel variable, which a subclass must set through
 * setReplyViewModel. The static inflate overloads build the layout through DataBindingUtil, with
 * either the default DataBindingComponent or one the caller supplies. The bind overloads wrap an
 * already inflated view instead.
 */
package com.zalviren.familytree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalviren.familytree.R;
import com.like.LikeButton;
import com.mikhaellopez.circularimageview.CircularImageView;

public abstract class ItemViewReplyBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout itemViewReplyRoot;
    @NonNull
    public final TextView replyDeleteBtn;
    @NonNull
    public final TextView replyEditBtn;
    @NonNull
    public final LikeButton replyLikeBtn;
    @NonNull
    public final TextView replyLikeCount;
    @NonNull
    public final TextView replyMessage;
    @NonNull
    public final CircularImageView replyProfilePicture;
    @NonNull
    public final TextView replyTime;
    @NonNull
    public final TextView replyUserName;
    /**
     * Written by the subclass setter and read by getReplyViewModel and by the subclass's binding
     * pass; null until set.
     */
    @Bindable
    protected com.zalviren.familytree.media.replyfragment.ReplyViewModel mReplyViewModel;

    /**
     * Receives views that the subclass has already located. _localFieldCount is the number of
     * observable slots the subclass will register.
     */
    protected ItemViewReplyBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout itemViewReplyRoot, TextView replyDeleteBtn, TextView replyEditBtn,
        LikeButton replyLikeBtn, TextView replyLikeCount, TextView replyMessage,
        CircularImageView replyProfilePicture, TextView replyTime, TextView replyUserName) {
        super(_bindingComponent, _root, _localFieldCount);
        // Each field is assigned once here and never changed, so callers can hold on to these view
        // references for the life of the binding.
        this.itemViewReplyRoot = itemViewReplyRoot;
        this.replyDeleteBtn = replyDeleteBtn;
        this.replyEditBtn = replyEditBtn;
        this.replyLikeBtn = replyLikeBtn;
        this.replyLikeCount = replyLikeCount;
        this.replyMessage = replyMessage;
        this.replyProfilePicture = replyProfilePicture;
        this.replyTime = replyTime;
        this.replyUserName = replyUserName;
    }

    public abstract void setReplyViewModel(
        @Nullable com.zalviren.familytree.media.replyfragment.ReplyViewModel replyViewModel);

    @Nullable
    public com.zalviren.familytree.media.replyfragment.ReplyViewModel getReplyViewModel() {
        return mReplyViewModel;
    }

    @NonNull
    public static ItemViewReplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters and the row is not added
        // to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemViewReplyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemViewReplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and no attachment, so the row's layout parameters are not taken
        // from any container.
        return DataBindingUtil.<ItemViewReplyBinding>inflate(inflater, R.layout.item_view_reply, null, false, component);
    }
    @NonNull
    public static ItemViewReplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<ItemViewReplyBinding>inflate(inflater, R.layout.item_view_reply, root, attachToRoot, component);
    }
    /**
     * The view must be the root of an inflated item_view_reply layout, since the result is cast to
     * this binding type.
     */
    public static ItemViewReplyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemViewReplyBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (ItemViewReplyBinding)bind(component, view, R.layout.item_view_reply);
    }
}
