/*
 * Screen that lists friends to start a new chat with. onCreate binds the views, builds a presenter
 * that shares this activity's CompositeDisposable, wires the back and add-friend buttons, then
 * asks the presenter for the friend list. The presenter answers through onFriendListFetchSuccess
 * or onFriendListFetchError. onDestroy disposes the shared subscriptions before detaching the
 * presenter, so a pending request can no longer reach the view.
 */
package com.zalviren.familytree.newchatlistactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.AddFriendActivity;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.adapters.NewChatFriendListAdapter;
import com.zalviren.familytree.models.FamilyProfile;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class NewChatListActivity extends BaseActivity implements NewChatListContract.NewChatListView {
    /**
     * Shared with the presenter, which adds its request observers here; disposed in onDestroy.
     */
    CompositeDisposable compositeDisposable;
    private LinearLayout mLlTlButtons;
    private ImageButton mTlBack;
    private ImageButton mTlNavMenu;
    private TextView mTlTvHeader;
    private ImageButton mTlIbNotification;
    private TextView mTlTvNotification;
    private ImageButton mTlMenu;
    private Toolbar mMyToolbar;
    private RecyclerView mFriendListAncl;
    private Button mButtonAddMember;
    private LinearLayout mSearchFriendsLl;
    private AppCompatButton mAddNewFriendBt;
    private NewChatListContract.NewChatListPresenter<NewChatListContract.NewChatListView> newChatListPresenter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Created on the first non-empty result, then reused.
     */
    NewChatFriendListAdapter newChatFriendListAdapter;

    /**
     * Sends a request only when a connection is available; otherwise it shows the no-internet
     * prompt and leaves the list as it is.
     */
    private void getFriendList() {
        if (isConnectedToInternet()) {
            newChatListPresenter.getFriendList();
        } else
            noInternet(this);
    }

    /**
     * Must run before getFriendList, which calls into the presenter created here; onAttach gives
     * the presenter this activity as its view.
     */
    private void initObjects() {
        compositeDisposable = new CompositeDisposable();
        newChatListPresenter = new NewChatListPresenterImp<>(compositeDisposable);
        newChatListPresenter.onAttach(this);
    }

    private void initView() {
        mMyToolbar = findViewById(R.id.my_toolbar);

        mLlTlButtons = findViewById(R.id.llTlButtons);
        mTlBack = findViewById(R.id.tlBack);
        mTlNavMenu = findViewById(R.id.tlNavMenu);
        mTlTvHeader = findViewById(R.id.tlTvHeader);
        mTlTvHeader.setText(R.string.select_friend);
        mTlIbNotification = findViewById(R.id.tlIbNotification);
        mTlTvNotification = findViewById(R.id.tlTvNotification);
        mTlMenu = findViewById(R.id.tlMenu);
        mTlMenu.setImageResource(R.drawable.find_friends_new);
        mButtonAddMember = findViewById(R.id.button_add_member);
        mSearchFriendsLl = findViewById(R.id.search_friends_ll);
        mAddNewFriendBt = findViewById(R.id.add_new_friend_bt);
        mFriendListAncl = findViewById(R.id.friend_list_ancl);
        // The RecyclerView needs a layout manager before it can show the adapter that is set
        // later.
        linearLayoutManager = new LinearLayoutManager(this);
        mFriendListAncl.setLayoutManager(linearLayoutManager);
    }

    private void setOnClickOfButtons() {
        mTlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mAddNewFriendBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes this screen after opening AddFriendActivity, so Back from there does
                // not return to this list.
                startActivity(new Intent(NewChatListActivity.this, AddFriendActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chat_list);
        // The order matters: the views must exist before listeners are set on them, and the
        // presenter must exist before the fetch starts.
        initView();
        initObjects();
        setOnClickOfButtons();
        getFriendList();
    }

    @Override
    protected void onDestroy() {
        // Disposing first cancels any request still running, so its callbacks don't touch a
        // destroyed activity; onDetach then drops the view.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        newChatListPresenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void onFriendListFetchError(String error) {
        // The server's message for a non-success status, null for a network failure.
        createToast(error != null ? error : getString(R.string.something_went_wrong), this);
    }

    @Override
    public void onFriendListFetchSuccess(ArrayList<FamilyProfile> friendList) {
        // An empty list shows the search-friends panel instead and keeps any adapter already set.
        if (friendList.size() > 0) {
            // INVISIBLE hides the panel but keeps its layout space.
            mSearchFriendsLl.setVisibility(View.INVISIBLE);
            // The adapter is built from the first non-empty list. Later results only trigger
            // notifyDataSetChanged on that adapter and do not hand it the new list.
            if (newChatFriendListAdapter == null) {
                newChatFriendListAdapter = new NewChatFriendListAdapter(this, friendList);
                mFriendListAncl.setAdapter(newChatFriendListAdapter);
            } else {
                newChatFriendListAdapter.notifyDataSetChanged();
            }
        } else {
            mSearchFriendsLl.setVisibility(View.VISIBLE);
        }
    }
}
