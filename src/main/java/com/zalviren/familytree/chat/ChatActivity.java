/*
 * Chat screen for one conversation with a friend whose FamilyProfile arrives as a JSON intent
 * extra. Sending, message loading and presence updates go through ChatPresenterImpl, which
 * receives the friend profile and the activity's CompositeDisposable and pushes message lists,
 * friend and user status, and typing events back through the ChatView callbacks. The activity also
 * reports its own typing state: the first keystroke reports true, and a 300 ms timer, restarted on
 * each edit, reports false after a pause. A NetworkStatusReceiver registered in initObjects and
 * removed in onDestroy maps connectivity changes to user status codes in Config. While a list
 * fling settles, a sticky card shows the date of the top visible message.
 */
package com.zalviren.familytree.chat;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.adapters.MessageAdapter;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.Message;
import com.zalviren.familytree.models.UserStatus;
import com.zalviren.familytree.models.UserTypingStatus;
import com.zalviren.familytree.nointernetdialog.ConnectionCallback;
import com.zalviren.familytree.nointernetdialog.NetworkStatusReceiver;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class ChatActivity extends BaseActivity implements ChatContract.ChatView, ConnectionCallback {

    private ChatContract.ChatPresenter chatPresenter;
    private CompositeDisposable compositeDisposable;
    private NetworkStatusReceiver networkStatusReceiver;
    private Toolbar mToolbarChat;
    private ImageButton mTcIbBack, mAcIbSend;
    private CircularImageView mTvCivUserProfilePic;
    private TextView mTcTvUserName, mTcTvUserStatus;
    private RecyclerView mAcRvChat;
    private LinearLayout mAcLlChat;
    private EditText mAcEtMessage;
    private FamilyProfile friendProfile;
    /**
     * Created on the first onMessageUpdate with that call's list. Later calls only notify it, so
     * the adapter keeps reading the first list instance, and a different list passed later isn't
     * shown.
     */
    MessageAdapter messageAdapter;
    private UserStatus userStatus;
    private TextView mAcTvTypingStatus, mTcIvTypingStatus, mTcDlTyping, mAcTvChatDate;
    private CardView mAcCvChatDate;
    /**
     * typingHandler and typingRunnable are both null when no stop-typing timer is pending;
     * stopTypingHandler resets both.
     */
    Handler typingHandler;
    Runnable typingRunnable;
    LinearLayoutManager llm;
    /**
     * True from the first keystroke until the timer fires. It keeps repeated keystrokes from
     * sending repeated "typing" reports.
     */
    private boolean isTyping;
    private NestedScrollView mAcSvChat;

    /**
     * The friend_data extra must hold the friend's FamilyProfile as JSON. setProfileData,
     * initObjects and the send button all dereference friendProfile.
     */
    private void getIntentExtras() {
        String frndProfile = getIntent().getStringExtra(getString(R.string.friend_data));
        friendProfile = new Gson().fromJson(frndProfile, FamilyProfile.class);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);
        getIntentExtras();
        initView();
        setProfileData();
        initObjects();
        setOnClickListner();
        addTextChangedListener();
        setOnScrollListner();
    }

    private void setOnScrollListner() {

        // A fling that is settling shows the date card, and reaching idle hides it after a delay.
        // Dragging by finger changes nothing on its own.
        mAcRvChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    hideStickyHeader();
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    showStickyHeader();
                }


            }
        });
    }

    private void addTextChangedListener() {

        // afterTextChanged fires on every edit, including the setText("") after a send, so
        // clearing the field also starts a typing report cycle.
        mAcEtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                Log.e("beforeTextChanged", s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                Log.e("onTextChanged", s.toString());
            }

            @Override
            public void afterTextChanged(Editable enteredText) {
                Log.e("afterTextChanged", enteredText.toString());

                // Only the change from not typing to typing is reported. For example, typing "hi"
                // quickly sends true on 'h' and starts the timer; 'i' within 300 ms only restarts
                // it, and false is sent 300 ms after 'i'.
                if (!isTyping) {
                    isTyping = true;
                    chatPresenter.updateTypingStatus(isTyping);
                }
                startTypingHandler();
            }
        });

    }

    private void initObjects() {

        compositeDisposable = new CompositeDisposable();
        chatPresenter = new ChatPresenterImpl(compositeDisposable, friendProfile);
        chatPresenter.onAttach(this);

        networkStatusReceiver = new NetworkStatusReceiver();
        // Registered here and unregistered in onDestroy. Connectivity broadcasts reach
        // hasActiveConnection through the callback set on the next line.
        registerReceiver(networkStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        networkStatusReceiver.setConnectionCallback(this);

    }

    private void initView() {

        mToolbarChat = findViewById(R.id.toolbar_chat);
        mTcIbBack = findViewById(R.id.tcIbBack);
        mTvCivUserProfilePic = findViewById(R.id.tvCivUserProfilePic);
        mTcTvUserName = findViewById(R.id.tcTvUserName);
        mAcRvChat = findViewById(R.id.acRvChat);
        mAcLlChat = findViewById(R.id.acLlChat);
        mAcEtMessage = findViewById(R.id.acEtMessage);
        mAcIbSend = findViewById(R.id.acIbSend);
        llm = new LinearLayoutManager(this);
        // Stacking from the end fills the list from the bottom, so a short conversation sits next
        // to the input bar rather than at the top.
        llm.setStackFromEnd(true);
        mAcRvChat.setLayoutManager(llm);
        mTcTvUserStatus = findViewById(R.id.tcTvUserStatus);
        mAcTvTypingStatus = findViewById(R.id.acTvTypingStatus);
        mAcTvTypingStatus.setVisibility(View.GONE);
        mTcDlTyping = findViewById(R.id.tcDlTyping);
        mTcIvTypingStatus = findViewById(R.id.tcIvTypingStatus);
        mAcCvChatDate = findViewById(R.id.acCvChatDate);
        mAcTvChatDate = findViewById(R.id.acTvChatDate);

    }

    private void setOnClickListner() {


        mTcIbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        });

        mAcIbSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whitespace-only input sends nothing. Otherwise the trimmed text is encoded by
                // Utills.getEncodeString and paired with sender details from SharedPref and
                // recipient details from friendProfile.
                if (!mAcEtMessage.getText().toString().trim().isEmpty()) {
                    Message message = new Message(SharedPref.getInstance().getUser().getUserId(), friendProfile.getUserId(), Utills.getEncodeString(mAcEtMessage.getText().toString().trim()), localToGMT(), SharedPref.getInstance().getUser().getFirstname() + " " + SharedPref.getInstance().getUser().getLastname(), SharedPref.getInstance().getUser().getProfilepicturepath(), friendProfile.getFirstName() + " " + friendProfile.getLastName(), friendProfile.getProfilePicturePath(), 1);
                    chatPresenter.sendMessage(message);
                    mAcEtMessage.setText("");
                }

            }
        });
    }

    private void setProfileData() {

        loadProfilePicture();
        mTcTvUserName.setText(friendProfile.getFirstName() + " " + friendProfile.getLastName());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        chatPresenter.updateTypingStatus(false);
        unregisterReceiver(networkStatusReceiver);
        stopTypingHandler();
        chatPresenter.onDetach();

    }

    @Override
    public void onMessageUpdate(ArrayList<Message> messagesList) {

        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(this, messagesList);
            mAcRvChat.setAdapter(messageAdapter);
        } else {
            messageAdapter.notifyDataSetChanged();
        }

        // Jumps to the newest message after each update.
        mAcRvChat.scrollToPosition(messagesList.size() - 1);
    }

    @Override
    public void onFriendStatusUpdate(Boolean isOnline) {
        // While the friend is offline the input row is hidden, so no message can be sent, and the
        // status line is hidden with it.
        mAcLlChat.setVisibility(isOnline ? View.VISIBLE : View.GONE);
        mTcTvUserStatus.setVisibility(isOnline ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hasActiveConnection(boolean hasActiveConnection) {
        // 1 = online, 2 = offline
        Config.changeUserStatus(hasActiveConnection ? 1 : 2);
    }

    @Override
    public void onUserStatusUpdate(UserStatus userStatus) {

        // A null status leaves the header text unchanged.
        if (userStatus == null)
            return;

        // Codes follow the mapping in hasActiveConnection. Code 2 shows the last-seen time when
        // one is present, and any code other than 1 or 2 also reads "Offline". getLastSeen() must
        // be non-null for code 2.
        switch (userStatus.getUserStatus()) {
            case 2:

                if (!userStatus.getLastSeen().isEmpty())
                    mTcTvUserStatus.setText("Last Seen at " + Utills.getDisplayTime(this, userStatus.getLastSeen()));
                else
                    mTcTvUserStatus.setText("Offline");

                break;

            case 1:
                mTcTvUserStatus.setText("Online");
                break;

            default:
                mTcTvUserStatus.setText("Offline");
        }
    }

    @Override
    public void onUserTypingStatusUpdate(UserTypingStatus userTypingStatus) {

        // The indicator appears only when the event is addressed to the signed-in user and says
        // typing. Every other event, including ones for other recipients, brings the status text
        // back.
        if (userTypingStatus.getToUserId().equals(SharedPref.getInstance().getUser().getUserId()) && userTypingStatus.isTyping()) {
            mTcDlTyping.setVisibility(View.VISIBLE);
            mTcTvUserStatus.setVisibility(View.GONE);
        } else {
            mTcTvUserStatus.setVisibility(View.VISIBLE);
            mTcDlTyping.setVisibility(View.GONE);
        }

    }

    private void startTypingHandler() {

        // Cancelling first keeps at most one runnable pending, so each edit pushes the stop-typing
        // report 300 ms past the latest input.
        stopTypingHandler();

        typingHandler = new Handler();

        // Reports typing stopped after a short pause in input
        typingHandler.postDelayed(typingRunnable = new Runnable() {
            @Override
            public void run() {
                // Resetting the flag lets the next keystroke send a fresh "typing" report.
                isTyping = false;
                chatPresenter.updateTypingStatus(isTyping);
                stopTypingHandler();
            }
        }, 300);

    }

    private void stopTypingHandler() {

        // Both fields are checked before removeCallbacks, so this also works when no timer is
        // pending, as on the first keystroke or in onDestroy.
        if (typingHandler != null && typingRunnable != null)
            typingHandler.removeCallbacks(typingRunnable);

        typingHandler = null;
        typingRunnable = null;
    }

    public void loadProfilePicture() {
        // While the image loads, a placeholder chosen from the friend's gender is shown;
        // dontAnimate drops Glide's transition into the circular view.
        Glide.with(this).
                load(friendProfile.getProfilePicturePath()).
                placeholder(Utills.getPlaceHolderFromGender(friendProfile.getGender())).
                dontAnimate().into(mTvCivUserProfilePic);
    }

    private void showStickyHeader() {
        final LinearLayoutManager layoutManager = ((LinearLayoutManager) mAcRvChat.getLayoutManager());
        // When no item is fully visible this returns RecyclerView.NO_POSITION (-1), and that value
        // goes to the presenter unchanged.
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        Message message = chatPresenter.getMessageDataFromPosition(position);
        mAcCvChatDate.setVisibility(View.VISIBLE);
        mAcTvChatDate.setText(Utills.TimeUtills.getDateAgo(message.getCreatedAt()));

    }

    private void hideStickyHeader() {
        // The 200 ms delay keeps the date on screen briefly after scrolling stops. Each call posts
        // on a new Handler and nothing removes the runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAcCvChatDate.setVisibility(View.GONE);
            }
        }, 200);
    }
}
