/*
 * Shows and manages the comments of one item, chosen by relatedId and commentTypeId, in a reversed
 * RecyclerView whose row 0 sits at the bottom. onCreateView wires the views, creates a
 * CommentPresenterImpl that shares a CompositeDisposable with the fragment, and loads page 0.
 * Scrolling to the far end appends a placeholder row and asks for the next page. New comments go
 * in at row 0 and are shown before the server answers; pendingRow later matches each answer to its
 * row. Edits reuse the same send box, with isEdit telling the shared callbacks which case they
 * serve, and replies come back from ReplyActivity to replace the row they were opened for.
 */
package com.zalviren.familytree.media.commentfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalviren.familytree.R;
import com.zalviren.familytree.base.BaseFragment;
import com.zalviren.familytree.media.replyfragment.ReplyActivity;
import com.zalviren.familytree.models.Comment;
import com.zalviren.familytree.posts.PostLikeCommentActivity;
import com.zalviren.familytree.ui.LinearLayoutManagerWrapper;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

/**
 * Implements the callbacks CommentPresenterImpl makes when its requests finish; the presenter
 * observes each request on the main thread, so these run there.
 */
@SuppressLint("ValidFragment")
public class CommentFragment extends BaseFragment implements CommentController.CommentView {

    private RecyclerView fragmentLikeCommentRv;
    private TextView fragmentLikeCommentTvEmpty;
    private ImageView fragmentLikeIvConnection;
    private SwipeRefreshLayout fragmentLikeCommentSrl;
    private ConstraintLayout fragmentLikeCommentClWriteComment;
    private EditText fragmentLikeCommentEtComment;
    private ImageView fragmentLikeCommentIvSend;
    /**
     * Reassigned by onCommentsGet to the last page received; the rows on screen are read from
     * commentAdapter.alComments instead.
     */
    ArrayList<Comment> alComments = new ArrayList<>();
    CompositeDisposable compositeDisposable;
    CommentPresenterImpl commentPresenter;
    CommentAdapter commentAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * False once a page comes back empty, or after a first load attempted offline; while false the
     * scroll listener asks for no more pages. Each connected first load sets it back to true.
     */
    boolean loadMoreData = true;
    /**
     * True from an edit button tap until the server answers that edit, so onCommentPosted and
     * onCommentPostingError treat the answer as an edit and not an add; the send button also
     * checks it.
     */
    private boolean isEdit = false;
    /**
     * The comment being edited and its row, kept for editComment and for the callbacks that answer
     * it.
     */
    private Comment editComment;
    private int editCommentPos;


    View view;
    /**
     * relatedId and commentTypeId pick whose comments are fetched and are saved across recreation;
     * pageNo is the page last asked for, starting at 0.
     */
    int relatedId, commentTypeId,pageNo;
    boolean loading = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 300 is the one onReplyBtnClick starts ReplyActivity with; the result
        // carries the updated comment as a string under the comment_id key plus its row, and that
        // row is replaced in place.
        if (requestCode == 300) {
            int position = data.getIntExtra(getString(R.string.position_value), 0);
            Comment comment=(Comment) Utills.convertStringToObject(data.getStringExtra(getString(R.string.comment_id)),Comment.class);
            commentAdapter.alComments.set(position,comment);
            commentAdapter.notifyItemChanged(position);
        }
    }

    /**
     * The system recreates fragments through this no-arg constructor; the ids then come back from
     * the saved bundle in onCreateView.
     */
    public CommentFragment() {
    }

    /**
     * Takes the item's id and comment type; after recreation both start at 0 and are read back
     * from the saved state.
     */
    public CommentFragment(int relatedId, int commentTypeId) {
        super();
        this.relatedId = relatedId;
        this.commentTypeId = commentTypeId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the shared CompositeDisposable disposes every observer the presenter added to
        // it, so a pending request no longer calls back into this fragment.
        compositeDisposable.dispose();
        commentPresenter.onDetach();
    }


    private void initView() {
        fragmentLikeCommentRv = view.findViewById(R.id.fragment_like_comment_rv);
        fragmentLikeCommentTvEmpty = view.findViewById(R.id.fragment_like_comment_tv_empty);
        fragmentLikeIvConnection = view.findViewById(R.id.fragment_like_comment_iv_error);
        fragmentLikeCommentSrl = view.findViewById(R.id.fragment_like_comment_srl);
        fragmentLikeCommentClWriteComment = view.findViewById(R.id.fragment_like_comment_cl_write_comment);
        fragmentLikeCommentEtComment = view.findViewById(R.id.fragment_like_comment_et_comment);
        fragmentLikeCommentIvSend = view.findViewById(R.id.fragment_like_comment_iv_send);

        // Pull-to-refresh is turned off; the layout's spinner is still driven by showLoading and
        // hideLoading.
        fragmentLikeCommentSrl.setEnabled(false);
        fragmentLikeCommentRv.addItemDecoration(new DividerItemDecoration((Context) getActivity(), DividerItemDecoration.VERTICAL));

        // The write box is made visible here only inside PostLikeCommentActivity; elsewhere
        // visibleInVisibleCommentBox can show it.
        if (getActivity() instanceof PostLikeCommentActivity) {
            fragmentLikeCommentClWriteComment.setVisibility(View.VISIBLE);
        }


    }

    private void initObjects() {
        linearLayoutManager = new LinearLayoutManagerWrapper(getContext(), RecyclerView.VERTICAL, false);
        linearLayoutManager.setStackFromEnd(true);
        // With reverseLayout, adapter position 0 is drawn at the bottom edge and the highest
        // position at the top, so row 0, where new comments go, is what scrollToPosition(0) brings
        // into view.
        linearLayoutManager.setReverseLayout(true);
        fragmentLikeCommentRv.setLayoutManager(linearLayoutManager);

        // The same CompositeDisposable is handed to the presenter, which adds each request's
        // observer to it; onDestroy disposes it.
        compositeDisposable = new CompositeDisposable();
        commentPresenter = new CommentPresenterImpl(compositeDisposable);
        commentPresenter = new CommentPresenterImpl(compositeDisposable);
        // Must run before any request is made, since every presenter callback goes to the attached
        // view.
        commentPresenter.onAttach(this);
    }

    private void initAdapter() {
        commentAdapter = new CommentAdapter();
        // Row buttons are routed here: like and re-send go straight to the presenter, delete
        // checks the connection first, edit loads the text into the send box, and reply opens
        // ReplyActivity.
        commentAdapter.setOnButtonClickListener(new CommentAdapter.OnButtonClickListener() {
            @Override
            public void onCommentLikeUnLike(boolean isLike, int commentId, int pos) {
                commentPresenter.likeUnlikeComment(isLike, commentId, pos);
            }

            @Override
            public void onCommentAdd(Comment comment, int pos) {
                commentPresenter.addComment(comment, pos);
            }

            @Override
            public void onDeleteBtnClick(Comment comment, int pos) {
                deleteComment(comment, pos);
            }

            @Override
            public void onEditBtnClick(Comment comment, int pos) {
                // The edit is only staged here; it is sent when the send button is tapped with
                // text in the box.
                isEdit = true;
                editCommentPos = pos;
                setDataForEdit(comment);
            }

            @Override
            public void onReplyBtnClick(Comment comment, int pos) {
                // Request code 300 and the position extra let onActivityResult put the returned
                // comment back at the same row.
                startActivityForResult(new Intent(getActivity(), ReplyActivity.class).
                        putExtra(getString(R.string.comment_id), Utills.convertObjectToString(comment))
                        .putExtra(getString(R.string.position_value),pos),300);
            }
        });
        fragmentLikeCommentRv.setAdapter(commentAdapter);
    }

    /**
     * Keeps the comment object and fills the box with its text so the user changes it before
     * sending.
     */
    private void setDataForEdit(Comment comment) {
        editComment = comment;
        fragmentLikeCommentEtComment.setText(comment.getComment());
    }


    /**
     * Sends the delete only when online; otherwise the no-internet message is shown and the row
     * stays.
     */
    private void deleteComment(Comment comment, int pos) {
        if (isConnectedToInternet()) {
            commentPresenter.deleteComment(comment, pos);
        } else {
            noInternet(getContext());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_like_comments, container, false);
        // Saved ids win; the constructor values serve only as defaults when a key is absent.
        if (savedInstanceState != null) {
            relatedId = savedInstanceState.getInt("relatedId", relatedId);
            commentTypeId = savedInstanceState.getInt("commentTypeId", commentTypeId);
        }
        // Order matters: initView finds the views the others use, initObjects needs the
        // RecyclerView and creates the presenter, and the adapter must exist before the first
        // load, whose offline branch reads its list.
        initView();
        initObjects();
        initAdapter();
        getCommentsOfMedia(false);
        setOnScrollListener();
        setOnRefreshListener();
        setOnClickOfButtons();
        return view;
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the ids that pick the comments, so a recreated fragment loads the same item.
        outState.putInt("relatedId", relatedId);
        outState.putInt("commentTypeId", commentTypeId);
    }

    private void setOnClickOfButtons() {
        fragmentLikeCommentIvSend.setOnClickListener(v -> {
            // Empty text is ignored. isEdit picks between updating the staged comment and adding a
            // new one; offline, nothing is sent and the text stays in the box.
            if (!fragmentLikeCommentEtComment.getText().toString().isEmpty()) {
                if (isConnectedToInternet()) {
                    if (isEdit) {
                        editComment();
                    } else {
                        addComment();
                    }
                } else {
                    noInternet(getContext());
                }
            }

        });
    }

    /**
     * Optimistic add: the comment is built from the signed-in user's stored profile, flagged
     * neither posted nor failed, shown at row 0 at once, and only then sent with position 0.
     * Because both flags are false, pendingRow can find this row later even after more adds push
     * it upward.
     */
    private void addComment() {
        Comment comment = new Comment();
        comment.setApiToken(SharedPref.getInstance().getUser().getApiToken());
        comment.setRealtedId(relatedId);
        comment.setCommentTypeId(commentTypeId);
        comment.setIsLike(false);
        comment.setCommentPostingError(false);
        comment.setCommentPosted(false);
        comment.setUsername(SharedPref.getInstance().getUser().getFirstname() + " " + SharedPref.getInstance().getUser().getLastname());
        comment.setGenderId(SharedPref.getInstance().getUser().getGenderid());
        comment.setProfilePicturePath(SharedPref.getInstance().getUser().getProfilepicturepath());
        comment.setUserId(SharedPref.getInstance().getUser().getUserId());
        comment.setComment(Utills.getEditTextString(fragmentLikeCommentEtComment));
        commentAdapter.addNewComment(0, comment);
        fragmentLikeCommentRv.setVisibility(View.VISIBLE);
        fragmentLikeCommentTvEmpty.setVisibility(View.GONE);
        // The box is cleared and row 0 scrolled into view before the request is sent, not when it
        // returns.
        fragmentLikeCommentEtComment.setText("");
        Utills.hideKeyboard(getContext());
        fragmentLikeCommentRv.scrollToPosition(0);
        commentPresenter.addComment(comment, 0);

    }

    /**
     * Copies the box text and current user details onto the staged comment and sends it for
     * editCommentPos; no row is redrawn here. isEdit stays true until the answer arrives, so until
     * then the send button edits the same comment again instead of adding one.
     */
    private void editComment() {
        editComment.setCommentPostingError(false);
        editComment.setCommentPosted(false);
        editComment.setRealtedId(relatedId);
        editComment.setGenderId(SharedPref.getInstance().getUser().getGenderid());
        editComment.setUsername(SharedPref.getInstance().getUser().getFirstname() + " " + SharedPref.getInstance().getUser().getLastname());
        editComment.setCommentTypeId(commentTypeId);
        editComment.setApiToken(SharedPref.getInstance().getUser().getApiToken());
        editComment.setComment(Utills.getEditTextString(fragmentLikeCommentEtComment));
        commentPresenter.editComment(editComment, editCommentPos);
        fragmentLikeCommentEtComment.setText("");
        Utills.hideKeyboard(getContext());

    }


    private void setOnRefreshListener() {
        fragmentLikeCommentSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 0 as a first load.
                getCommentsOfMedia(false);
            }

        });
    }

    private void setOnScrollListener() {
        fragmentLikeCommentRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skipped while a page is pending or after paging has ended.
                if (!loading && loadMoreData) {
                    int totalItemCount = linearLayoutManager.getItemCount();
                    // The +1 turns an index into a count: with 20 rows, seeing position 19 gives
                    // 20 >= 20, so the next page is asked for once the highest row, drawn at the
                    // top, appears.
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition() + 1;

                    if (lastVisibleItem >= totalItemCount) {
                        // A placeholder row goes in before pageNo advances. Repeats are blocked
                        // because getCommentsOfMedia sets loading. Offline, or when the page fails,
                        // the row and the page are dropped again, so a later scroll asks anew.
                        commentAdapter.addNullObject();
                        pageNo++;
                        getCommentsOfMedia(true);
                    }

                }

            }
        });
    }

    /**
     * Fetches one page. isScroll false is a first load or refresh: it resets pageNo to 0,
     * re-enables paging and lets the presenter show the spinner; isScroll true asks for pageNo as
     * already advanced by the scroll listener.
     */
    private void getCommentsOfMedia(boolean isScroll) {
        if (ConnectivityReceiver.isConnected()) {
            fragmentLikeIvConnection.setVisibility(View.GONE);
            if (!isScroll) {
                loadMoreData = true;
                pageNo = 0;
            }
            // This Comment only carries the request fields: token, user id, item ids and page.
            Comment comment = new Comment();
            comment.setApiToken(SharedPref.getInstance().getUser().getApiToken());
            comment.setUserId(SharedPref.getInstance().getUser().getUserId());
            comment.setRealtedId(relatedId);
            comment.setCommentTypeId(commentTypeId);
            comment.setPageNo(pageNo);
            // Set before the request and cleared in onCommentsGet, or when a scroll page fails, so
            // scroll paging waits for the answer.
            loading = true;
            commentPresenter.getComments(comment, isScroll);

        } else {
            // Offline during a scroll, the placeholder and the advanced pageNo are taken back.
            if (isScroll)
                removeLoadingRow();

            // The connection message replaces the list only when there are no rows; with rows
            // already shown, only the snackbar appears.
            if (commentAdapter.alComments.size()==0){
                fragmentLikeCommentRv.setVisibility(View.GONE);
                fragmentLikeCommentTvEmpty.setVisibility(View.VISIBLE);
                fragmentLikeCommentTvEmpty.setText(getString(R.string.check_connection));
                fragmentLikeIvConnection.setVisibility(View.VISIBLE);
            }
            // Only a first load ends paging here; a scroll may ask for its page again.
            if (!isScroll)
                loadMoreData = false;
            showSnackbar(getString(R.string.no_internet_conn));
        }


    }

    @Override
    public void updateComment(int position) {

    }

    /**
     * Shared by add and edit. The server's comment replaces the row at pos, or for an add, the row
     * its comment has moved to since.
     */
    @Override
    public void onCommentPosted(Comment comment, int pos) {
        // Only adds look up their row: an edit already has editCommentPos, while an add's row 0
        // may have moved up. Example: send "a" then "b"; "a" now sits at row 1, so its answer,
        // which arrives with pos 0, is matched by text and written to row 1.
        if (!isEdit)
            pos = pendingRow(comment.getComment(), pos);
        // The server's comment replaces the local one and is flagged as posted, so pendingRow no
        // longer matches it.
        comment.setCommentPosted(true);
        comment.setCommentPostingError(false);
        commentAdapter.alComments.set(pos, comment);
        commentAdapter.notifyItemChanged(pos);
        // Clears edit mode so the next send adds a new comment.
        isEdit = false;
    }

    @Override
    public void onCommentPostingError(int pos) {
        // During an edit, the failure marks the edited row. Otherwise it is applied to the oldest
        // comment still being sent, which addComment placed at row 0 and later sends moved up.
        if (isEdit) {
            Comment comment = commentAdapter.alComments.get(pos);
            comment.setCommentPosted(false);
            comment.setCommentPostingError(true);
            commentAdapter.alComments.set(pos, comment);
            commentAdapter.notifyItemChanged(pos);
            fragmentLikeCommentEtComment.setText("");
            Utills.hideKeyboard(getContext());
            fragmentLikeCommentRv.scrollToPosition(pos);
            isEdit = false;
        } else {
            // A null text matches any pending row; with nothing pending, row 0 is used.
            pos = pendingRow(null, 0);
            Comment comment = commentAdapter.alComments.get(pos);
            comment.setCommentPosted(false);
            comment.setCommentPostingError(true);
            commentAdapter.alComments.set(pos, comment);
            commentAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * The row of the oldest comment still being sent with this text (any text when null), or pos
     * when there is none. A comment's row moves up by one with each comment sent after it.
     */
    private int pendingRow(String text, int pos) {
        // Scans from the highest index down because the oldest pending add sits highest; null
        // placeholder rows are skipped.
        for (int i = commentAdapter.alComments.size() - 1; i >= 0; i--) {
            Comment row = commentAdapter.alComments.get(i);
            if (row != null && !row.isCommentPosted() && !row.isCommentPostingError()
                    && (text == null || text.equals(row.getComment())))
                return i;
        }
        // No match: the caller's own position is used.
        return pos;
    }

    @Override
    public void onCommentDeleted(Comment comment, int pos) {
        commentAdapter.deleteComment(pos);
        // When the last row goes, the empty label replaces the list.
        if (commentAdapter.alComments.size() == 0) {
            fragmentLikeCommentRv.setVisibility(View.GONE);
            fragmentLikeCommentTvEmpty.setText(getString(R.string.no_comments_label));
            fragmentLikeCommentTvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCommentDeleteError(int pos) {

    }

    @Override
    public void onCommentsGet(boolean isScroll, ArrayList<Comment> likeList) {
        // An empty page ends paging; any non-empty one keeps it on.
        loadMoreData = likeList.size() != 0;
        alComments = likeList;
        // The adapter is told by !isScroll whether this is a first load; the empty check below
        // reads the adapter's list afterwards, not the page.
        commentAdapter.setData(likeList, !isScroll);
        if (commentAdapter.alComments.size() > 0) {
            fragmentLikeCommentRv.setVisibility(View.VISIBLE);
            fragmentLikeCommentTvEmpty.setVisibility(View.GONE);
            if (!isScroll) {
                // A first load scrolls to row 0, drawn at the bottom.
                fragmentLikeCommentRv.scrollToPosition(0);
            }
        } else {
            fragmentLikeCommentRv.setVisibility(View.GONE);
            fragmentLikeCommentTvEmpty.setText(getString(R.string.no_comments_label));
            fragmentLikeCommentTvEmpty.setVisibility(View.VISIBLE);
        }
        loading = false;
    }

    /** Drops a scroll load's placeholder row, and the page it stood for. */
    private void removeLoadingRow() {
        // Only a null last entry counts as the placeholder; otherwise nothing changes, so calling
        // this after a failed first load leaves pageNo alone. Example: pageNo 2 becomes 3 on
        // scroll, and if that page fails it returns to 2.
        int last = commentAdapter.alComments.size() - 1;
        if (last >= 0 && commentAdapter.alComments.get(last) == null){
            commentAdapter.alComments.remove(last);
            pageNo--;
            loading = false;
            commentAdapter.notifyItemRemoved(last);
        }
    }

    @Override
    public void onCommentError() {
        // Called on an error status or a failed request; only a scroll load has a placeholder to
        // remove.
        removeLoadingRow();
        if (commentAdapter.alComments.size()==0){
            fragmentLikeCommentTvEmpty.setVisibility(View.VISIBLE);
            fragmentLikeCommentRv.setVisibility(View.GONE);
            fragmentLikeCommentTvEmpty.setText(getString(R.string.no_comments_label));
        }
    }

    @Override
    public void showLoading() {
        // The presenter calls this only for first loads, so scroll pages show just their
        // placeholder row.
        fragmentLikeCommentSrl.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        fragmentLikeCommentSrl.setRefreshing(false);
    }

    /**
     * Shows the write box with a slide-up, or slides it down and hides it when the animation ends,
     * so it stays visible while it moves. Any other value, or INVISIBLE while the box is not
     * visible, returns without animating.
     */
    public void visibleInVisibleCommentBox(int visibility) {
        Animation aniSlide = null;
        if (visibility == View.VISIBLE) {
            fragmentLikeCommentClWriteComment.setVisibility(View.VISIBLE);
            aniSlide = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
            // No listener is needed here: the box is already visible before the animation starts.
            aniSlide.setAnimationListener(null);
            fragmentLikeCommentClWriteComment.setVisibility(visibility);

        } else if (visibility == View.INVISIBLE && fragmentLikeCommentClWriteComment.getVisibility() == View.VISIBLE) {
            aniSlide = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
            aniSlide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fragmentLikeCommentClWriteComment.setVisibility(visibility);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            return;
        }
        fragmentLikeCommentClWriteComment.startAnimation(aniSlide);

    }
}
