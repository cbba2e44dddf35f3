/*
 * Shows the current user's conversation list. onCreate builds the views, creates and attaches the
 * presenter, registers a connectivity receiver, requests the list when online and uploads the
 * stored device token. The presenter sends results to onChatListUpdate: the first non-empty list
 * creates the adapter, and later lists only refresh it. The toolbar SearchView filters the
 * adapter. Tapping a row updates its unread count and opens ChatActivity with the friend's profile
 * as JSON. onDestroy unregisters the receiver and detaches the presenter.
 */
package com.zalviren.familytree.chatlist;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.adapters.FriendChatListAdapter;
import com.zalviren.familytree.chat.ChatActivity;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.Message;
import com.zalviren.familytree.newchatlistactivity.NewChatListActivity;
import com.zalviren.familytree.nointernetdialog.ConnectionCallback;
import com.zalviren.familytree.nointernetdialog.NetworkStatusReceiver;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class ChatListActivity extends BaseActivity implements ChatListContract.ChatListView, ConnectionCallback {

    private TextView mTlTvHeader;
    private RecyclerView mAclRvFriends;
    private FriendChatListAdapter chatListAdapter;
    private ChatListPresenterImpl chatListPresenter;
    private ImageButton mTlBack;
    private androidx.appcompat.widget.SearchView mSearchViewToolbar;
    private androidx.appcompat.widget.Toolbar mMyToolbar;
    private FloatingActionButton mSendNewMessage;
    private CompositeDisposable compositeDisposable;
    private NetworkStatusReceiver networkStatusReceiver;
    private LinearLayout mStartChatting;

    /**
     * initView runs before initObjects because presenter callbacks use the views, and initObjects
     * runs before getChatListHistory because that call needs the presenter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        initView();
        initObjects();
        setOnClickListner();
        getChatListHistory();
        Utills.updateDeviceTokenOnFirebaseDb(SharedPref.getInstance().getToken());
    }

    /**
     * When offline, only the no-internet dialog is shown and the list is not requested.
     * hasActiveConnection does not retry this request later.
     */
    private void getChatListHistory() {
        if (ConnectivityReceiver.isConnected()) {
            chatListPresenter.getUserChatList();
        } else {
            noInternet(this);
        }
    }

    /**
     * The receiver listens for the connectivity-change broadcast and is unregistered in onDestroy.
     */
    private void initObjects() {
        compositeDisposable = new CompositeDisposable();
        chatListPresenter = new ChatListPresenterImpl<>(compositeDisposable);
        chatListPresenter.onAttach(this);
        networkStatusReceiver = new NetworkStatusReceiver();
        registerReceiver(networkStatusReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        networkStatusReceiver.setConnectionCallback(this);
    }

    /**
     * Change animations are turned off and their duration set to zero, so notifyItemChanged
     * redraws a row without animating it.
     */
    private void initView() {
        mAclRvFriends = findViewById(R.id.aclRvFriends);
        mAclRvFriends.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemAnimator animator = mAclRvFriends.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        mAclRvFriends.getItemAnimator().setChangeDuration(0);
        mSendNewMessage = findViewById(R.id.send_new_message);
        mMyToolbar = findViewById(R.id.my_toolbar);
        mTlBack = findViewById(R.id.tl_back);
        mTlTvHeader = findViewById(R.id.tl_tvHeader);
        mSearchViewToolbar = findViewById(R.id.search_view_toolbar);
        mTlTvHeader.setText(getString(R.string.my_chat));
        // The SearchView's inner EditText is found by its appcompat id so its text, hint and
        // cursor can be made white.
        EditText txtSearch = mSearchViewToolbar.findViewById(androidx.appcompat.R.id.search_src_text);
        txtSearch.setTextColor(getResources().getColor(R.color.white_color));
        txtSearch.setTextSize(14);
        txtSearch.setHintTextColor(getResources().getColor(R.color.white_color));
        Utills.setCursorColor(txtSearch, getResources().getColor(R.color.white_color));
        mStartChatting = findViewById(R.id.start_chatting);
    }

    /**
     * Each search callback checks for a null adapter, because the adapter exists only after the
     * first non-empty list arrives.
     */
    private void setOnClickListner() {
        mSearchViewToolbar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (chatListAdapter != null) chatListAdapter.searchFromChatList(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("new text", newText);
                if (chatListAdapter != null) chatListAdapter.searchFromChatList(newText);
                return false;
            }

        });
        mSearchViewToolbar.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search passes an empty query to the adapter, which resets the
                // filter.
                if (chatListAdapter != null) chatListAdapter.searchFromChatList("");
                mTlTvHeader.setVisibility(View.VISIBLE);
                return false;
            }
        });
        mSearchViewToolbar.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTlTvHeader.setVisibility(View.GONE);
            }
        });
        // While the search view is expanded, back collapses it. Only when it is already iconified
        // does back leave the screen.
        mTlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchViewToolbar.isIconified()) {
                    onBackPressed();
                    mTlTvHeader.setVisibility(View.VISIBLE);
                } else {
                    mSearchViewToolbar.setIconified(true);
                }
            }
        });
        mSendNewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatListActivity.this, NewChatListActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Called once, right after the adapter is created, so the listener is attached to that
     * adapter.
     */
    private void setOnItemClickListner() {
        chatListAdapter.setOnItemClickListner(new FriendChatListAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(FamilyProfile familyProfile, Message message) {
                chatListPresenter.updateUnreadMessageCount(message);
                Gson gson = new Gson();
                // The profile travels as JSON under the friend_data string key, so the receiving
                // screen has to parse it back into FamilyProfile.
                String json = gson.toJson(familyProfile, FamilyProfile.class);
                Intent intent = new Intent(ChatListActivity.this, ChatActivity.class)
                        .putExtra(getString(R.string.friend_data), json);
                startActivity(intent);
            }
        });
    }

    @Override
    public void hasActiveConnection(boolean hasActiveConnection) {
        // A live connection maps to status code 1 and a lost connection to 2.
        Config.changeUserStatus(hasActiveConnection ? 1 : 2);
    }

    /**
     * The adapter is built once around the first non-empty list, and later calls only notify it,
     * so rows change only if the presenter keeps updating that same list. A null or empty list
     * shows the start-chatting placeholder and leaves any existing adapter as it is.
     */
    @Override
    public void onChatListUpdate(ArrayList<Message> messageArrayList) {
        if (messageArrayList != null && messageArrayList.size() > 0) {
            if (mAclRvFriends.getAdapter() == null) {
                mStartChatting.setVisibility(View.GONE);
                chatListAdapter = new FriendChatListAdapter(this, messageArrayList);
                mAclRvFriends.setAdapter(chatListAdapter);
                setOnItemClickListner();
            } else {
                mStartChatting.setVisibility(View.GONE);
                chatListAdapter.notifyDataSetChanged();
            }
        } else {
            mStartChatting.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onChatNotifyItemChanged(int position) {
        // Updates that arrive before the adapter exists are ignored.
        if (mAclRvFriends.getAdapter() != null) {
            chatListAdapter.notifyItemChanged(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkStatusReceiver);
        chatListPresenter.onDetach();
        chatListPresenter = null;
    }

    /**
     * Refreshes rows on return from another screen, for example after the unread count was updated
     * when a row was tapped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAclRvFriends.getAdapter() != null) {
            chatListAdapter.notifyDataSetChanged();
        }
    }
}
