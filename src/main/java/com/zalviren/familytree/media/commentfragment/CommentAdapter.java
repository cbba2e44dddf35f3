/*
 * Shows a list of comments in a RecyclerView, where a null list entry is drawn as a footer row and
 * every other entry as a comment row. Rows change with each comment's posted and error flags.
 * Pending and failed comments show progress or a retry link, and posted ones show likes, time,
 * reply and the owner's edit and delete. Taps are passed to the OnButtonClickListener given to
 * setOnButtonClickListener, together with the row's position at the time of the tap. The caller
 * fills and changes the list through setData, addNullObject, addNewComment and deleteComment, and
 * each of these sends the matching RecyclerView notification.
 */
package com.zalviren.familytree.media.commentfragment;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.databinding.ItemViewCommentReplyBinding;
import com.zalviren.familytree.media.replyfragment.ReplyViewModel;
import com.zalviren.familytree.models.Comment;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Comments in display order; a null entry marks the footer, which getItemViewType turns into
     * view type 1.
     */
    ArrayList<Comment> alComments = new ArrayList<>();
    /**
     * Taken from the parent in onCreateViewHolder, so binding and its helpers depend on at least
     * one holder having been created.
     */
    Context context;
    OnButtonClickListener onButtonClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // View types come from getItemViewType: 0 is a comment row and any other value is a
        // footer.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_comment, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview_footer, parent, false);
            return new FooterView(view);
        }
    }

    /**
     * The buttons are shown only when the comment's user id equals the signed-in user's id from
     * SharedPref. Click listeners are attached only in that branch, so other users' rows just have
     * both buttons set to GONE.
     */
    private void hideOrShowEditAndDeleteButtons(MyViewHolder holder, int position) {
        if (alComments.get(position).getUserId().equals(SharedPref.getInstance().getUser().getUserId())) {
            holder.adapterCommentEdit.setVisibility(View.VISIBLE);
            CommentAdapter adapter = this;
            holder.adapterCommentDelete.setVisibility(View.VISIBLE);
            // The listeners read the row's position at the time of the tap.
            holder.adapterCommentDelete.setOnClickListener(view -> {
                // Before the listener is told, the like button is hidden and the spinner is shown
                // in its place.
                holder.adapterCommentLike.setVisibility(View.INVISIBLE);
                holder.adapterCommentProgress.setVisibility(View.VISIBLE);
                adapter.onButtonClickListener.onDeleteBtnClick(adapter.alComments.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            });
            holder.adapterCommentEdit.setOnClickListener(view -> adapter.onButtonClickListener.onEditBtnClick(adapter.alComments.get(holder.getAdapterPosition()), holder.getAdapterPosition()));
        } else {
            holder.adapterCommentEdit.setVisibility(View.GONE);
            holder.adapterCommentDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Clones the layout's current constraints and ties the view's start and top to the target's
     * start and bottom. The view's end is tied to the target's end. The set is then applied back,
     * leaving earlier constraints unchanged.
     */
    private void setConstraintForView(int targetViewIdIs, int inflatedViewId, ConstraintLayout constraintLayoutWhereToAdd) {
        ConstraintSet set = new ConstraintSet();
        set.clone(constraintLayoutWhereToAdd);
        if (targetViewIdIs != -1) {
            set.connect(inflatedViewId, ConstraintSet.START, targetViewIdIs, ConstraintSet.START);
            set.connect(inflatedViewId, ConstraintSet.TOP, targetViewIdIs, ConstraintSet.BOTTOM);
        } else {
            // -1 anchors the view to the parent layout
            targetViewIdIs = ConstraintSet.PARENT_ID;
            set.connect(inflatedViewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            set.connect(inflatedViewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        }
        // Because targetViewIdIs was replaced with PARENT_ID above, a -1 target also pins the end
        // to the parent.
        set.connect(inflatedViewId, ConstraintSet.END, targetViewIdIs, ConstraintSet.END);
        set.applyTo(constraintLayoutWhereToAdd);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Footer rows have no data to bind.
        if (holder instanceof FooterView)
            return;
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.commentBottomDivider.setVisibility(View.GONE);
        // Holders are reused, so both branches set the margin and divider. The first row gets a
        // bottom margin of 80 converted by Utills.getPixelForAllScreens, plus a divider when it
        // has replies. Every other row is reset to 0 with no divider.
        if (position == 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)viewHolder.commentClRoot.getLayoutParams();
            params.bottomMargin = Utills.getPixelForAllScreens(context, 80f);
            viewHolder.commentClRoot.requestLayout();

            if (alComments.get(position).getAlReplies() != null && alComments.get(position).getAlReplies().size() > 0){
                viewHolder.commentBottomDivider.setVisibility(View.VISIBLE);
            }
        }else{
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)viewHolder.commentClRoot.getLayoutParams();
            params.bottomMargin = Utills.getPixelForAllScreens(context, 0f);
            viewHolder.commentClRoot.requestLayout();
            viewHolder.commentBottomDivider.setVisibility(View.GONE);
        }
        viewHolder.adapterCommentTvComment.setText(alComments.get(position).getComment() + "("+alComments.get(position).getCommentId()+")");
        viewHolder.adapterCommentTvName.setText(alComments.get(position).getUsername());
        Utills.loadProfilePicture(context, alComments.get(position).getProfilePicturePath(), alComments.get(position).getGenderId(), viewHolder.adapterCommentCivImage);
        viewHolder.adapterCommentTvTryAgain.setVisibility(View.GONE);
        // A pending comment gets a tinted card and a spinner, its actions are hidden and its name
        // and image are disabled. A posting error swaps the spinner for the try-again link. The
        // posted branch restores all of this, since a reused holder may still show the pending
        // state.
        if (!alComments.get(position).isCommentPosted()) {
            viewHolder.adapterCommentCvComments.setCardBackgroundColor(ContextCompat.getColor(context, R.color.transparent_color_primary));
            viewHolder.adapterCommentProgress.setVisibility(View.VISIBLE);
            viewHolder.adapterCommentTvName.setEnabled(false);
            viewHolder.adapterCommentLike.setVisibility(View.GONE);
            viewHolder.adapterCommentReply.setVisibility(View.GONE);
            viewHolder.adapterCommentEdit.setVisibility(View.GONE);
            viewHolder.adapterCommentDelete.setVisibility(View.GONE);
            viewHolder.adapterCommentLikeCount.setVisibility(View.GONE);
            viewHolder.adapterCommentTime.setVisibility(View.GONE);
            viewHolder.adapterCommentCivImage.setEnabled(false);
            if (alComments.get(position).isCommentPostingError()) {
                viewHolder.adapterCommentProgress.setVisibility(View.GONE);
                viewHolder.adapterCommentTvTryAgain.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.adapterCommentCvComments.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white_color));
            viewHolder.adapterCommentProgress.setVisibility(View.GONE);
            viewHolder.adapterCommentTvName.setEnabled(true);
            viewHolder.adapterCommentLike.setVisibility(View.VISIBLE);
            viewHolder.adapterCommentReply.setVisibility(View.VISIBLE);
            viewHolder.adapterCommentTime.setVisibility(View.VISIBLE);
            viewHolder.adapterCommentLikeCount.setVisibility(View.VISIBLE);
            viewHolder.adapterCommentTime.setText(Utills.TimeUtills.getTimeAgoInHours(alComments.get(position).getUpdatedAt()));
            // For example, 3 likes shows "3 " followed by the i_e_100_likes string.
            viewHolder.adapterCommentLikeCount.setText(alComments.get(position).getLikeCounts() + " " + context.getString(R.string.i_e_100_likes));
            viewHolder.adapterCommentCivImage.setEnabled(true);
            hideOrShowEditAndDeleteButtons(viewHolder, position);
        }
        viewHolder.adapterCommentLike.setLiked(alComments.get(position).getIsLike() ? true : false);
        viewHolder.adapterCommentLike.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // The position is read again at tap time, because the position from bind time may
                // be out of date after inserts or deletes.
                int position = viewHolder.getAdapterPosition();
                if (onButtonClickListener != null) {
                    // A like is acted on only if the model isn't already liked. The listener gets
                    // the parsed numeric comment id at once. The model's flag and count update and
                    // the row refresh run 500 ms later on a Handler.
                    if (!alComments.get(position).getIsLike()) {
                        new Handler().postDelayed(() -> {
                            alComments.get(position).setIsLike(true);
                            alComments.get(position).setLikeCounts(alComments.get(position).getLikeCounts() + 1);
                            notifyItemChanged(position);
                        }, 500);
                        onButtonClickListener.onCommentLikeUnLike(true, Integer.parseInt(alComments.get(position).getCommentId()), position);
                    }
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                int position = viewHolder.getAdapterPosition();
                if (onButtonClickListener != null) {
                    // An unlike updates the model and count at once, for example 4 to 3, refreshes
                    // the row and then tells the listener.
                    if (alComments.get(position).getIsLike()) {
                        alComments.get(position).setIsLike(false);
                        alComments.get(position).setLikeCounts(alComments.get(position).getLikeCounts() - 1);
                        notifyItemChanged(position);
                        onButtonClickListener.onCommentLikeUnLike(false, Integer.parseInt(alComments.get(position).getCommentId()), position);
                    }
                }
            }
        });
        // Captured as a named reference for the lambdas below.
        CommentAdapter adapter = this;
        viewHolder.adapterCommentTvTryAgain.setOnClickListener(view -> {
            if (adapter.onButtonClickListener != null) {
                // A retry puts the comment back into the pending state, so later binds show the
                // spinner and not the link. It then sends the same Comment object to onCommentAdd
                // with its current position.
                Comment comment = adapter.alComments.get(viewHolder.getAdapterPosition());
                comment.setCommentPosted(false);
                comment.setCommentPostingError(false);
                viewHolder.adapterCommentProgress.setVisibility(View.VISIBLE);
                viewHolder.adapterCommentTvTryAgain.setVisibility(View.GONE);
                adapter.onButtonClickListener.onCommentAdd(comment, viewHolder.getAdapterPosition());
            }
        });
        viewHolder.adapterCommentReply.setOnClickListener(view -> {
            if (onButtonClickListener != null) {
                onButtonClickListener.onReplyBtnClick(adapter.alComments.get(viewHolder.getAdapterPosition()), viewHolder.getAdapterPosition());
            }
        });
        // A rebound or recycled holder still has the summary of its last bind.
        viewHolder.replyByNames.removeAllViews();
        // The reply summary is inflated again on each bind through data binding, using a
        // ReplyViewModel built from the replies and the reply count.
        if (alComments.get(position).getAlReplies().size() > 0) {
            viewHolder.replyByNames.setVisibility(View.VISIBLE);
            ViewDataBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_view_comment_reply, viewHolder.replyByNames, true);
            ((ItemViewCommentReplyBinding)viewDataBinding).setReplyViewModel(new ReplyViewModel(alComments.get(position).getAlReplies(), alComments.get(position).getReplyCounts()));

            View customView = viewDataBinding.getRoot();
            // A fresh id is needed because ConstraintSet connects views by id.
            customView.setId(View.generateViewId());
            // Inflating with attach set to true has already given the root a parent. It is
            // detached first, because addView throws for a view that already has a parent.
            if (customView.getParent() != null){
                ((ViewGroup)customView.getParent()).removeView(customView);
            }
            viewHolder.replyByNames.addView(customView);
            setConstraintForView(-1, customView.getId(), viewHolder.replyByNames);

            // Tapping the reply summary acts like tapping Reply.
            viewHolder.replyByNames.setOnClickListener(view -> viewHolder.adapterCommentReply.performClick());
        } else {
            viewHolder.replyByNames.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (alComments.get(position) == null)
            return 1;
        else
            return 0;
    }

    @Override
    public int getItemCount() {
        return alComments.size();
    }

    /**
     * -1 appends the comment at the end. Any other value inserts it at that index and moves the
     * old occupant down one. That row is refreshed too: inserting at 0 moves the old first row to
     * 1, where it is rebound without the first-row margin and divider.
     */
    public void addNewComment(int parentPosition, Comment comment) {
        if (parentPosition == -1) {
            alComments.add(comment);
            notifyItemInserted(alComments.size() - 1);
        } else {
            alComments.add(parentPosition, comment);
            notifyItemInserted(parentPosition);
            notifyItemChanged(parentPosition+1);
        }
    }

    /**
     * Appends the null footer. setData removes it when the next page arrives.
     */
    public void addNullObject() {
        alComments.add(null);
        int itemCount = alComments.size() - 1;
        notifyItemInserted(itemCount);
    }

    public void deleteComment(int position) {
        alComments.remove(position);
        // While more than one entry remains, only the removed row animates, and when row 0 goes
        // the new first row is rebound so it gets the first-row margin and divider. With one
        // entry or none left, the whole list is redrawn.
        if (alComments.size() > 1) {
            notifyItemRemoved(position);
            if (position == 0){
                notifyItemChanged(0);
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * When isRefresh is true, the whole list is replaced. Otherwise a page is appended after the
     * first null footer is removed, and an empty page removes the footer and redraws everything.
     */
    public void setData(ArrayList<Comment> data, boolean isRefresh) {
        if (isRefresh) {
            alComments.clear();
            alComments.addAll(data);
            notifyDataSetChanged();
        } else {
            int footer = alComments.indexOf(null);
            alComments.remove(null);
            if (data.size() > 0) {
                // The new page starts where the footer was. With 5 comments plus the footer: the
                // footer at 5 is removed, and 10 new items are inserted from 5, making 15.
                int position = alComments.size();
                alComments.addAll(data);
                if (footer != -1)
                    notifyItemRemoved(footer);
                notifyItemRangeInserted(position, data.size());
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks up every comment-row view once, so binding does not search the hierarchy again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout commentClRoot, replyByNames;
        private CircularImageView adapterCommentCivImage;
        private TextView adapterCommentTvName, adapterCommentTvComment;
        private LikeButton adapterCommentLike;
        private CardView adapterCommentCvComments;
        private ProgressBar adapterCommentProgress;
        private TextView adapterCommentLikeCount, adapterCommentReply, adapterCommentEdit, adapterCommentDelete, adapterCommentTvTryAgain, adapterCommentTime;
        private View commentBottomDivider;

        public MyViewHolder(View view) {
            super(view);
            adapterCommentCivImage = view.findViewById(R.id.adapter_comment_civ_image);
            adapterCommentTvName = view.findViewById(R.id.adapter_comment_tv_name);
            adapterCommentTvComment = view.findViewById(R.id.adapter_comment_tv_comment);
            adapterCommentLike = view.findViewById(R.id.adapter_comment_like);
            adapterCommentCvComments = view.findViewById(R.id.adapter_comment_cv_comments);
            adapterCommentProgress = view.findViewById(R.id.adapter_comment_progress);
            adapterCommentLikeCount = view.findViewById(R.id.adapter_comment_like_count);
            adapterCommentReply = view.findViewById(R.id.adapter_comment_reply);
            adapterCommentEdit = view.findViewById(R.id.adapter_comment_edit);
            adapterCommentDelete = view.findViewById(R.id.adapter_comment_delete);
            adapterCommentTvTryAgain = view.findViewById(R.id.adapter_comment_tv_try_again);
            adapterCommentTime = view.findViewById(R.id.adapter_comment_time);
            commentBottomDivider = view.findViewById(R.id.commentBottomDivider);
            commentClRoot = view.findViewById(R.id.commentClRoot);
            replyByNames = view.findViewById(R.id.replyByNames);
        }
    }

    /**
     * Holder for the null footer entry; binding skips it.
     */
    public class FooterView extends RecyclerView.ViewHolder {
        public FooterView(View view) {
            super(view);
        }
    }


    /**
     * The like, retry and reply handlers check this for null; the edit and delete handlers call it
     * directly.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.onButtonClickListener = listener;
    }

    /**
     * Each callback gets the row's adapter position from the moment of the tap, with the comment
     * or its id.
     */
    public interface OnButtonClickListener {
        void onCommentAdd(Comment comment, int position);

        void onEditBtnClick(Comment comment, int position);

        void onDeleteBtnClick(Comment comment, int position);

        void onCommentLikeUnLike(boolean like, int commentId, int position);

        void onReplyBtnClick(Comment comment, int position);
    }
}
