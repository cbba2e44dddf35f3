/*
 * Lists friends by name and profile picture for starting a new conversation. Tapping a row
 * serializes that friend's FamilyProfile to JSON with Gson, starts ChatActivity with the JSON
 * under the key from R.string.friend_data, and then finishes the current screen.
 */
package com.zalviren.familytree.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalviren.familytree.R;
import com.zalviren.familytree.chat.ChatActivity;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.utils.Utills;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

public class NewChatFriendListAdapter extends RecyclerView.Adapter<NewChatFriendListAdapter.MyViewHolder> {
    ArrayList<FamilyProfile> alFriendList;
    Context context;

    public NewChatFriendListAdapter(Context context, ArrayList<FamilyProfile> alFriendList) {
        this.alFriendList = alFriendList;
        this.context = context;
    }

    @Override
    public NewChatFriendListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_friends, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final NewChatFriendListAdapter.MyViewHolder holder, int position) {
        // Turning off recycling keeps each holder tied to the friend it was bound to, along with
        // its click listener.
        holder.setIsRecyclable(false);

        String friendName = alFriendList.get(holder.getAdapterPosition()).getFirstName() + " " + alFriendList.get(holder.getAdapterPosition()).getLastName();

        holder.tvFriendName.setText(friendName);

        // The placeholder is chosen from the friend's gender and shown while the picture loads.
        Glide.with(context)
                .load(alFriendList.get(holder.getAdapterPosition()).getProfilePicturePath())
                .placeholder(Utills.getPlaceHolderFromGender(alFriendList.get(holder.getAdapterPosition()).getGender()))
                .into(holder.civProfilePic);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                // The profile is looked up by the holder's adapter position at click time, not the
                // position captured at bind.
                String json = gson.toJson(alFriendList.get(holder.getAdapterPosition()), FamilyProfile.class);
                // The context must be an Activity, because it is cast and finished right after
                // ChatActivity starts; any other context throws ClassCastException. Finishing
                // removes this friend list from the back stack.
                context.startActivity(new Intent(context, ChatActivity.class).putExtra(context.getString(R.string.friend_data), json));
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return alFriendList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final CircularImageView civProfilePic;
        final TextView tvFriendName;
        final TextView tvFriendEmail;
        final Button btUnfriend;
        final Button btLinkTree;
        final LinearLayout llFriend;
        final Button afBtMessage;
        final LinearLayout afrLlButtons;

        public MyViewHolder(View itemView) {
            super(itemView);
            civProfilePic = itemView.findViewById(R.id.afCIvPic);
            tvFriendName = itemView.findViewById(R.id.afTvFriendName);
            tvFriendEmail = itemView.findViewById(R.id.afTvFriendEmail);
            btUnfriend = itemView.findViewById(R.id.afBtUnfriend);
            btLinkTree = itemView.findViewById(R.id.afBtLinkTree);
            llFriend = itemView.findViewById(R.id.llFriend);
            afBtMessage = itemView.findViewById(R.id.afBtMessage);
            afrLlButtons = itemView.findViewById(R.id.afrLlButtons);
            // The shared adapter_friends layout is trimmed once at creation: the afrLlButtons row
            // and the email text are hidden, so rows show only the picture and name.
            afrLlButtons.setVisibility(View.GONE);
            tvFriendEmail.setVisibility(View.GONE);
        }
    }
}
