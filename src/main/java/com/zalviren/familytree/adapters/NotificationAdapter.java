/*
 * Shows a list of notifications in a RecyclerView, where a null entry in the list becomes a footer
 * row and every other entry a notification row. Each notification row is colored by its seen flag
 * and shows the converted creation date, the description and the sender's picture, which
 * loadProfilePicture fetches. Tapping a row while online first marks an unseen notification read:
 * the row is recolored at once and ReadNotification posts the change on a background thread. The
 * tap then opens either the request screen or the sender's profile. The list passed in is held by
 * reference, so the seen flag that ReadNotification writes is what the next bind reads.
 */
package com.zalviren.familytree.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.activities.RequestActivity;
import com.zalviren.familytree.familymembers.MeData;
import com.zalviren.familytree.models.Notification;
import com.zalviren.familytree.services.PostService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectionDetector;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference. A null element marks the footer position, and getItemViewType,
     * onBindViewHolder and the click handler all read from it.
     */
    private final ArrayList<Notification> alNotifications;
    private final Context con;
    private final BaseActivity baseActivity;
    /**
     * Checked on each tap; without a connection the tap only shows the no-internet message.
     */
    private final ConnectionDetector cd;
    /**
     * Overwritten by every onCreateViewHolder call, so it only refers to the most recently
     * inflated row.
     */
    private View itemView;

    public NotificationAdapter(Context con, ArrayList<Notification> alNotifications) {
        this.con = con;
        this.alNotifications = alNotifications;
        baseActivity = new BaseActivity();
        cd = new ConnectionDetector(this.con);
        // Stable ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
    }

    /**
     * Chooses a gender placeholder, then lets Glide fetch the picture path into iv, showing the
     * placeholder until the image arrives. Gender id "1" and any unknown or null id fall back to
     * the male drawable; only "2" selects the female one. DiskCacheStrategy.DATA keeps the
     * downloaded source data on disk, and dontAnimate skips the transition when the image replaces
     * the placeholder.
     */
    public static void loadProfilePicture(Context con, Notification notification, ImageView iv) {
        int NoProfilePicId = R.drawable.male_image_2;

        if (notification.getGenderId() != null) {
            switch (notification.getGenderId()) {
                case "1":
                    NoProfilePicId = R.drawable.male_image_2;
                    break;


                case "2":

                    NoProfilePicId = R.drawable.female_image_2;
                    break;
            }
        }

        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(con)
                .load(notification.getProfilePicturePath())
                .dontAnimate())
                .diskCacheStrategy(DiskCacheStrategy.DATA))
                .placeholder(NoProfilePicId))
                .into(iv);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the footer for a null entry and type 0 a notification; onCreateViewHolder
        // inflates the matching layout from this value.
        return alNotifications.get(position) == null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return alNotifications.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than particular
        // notifications when the list changes.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Footer rows carry no data and are only logged.
        if (holder instanceof FooterViewHolder) {
            Log.d("viewHolder", "footer");
        } else {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            // Rows are not recycled, so each bound holder keeps its own colors and listener
            // instead of inheriting another row's.
            holder.setIsRecyclable(false);
            holder.getAdapterPosition();

            // An isSeen of "0" means unread and gets blue text; any other value gets gray text on
            // a white card.
            if (alNotifications.get(viewHolder.getAdapterPosition()).getIsSeen().equalsIgnoreCase("0")) {
                viewHolder.tvNotifications.setTextColor(ContextCompat.getColor(con, R.color.blue_color));
            } else {
                viewHolder.tvNotifications.setTextColor(ContextCompat.getColor(con, R.color.gray_color));
                viewHolder.mParentCardView.setCardBackgroundColor(ContextCompat.getColor(con, R.color.white_color));
            }
            // The stored timestamp is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as
            // day, short month name, year and time. Without a timestamp, the date view keeps
            // whatever the layout holds.
            if (alNotifications.get(viewHolder.getAdapterPosition()).getCreatedAt() != null)
                viewHolder.anTvNotiDate.setText(Utills.convertDate
                        (alNotifications.get(viewHolder.getAdapterPosition()).getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy  HH:mm"));

            try {
                viewHolder.itemView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // The notification is looked up again by the holder's adapter
                                    // position at tap time, not by the position that was bound.
                                    if (cd.isConnectedToInternet()) {
                                        // Make Notification As Read
                                        if (alNotifications.get(viewHolder.getAdapterPosition()).getIsSeen().equalsIgnoreCase("0")) {
                                            // The row is recolored right away; the stored flag
                                            // only becomes "1" after ReadNotification's request
                                            // has run.
                                            viewHolder.tvNotifications.setTextColor(ContextCompat.getColor(con, R.color.gray_color));
                                            viewHolder.mParentCardView.setCardBackgroundColor(ContextCompat.getColor(con, R.color.white_color));

                                            Notification notification = alNotifications.get(viewHolder.getAdapterPosition());
                                            // The API token is put on the notification itself so
                                            // PostService can send it with the seen update.
                                            notification.setApiToken(SharedPref.getInstance().getApiToken());
                                            new ReadNotification(notification).execute();
                                        }

                                        // Type "8" opens RequestActivity on page 2, which
                                        // RequestPagerAdapter fills with the family link requests.
                                        if (alNotifications.get(viewHolder.getAdapterPosition()).getNotificationTypeId().equalsIgnoreCase("8")) {
                                            con.startActivity(new Intent(con, RequestActivity.class).
                                                    putExtra(con.getString(R.string.intent_vp_current_item), 2)
                                                    .setAction(Intent.ACTION_VIEW));

                                        } else {
                                            String userID = alNotifications.get(viewHolder.getAdapterPosition()).getNotificationSentBy();
                                            // When the sender is the signed-in user, the own
                                            // profile is opened through the id that MeData
                                            // resolves, with the last flag false. Any other sender
                                            // is opened by user id, with an empty first argument
                                            // and the flag true.
                                            if (userID.equalsIgnoreCase(SharedPref.getInstance().getUserId())) {
                                                MeData meData = new MeData(con, SharedPref.getInstance().getUserId(),
                                                        false);
                                                Utills.openProfile(con, meData.getMyId(), SharedPref.getInstance().getUserId(),
                                                        false);

                                            } else {
                                                Utills.openProfile(con, "", userID, true);
                                            }
                                        }

                                    } else {
                                        baseActivity.noInternet(con);
                                    }

                                } catch (Exception e) {
                                    // Any failure while handling the tap is reported to Config's
                                    // tracker and shown as the generic error message.
                                    Config.getInstance().trackException(e);
                                    baseActivity.somethingWrong(con);
                                }
                            }
                        });
            } catch (Exception ignored) {
            }

            try {
                // A NullPointerException here is dropped silently while other failures are
                // tracked; either way the message text is left unset.
                viewHolder.tvNotifications.setText(alNotifications.get(viewHolder.getAdapterPosition()).getDescription());
            } catch (NullPointerException ignored) {
            } catch (Exception e) {
                Config.getInstance().trackException(e);
            }

            loadProfilePicture(con, alNotifications.get(viewHolder.getAdapterPosition()), viewHolder.civProfilePic);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // View type 0 inflates the notification layout into a MyViewHolder; any other type
        // inflates the footer layout into a FooterViewHolder.
        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.adapter_notification, parent, false);
            vh = new MyViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.itemview_footer, parent, false);
            vh = new FooterViewHolder(itemView);
        }
        return vh;
    }

    /**
     * Holds the picture, message, date and card views, looked up once from the notification
     * layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        final CircularImageView civProfilePic;
        final TextView tvNotifications;
        final TextView anTvNotiDate;
        final CardView mParentCardView;


        public MyViewHolder(View itemView) {
            super(itemView);

            civProfilePic = itemView.findViewById(R.id.anCIvPic);
            tvNotifications = itemView.findViewById(R.id.anTvNotiMsg);
            anTvNotiDate = itemView.findViewById(R.id.anTvNotiDate);
            mParentCardView = itemView.findViewById(R.id.parent_card_view);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

    }



    /**
     * Sends the seen update off the main thread. The request and the flag change happen only when
     * ConnectivityReceiver reports a connection; otherwise the notification stays unseen and the
     * row shows blue text again on its next bind.
     */
    public class ReadNotification extends AsyncTask<Void, Void, Void> {

        Notification notification;

        public ReadNotification(Notification notification) {

            this.notification = notification;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (ConnectivityReceiver.isConnected()) {

                PostService postService = new PostService(con);
                postService.setNotificationSeen(notification);
                // Set after the post call returns, on the same object held in the adapter's list,
                // so later binds show the row as read.
                notification.setIsSeen("1");

            }
            return null;

        }
    }
}
