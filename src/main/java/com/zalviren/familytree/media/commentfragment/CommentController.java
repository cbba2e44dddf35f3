/*
 * Defines the contract between the comment screen's presenter and its view: the presenter loads,
 * adds, deletes and edits comments, and the view receives the results or errors.
 */
package com.zalviren.familytree.media.commentfragment;

import com.zalviren.familytree.base.BaseFragmentContract;
import com.zalviren.familytree.models.Comment;

import java.util.ArrayList;

public class CommentController {

    /**
     * Add, delete and edit take a list position, and the matching view callbacks take a position,
     * so a result can be tied to its row.
     */
    public interface CommentPresenter<V extends CommentView> extends BaseFragmentContract.BasePresenter<V> {

        void getComments(Comment comment, boolean isRefresh);

        void addComment(Comment comment, int position);

        void deleteComment(Comment comment, int position);

        void editComment(Comment comment, int position);
    }

    public interface CommentView extends BaseFragmentContract.BaseView {

        void onCommentsGet(boolean isRefresh, ArrayList<Comment> alComment);

        void onCommentError();

        void onCommentPosted(Comment comment, int position);

        void onCommentPostingError(int position);

        void onCommentDeleted(Comment comment, int position);

        void onCommentDeleteError(int position);

        void updateComment(int position);
    }
}
