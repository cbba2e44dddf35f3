package com.zalviren.familytree.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.chat.ChatActivity;
import com.zalviren.familytree.models.FamilyProfile;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

/**
 * Lists chat friends with their unread counts. Tapping a row opens ChatActivity with the friend
 * passed as Gson JSON.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.MyViewHolder> {

    private final Context con;
    private final ArrayList<FamilyProfile> alFriendMsgs;
    private final BaseActivity ba;


    public ChatListAdapter(Context con, ArrayList<FamilyProfile> alFriendMsgs) {
        this.con = con;
        this.alFriendMsgs = alFriendMsgs;
        // This instance is used only to call showPopUpImage, which is always given this adapter's
        // context.
        ba = new BaseActivity();
    }

    @Override
    public int getItemCount() {
        return alFriendMsgs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder is never shared between positions.
        // Combined with setIsRecyclable(false), each row keeps its own views.
        return position;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        try {
            holder.setIsRecyclable(false);
            // Only the exact string "0" hides the badge. INVISIBLE keeps its space so names stay
            // aligned, and any other text, even empty, is shown as is. A null count throws into
            // the outer catch, which skips the rest of this row's binding.
            if (alFriendMsgs.get(holder.getAdapterPosition()).getMessageCount().equalsIgnoreCase("0")) {
                holder.acfTvMsgCount.setVisibility(View.INVISIBLE);
            } else {
                holder.acfTvMsgCount.setText(alFriendMsgs.get(holder.getAdapterPosition()).getMessageCount());
            }
            try {


                // "2" uses the female placeholder, while "1" and any other value use the male one.
                // A null gender throws NullPointerException here, which is caught just below so
                // the name and click handlers still bind.
                switch (alFriendMsgs.get(holder.getAdapterPosition()).getGender()) {
                    case "1":
                    default:
                        try {
                            Glide.with(con).load(alFriendMsgs.get(holder.getAdapterPosition()).getProfilePicturePath())
                                    .placeholder(R.drawable.male_image_2)
                                    .dontAnimate()
                                    .into(holder.acfCivPic);
                        } catch (Exception e) {
                            // If Glide throws, the placeholder is set as the background instead.
                            holder.acfCivPic.setBackgroundResource(R.drawable.male_image_2);
                        }
                        break;
                    case "2":
                        try {
                            Glide.with(con).load(alFriendMsgs.get(holder.getAdapterPosition()).getProfilePicturePath())
                                    .placeholder(R.drawable.female_image_2)
                                    .dontAnimate()
                                    .into(holder.acfCivPic);
                        } catch (Exception e) {
                            holder.acfCivPic.setBackgroundResource(R.drawable.female_image_2);
                        }
                        break;
                }

            } catch (NullPointerException ignore) {
            }

            try {
                // The names are joined with a single space, so a null part appears as the text
                // "null".
                holder.acfTvFriendName.setText(alFriendMsgs.get(holder.getAdapterPosition()).getFirstName() + " " + alFriendMsgs.get(holder.getAdapterPosition()).getLastName());
            } catch (Exception ignore) {
            }

            try {
                holder.acfLlChatFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The whole profile travels as one JSON string under friend_data, read at
                        // click time from the current position.
                        String relative = new Gson().toJson(alFriendMsgs.get(holder.getAdapterPosition()), FamilyProfile.class);
                        con.startActivity(new Intent(con, ChatActivity.class)
                                .putExtra(con.getString(R.string.friend_data), relative));
                    }
                });
            } catch (Exception ignore) {
            }

            holder.acfCivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup opens only when a picture path exists.
                    if (alFriendMsgs.get(holder.getAdapterPosition()).getProfilePicturePath() != null) {
                        ba.showPopUpImage(alFriendMsgs.get(holder.getAdapterPosition()).getProfilePicturePath(), con);
                    }
                }
            });

        } catch (Exception ignore) {
        }
    }

    @Override
    public ChatListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_friends, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircularImageView acfCivPic;
        private TextView acfTvFriendName, acfTvMsgCount;
        private LinearLayout acfLlChatFriend;

        public MyViewHolder(View view) {
            super(view);
            acfCivPic = view.findViewById(R.id.acfCivPic);
            acfTvFriendName = view.findViewById(R.id.acfTvFriendName);
            acfTvMsgCount = view.findViewById(R.id.acfTvMsgCount);
            acfLlChatFriend = view.findViewById(R.id.acfLlChatFriend);

        }
    }
}
