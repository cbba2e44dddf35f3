/*
 * Typed handle for the comment reply item layout. It keeps final references to two
 * CircularImageView pictures and the user-name TextView, holds the bound ReplyViewModel, and
 * provides static inflate and bind overloads that all route to DataBindingUtil with
 * R.layout.item_view_comment_reply. setReplyViewModel is abstract and left to the concrete
 * subclass, while getReplyViewModel returns mReplyViewModel as the subclass leaves it.
 */
package com.zalviren.familytree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalviren.familytree.R;
import com.zalviren.familytree.media.replyfragment.ReplyViewModel;
import com.mikhaellopez.circularimageview.CircularImageView;

public abstract class ItemViewCommentReplyBinding extends ViewDataBinding {
  @NonNull
  public final CircularImageView commentReplyProfilePicture1;

  @NonNull
  public final CircularImageView commentReplyProfilePicture2;

  @NonNull
  public final TextView commentReplyUserName;

  @Bindable
  protected ReplyViewModel mReplyViewModel;

  /**
   * The three views arrive already cast by the subclass and are stored in this order;
   * _localFieldCount is passed straight to ViewDataBinding.
   */
  protected ItemViewCommentReplyBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      CircularImageView commentReplyProfilePicture1, CircularImageView commentReplyProfilePicture2,
      TextView commentReplyUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentReplyProfilePicture1 = commentReplyProfilePicture1;
    this.commentReplyProfilePicture2 = commentReplyProfilePicture2;
    this.commentReplyUserName = commentReplyUserName;
  }

  public abstract void setReplyViewModel(@Nullable ReplyViewModel replyViewModel);

  @Nullable
  public ReplyViewModel getReplyViewModel() {
    // Returns null until a model is set.
    return mReplyViewModel;
  }

  @NonNull
  public static ItemViewCommentReplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemViewCommentReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root is used only to resolve layout params and the item view is
    // returned unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemViewCommentReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ItemViewCommentReplyBinding) DataBindingUtil.inflate(inflater, R.layout.item_view_comment_reply, root, attachToRoot, component);
  }

  @NonNull
  public static ItemViewCommentReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (ItemViewCommentReplyBinding) DataBindingUtil.inflate(inflater, R.layout.item_view_comment_reply, null, false, component);
  }

  public static ItemViewCommentReplyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemViewCommentReplyBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Delegates to ViewDataBinding's protected static bind with the layout id; the view must be
    // the root of item_view_comment_reply.
    return (ItemViewCommentReplyBinding)bind(component, view, R.layout.item_view_comment_reply);
  }
}
