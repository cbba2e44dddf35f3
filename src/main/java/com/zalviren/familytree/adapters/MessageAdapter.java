/*
 * Renders a chat thread from alMessage. A message goes into a left bubble when its recipient is
 * the logged-in user, and otherwise into a right bubble with a delivery-status icon. A date header
 * card is shown above the first message and above any message that falls on a different calendar
 * day from the message before it; setTimeTextVisibility makes that comparison and fills the
 * header. Message bodies are decoded with Utills.getDecodeString and trimmed before display.
 */
package com.zalviren.familytree.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.models.Message;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {
    private final Context con;
    private final ArrayList<Message> alMessage;
    private final BaseActivity ba;

    public MessageAdapter(Context con, ArrayList<Message> alMessage) {
        this.con = con;
        this.alMessage = alMessage;
        ba = new BaseActivity();
    }

    /**
     * Compares the year, month and day of two timestamps in the default time zone, with cal1Mills
     * as the previous message and cal2Mills as the current one. For example, a previous message at
     * 23:50 and a current one at 00:10 the next day differ in day of month, so the header shows
     * the current message's date. Two messages on the same day hide the header and clear its text.
     */
    private void setTimeTextVisibility(long cal1Mills, long cal2Mills, CardView cvChatDate, TextView tvChatDate) {
        boolean isSameDay = true;
        Date displayDate;
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(cal1Mills);
        cal2.setTimeInMillis(cal2Mills);
        if (!(cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH))) {
            isSameDay = false;
        }
        if (isSameDay) {
            cvChatDate.setVisibility(View.GONE);
            tvChatDate.setText("");
        } else {
            displayDate = new Date(cal2Mills);
            cvChatDate.setVisibility(View.VISIBLE);
            tvChatDate.setText(Utills.TimeUtills.getDateAgoFromDate(displayDate));
        }
    }

    @Override
    public int getItemCount() {
        return alMessage.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder mViewHolder, final int position) {
        // Together with the per-position view type, this keeps each holder bound to one message,
        // so header and bubble visibility are never carried over to another row.
        mViewHolder.setIsRecyclable(false);

        // A one-message thread always shows its header, formatted from the raw createdAt string
        // instead of going through setTimeTextVisibility.
        if (alMessage.size() == 1) {
            mViewHolder.mAcdCvChatDate.setVisibility(View.VISIBLE);
            mViewHolder.mAdcTvChatDate.setText(Utills.TimeUtills.getDateAgo(alMessage.get(position).getCreatedAt()));
        }

        // With more than one message, the first row always gets a header, and each later row is
        // compared with the message just before it.
        if (alMessage.size() > 1) {
            if (position > 0) {
                long cal1Mills = Utills.TimeUtills.getTimeStampFromStringTime(alMessage.get(position - 1).getCreatedAt());
                long cal2Mills = Utills.TimeUtills.getTimeStampFromStringTime(alMessage.get(position).getCreatedAt());
                setTimeTextVisibility(cal1Mills, cal2Mills, mViewHolder.mAcdCvChatDate, mViewHolder.mAdcTvChatDate);
            } else {
                mViewHolder.mAcdCvChatDate.setVisibility(View.VISIBLE);
                mViewHolder.mAdcTvChatDate.setText(Utills.TimeUtills.getDateAgo(alMessage.get(position).getCreatedAt()));
            }
        }

        // A message is incoming when toUserId matches the stored user id, ignoring case; both
        // bubble containers are set in each branch so that only one is visible.
        if (alMessage.get(mViewHolder.getAdapterPosition()).getToUserId().equalsIgnoreCase(SharedPref.getInstance().getUserId())) {
            mViewHolder.adcLlLeftMsg.setVisibility(View.VISIBLE);
            mViewHolder.adcLlRightMsg.setVisibility(View.GONE);
            mViewHolder.adcTvLeftMessage.setText(Utills.getDecodeString(alMessage.get(mViewHolder.getAdapterPosition()).getMessage()).trim());
            mViewHolder.adcTvLeftMsgTime.setText(ba.getDisplayTime(con, alMessage.get(mViewHolder.getAdapterPosition()).getCreatedAt()));


        } else {
            mViewHolder.adcLlRightMsg.setVisibility(View.VISIBLE);
            mViewHolder.adcLlLeftMsg.setVisibility(View.GONE);
            // The gradient background is applied only to the outgoing bubble, on every bind.
            mViewHolder.adcLlRightMsg.setBackgroundResource(R.drawable.chat_bubble_gradient);
            mViewHolder.adcTvRightMsg.setText(Utills.getDecodeString(alMessage.get(mViewHolder.getAdapterPosition()).getMessage()).trim());
            mViewHolder.adcTvRightMsgTime.setText(ba.getDisplayTime(con, alMessage.get(mViewHolder.getAdapterPosition()).getCreatedAt()));

            switch (alMessage.get(mViewHolder.getAdapterPosition()).getMessageStatus()) {
                case 3://for double tick blue
                    mViewHolder.adcIvRightMsgStatus.setBackgroundResource(R.drawable.ic_message_read);
                    break;
                case 2://for double tick
                    mViewHolder.adcIvRightMsgStatus.setBackgroundResource(R.drawable.ic_double_tick);
                    break;
                default://for sent status single tick
                    mViewHolder.adcIvRightMsgStatus.setBackgroundResource(R.drawable.ic_send_msg);
                    break;
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_chat, viewGroup, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView adcTvLeftMsgTime;
        private final TextView adcTvLeftMessage;
        private final CardView mAcdCvChatDate;
        private final TextView mAdcTvChatDate;
        private CardView adcLlRightMsg;
        private CardView adcLlLeftMsg;
        private TextView adcTvRightMsg;
        private TextView adcTvRightMsgTime;
        private ImageView adcIvRightMsgStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            adcLlRightMsg = itemView.findViewById(R.id.adcCvRightMsg);
            adcTvRightMsg = itemView.findViewById(R.id.adcTvRightMsg);
            adcTvRightMsgTime = itemView.findViewById(R.id.adcTvRightMsgTime);
            adcIvRightMsgStatus = itemView.findViewById(R.id.adcIvRightMsgStatus);

            adcLlLeftMsg = itemView.findViewById(R.id.adcCvLeftMsg);
            adcTvLeftMessage = itemView.findViewById(R.id.adcTvLeftMessage);

            mAcdCvChatDate = itemView.findViewById(R.id.acdCvChatDate);
            mAdcTvChatDate = itemView.findViewById(R.id.adcTvChatDate);
            adcTvLeftMsgTime = itemView.findViewById(R.id.adcTvLeftMsgTime);
        }
    }


}
