package com.zalviren.familytree.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalviren.familytree.R;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.Message;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One row per conversation, built from its last message: the friend's picture and name, the
 * message's text and the unread count. The list given to the constructor is kept and shown as it
 * changes; a search shows a filtered copy instead until it is cleared with "".
 */
public class FriendChatListAdapter extends RecyclerView.Adapter<FriendChatListAdapter.MyViewHolder> {

    private final Context context;
    private final ArrayList<Message> alChatList;
    private ArrayList<Message> alShownChatList;
    private OnItemClickListner onItemClickListner;

    public FriendChatListAdapter(Context context, ArrayList<Message> alChatList) {
        this.context = context;
        this.alChatList = alChatList;
        this.alShownChatList = alChatList;
    }

    public interface OnItemClickListner {
        void onItemClick(FamilyProfile friend, Message message);
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    /**
     * Keeps the conversations whose friend name contains the text, ignoring case. An empty text
     * shows the whole list again.
     */
    public void searchFromChatList(String searchText) {
        if (searchText == null || searchText.isEmpty()) {
            alShownChatList = alChatList;
        } else {
            String search = searchText.toLowerCase(Locale.getDefault());
            alShownChatList = new ArrayList<>();
            for (Message message : alChatList) {
                if (getFriendName(message).toLowerCase(Locale.getDefault()).contains(search)) {
                    alShownChatList.add(message);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The last message may be either way round: when the current user sent it, the friend is its
     * receiver, otherwise its sender.
     */
    private boolean isSentByMe(Message message) {
        return SharedPref.getInstance().getUser().getUserId().equals(message.getFromUserId());
    }

    private String getFriendName(Message message) {
        String name = isSentByMe(message) ? message.getToUserName() : message.getFromUserName();
        return name == null ? "" : name;
    }

    /**
     * The friend as ChatActivity expects it. The stored name is "first last", so it is split at the
     * first space and joins back to the same text.
     */
    private FamilyProfile getFriendProfile(Message message) {
        boolean sentByMe = isSentByMe(message);
        FamilyProfile friend = new FamilyProfile();
        friend.setUserId(sentByMe ? message.getToUserId() : message.getFromUserId());
        friend.setProfilePicturePath(sentByMe ? message.getToUserProfilePicture() : message.getFromUserProfilePicture());
        String name = getFriendName(message);
        int space = name.indexOf(' ');
        friend.setFirstName(space < 0 ? name : name.substring(0, space));
        friend.setLastName(space < 0 ? "" : name.substring(space + 1));
        return friend;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_friends, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Message message = alShownChatList.get(position);
        FamilyProfile friend = getFriendProfile(message);

        holder.acfTvFriendName.setText(getFriendName(message));
        // Stored as Base64; decoded and trimmed as the chat screen shows it.
        holder.acfTvLastMessage.setText(Utills.getDecodeString(message.getMessage()).trim());
        // INVISIBLE keeps the badge's space so names stay aligned.
        if (message.getUnreadCount() > 0) {
            holder.acfTvMsgCount.setVisibility(View.VISIBLE);
            holder.acfTvMsgCount.setText(String.valueOf(message.getUnreadCount()));
        } else {
            holder.acfTvMsgCount.setVisibility(View.INVISIBLE);
        }
        // Messages carry no gender, so the male placeholder is used for every friend.
        Glide.with(context)
                .load(friend.getProfilePicturePath())
                .placeholder(R.drawable.male_image_2)
                .dontAnimate()
                .into(holder.acfCivPic);

        holder.acfLlChatFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the row's current message is passed.
                int clickedPosition = holder.getAdapterPosition();
                if (onItemClickListner != null && clickedPosition != RecyclerView.NO_POSITION) {
                    Message clickedMessage = alShownChatList.get(clickedPosition);
                    onItemClickListner.onItemClick(getFriendProfile(clickedMessage), clickedMessage);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return alShownChatList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final CircularImageView acfCivPic;
        private final TextView acfTvFriendName, acfTvLastMessage, acfTvMsgCount;
        private final LinearLayout acfLlChatFriend;

        public MyViewHolder(View view) {
            super(view);
            acfCivPic = view.findViewById(R.id.acfCivPic);
            acfTvFriendName = view.findViewById(R.id.acfTvFriendName);
            acfTvLastMessage = view.findViewById(R.id.acfTvLastMessage);
            acfTvMsgCount = view.findViewById(R.id.acfTvMsgCount);
            acfLlChatFriend = view.findViewById(R.id.acfLlChatFriend);
        }
    }
}
