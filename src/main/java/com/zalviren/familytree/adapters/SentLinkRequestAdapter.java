/*
 * Shows the link requests the signed-in user has sent as a list of rows, each with a name, a
 * summary line, a profile picture and a cancel button. onBindViewHolder fills each row from a
 * FamilyProfile in the shared list and attaches click handlers. Cancelling starts a
 * CancelLinkRequest task, which removes the row at once and then asks PostService to cancel the
 * request. The task reports its result through the static Config.status field. When the last row
 * is removed, the optional DataChangedListener is told the list is empty.
 */
package com.zalviren.familytree.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.familymembers.MeData;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.LinkTree;
import com.zalviren.familytree.services.PostService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectionDetector;
import com.zalviren.familytree.utils.CustomProgressDialog;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

/**
 * Adapter is used to show list of connection that i have sent link request
 */

public class SentLinkRequestAdapter extends RecyclerView.Adapter<SentLinkRequestAdapter.MyViewHolder> {
    private final Context con;
    /**
     * Kept by reference and changed in place by CancelLinkRequest, so the caller's list loses
     * cancelled entries too.
     */
    private final ArrayList<FamilyProfile> alYourRequestList;
    private final CustomProgressDialog pd = new CustomProgressDialog();
    private final ConnectionDetector cd;
    DataChangedListener dataChangedListener;
    /**
     * Built directly rather than taken from the context; used here only for its helper methods for
     * formatting, toasts and error messages.
     */
    private final BaseActivity ba;


    public SentLinkRequestAdapter(Context con, ArrayList<FamilyProfile> alYourRequestList) {
        this.con = con;
        this.alYourRequestList = alYourRequestList;
        ba = new BaseActivity();
        cd = new ConnectionDetector(con);
    }

    @Override
    public int getItemCount() {
        return alYourRequestList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Together with getItemViewType returning the position, this stops RecyclerView from
        // reusing one row's views for another position.
        holder.setIsRecyclable(false);
        // Only the last row gets a 50pt bottom margin, which keeps it clear of whatever overlaps
        // the bottom of the list. At 160 dpi, 50pt is 50 * 160 / 72, about 111 px.
        if (holder.getAdapterPosition() == alYourRequestList.size() - 1) {
            int pixel = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PT, 50, con.getResources()
                            .getDisplayMetrics());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(Utills.getPixelForAllScreens(con, 5), Utills.getPixelForAllScreens(con, 5), Utills.getPixelForAllScreens(con, 5), pixel);
            holder.itemView.setLayoutParams(params);
        }

        //Display User Name with city
        try {
            // Builds "First Last", then adds the city in brackets when it is non-empty, for
            // example "Ann Lee (Paris)".
            String displayName = alYourRequestList.get(holder.getAdapterPosition()).getFirstName() + " " + alYourRequestList.get(holder.getAdapterPosition()).getLastName();
            try {
                if(!alYourRequestList.get(holder.getAdapterPosition()).getCity().equalsIgnoreCase("")){
                    displayName = displayName + " " + "(" + ba.firstCapsLetter(alYourRequestList.get(holder.getAdapterPosition()).getCity()) + ")";
                }
            }catch (NullPointerException e){
                // A null city throws here, so the name is shown without the bracketed city.
                displayName = alYourRequestList.get(holder.getAdapterPosition()).getFirstName() + " "+ alYourRequestList.get(holder.getAdapterPosition()).getLastName();
            }
            holder.tvFriendName.setText(displayName);
        } catch (Exception e) {
            Config.getInstance().trackException(e);
        }


        /**
         * Show marriage status/gender/age below the name
         * */
        try {

            String status = "";
            String gender = "";
            String strAge = "";
            String gen = "";


            //Display Age
            try {
                // If the date of birth triggers a NullPointerException, the age stays empty and is
                // left out of the summary.
                strAge = ba.getAge(alYourRequestList.get(holder.getAdapterPosition()).getDateOfBirth());
            } catch (NullPointerException ignored) {
            }

            //Display Gender
            try {
                // Switching on a null gender string throws a NullPointerException. The catch then
                // clears the gender and skips the picture load for this row.
                switch (alYourRequestList.get(holder.getAdapterPosition()).getGender()) {
                    case "1":
                        gender = con.getString(R.string.male);
                        try {
                            Glide.with(con).load(alYourRequestList.get(holder.getAdapterPosition()).getProfilePicturePath()).placeholder(R.drawable.male_image_2).dontAnimate().into(holder.civProfilePic);
                        } catch (Exception e) {
                            holder.civProfilePic.setBackgroundResource(R.drawable.male_image_2);
                        }
                        break;
                    case "2":
                        gender = con.getString(R.string.female);
                        try {
                            Glide.with(con).load(alYourRequestList.get(holder.getAdapterPosition()).getProfilePicturePath()).placeholder(R.drawable.female_image_2).dontAnimate().into(holder.civProfilePic);
                        } catch (Exception e) {
                            holder.civProfilePic.setBackgroundResource(R.drawable.female_image_2);
                        }
                        break;
                    // An unknown gender code adds no gender text but still loads the picture, with
                    // the male placeholder.
                    default:
                        try {
                            Glide.with(con).load(alYourRequestList.get(holder.getAdapterPosition()).getProfilePicturePath()).placeholder(R.drawable.male_image_2).dontAnimate().into(holder.civProfilePic);
                        } catch (Exception e) {
                            holder.civProfilePic.setBackgroundResource(R.drawable.male_image_2);
                        }
                        break;
                }
            } catch (NullPointerException e) {
                gender = "";
            }

            /**
             * Display Status of Friend
             * 1. Single
             * 2. Married
             * */

            //Display Marriage Status
            try {
                // Only codes "1" and "2" produce text; any other value, or an exception, leaves
                // the status empty.
                switch (alYourRequestList.get(holder.getAdapterPosition()).getMarriageStatus()) {
                    case "1":
                        status = con.getString(R.string.single);
                        break;
                    case "2":
                        status = con.getString(R.string.married);
                        break;
                    default:
                        status = "";
                        break;
                }
            } catch (Exception e) {
                status = "";
            }

            // Joins the non-empty parts with ", " and no leading comma. For example, status
            // "Single", gender "Male" and age "30" give "Single, Male, 30". An age alone gives
            // "30", and a status with an age but no gender gives "Single, 30".
            if (!status.equalsIgnoreCase(""))
                gen = gen + status;
            if (!gender.equalsIgnoreCase("") && !status.equalsIgnoreCase(""))
                gen = gen + ", " + gender;
            else if (!gender.equalsIgnoreCase("") && status.equalsIgnoreCase(""))
                gen = gen + gender;


            if (!strAge.equalsIgnoreCase("") && !gender.equalsIgnoreCase(""))
                gen = gen + ", " + strAge;
            else if (!strAge.equalsIgnoreCase("") && gender.equalsIgnoreCase("") && !status.equalsIgnoreCase(""))
                gen = gen + ", " + strAge;
            else if (!strAge.equalsIgnoreCase("") && gender.equalsIgnoreCase("") && status.equalsIgnoreCase(""))
                gen = gen + strAge;

            // The summary line is hidden entirely when all three parts are empty.
            if (!gen.isEmpty()) {
                holder.tvFriendEmail.setVisibility(View.VISIBLE);
                holder.tvFriendEmail.setText(gen);
            } else
                holder.tvFriendEmail.setVisibility(View.GONE);


        } catch (Exception e) {
            Config.getInstance().trackException(e);
        }


        holder.btCancelRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (cd.isConnectedToInternet()) {
                        // Reads the position when the button is clicked, not when the row was
                        // bound. The task removes that entry before any network call is made.
                        new CancelLinkRequest(alYourRequestList.get(holder.getAdapterPosition()).getLinkProfileRelationId(), holder.getAdapterPosition()).execute();
                    } else {
                        ba.noInternet(con);
                    }
                } catch (Exception e) {
                    Config.getInstance().trackException(e);
                }
            }
        });

        try {
            holder.llFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (cd.isConnectedToInternet()) {
                            // The user's own entry opens their profile using the id from MeData.
                            // Any other entry opens by its user id, with an empty first argument
                            // and true as the flag.
                            if (alYourRequestList.get(holder.getAdapterPosition()).getUserId().equalsIgnoreCase(SharedPref.getInstance().getUserId())) {
                                MeData meData = new MeData(con, SharedPref.getInstance().getUserId(), false);
                                Utills.openProfile(con, meData.getMyId(), SharedPref.getInstance().getUserId(), false);
                            } else
                                Utills.openProfile(con, "", alYourRequestList.get(holder.getAdapterPosition()).getUserId(), true);
                        } else {
                            ba.noInternet(con);
                        }
                    } catch (Exception e) {
                        Config.getInstance().trackException(e);
                        ba.somethingWrong(con);
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the adapter_search row layout; MyViewHolder adjusts its buttons for this list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position its own view type, so held rows are never shared between positions.
        return position;
    }

    /**
     * Looks up the row's views once. It shows the decline button, which works as the cancel
     * control, and hides the add-friend button, which is not used in this list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        final ImageButton btCancelRequest;
        final TextView tvFriendName,tvFriendEmail;
        final CircularImageView civProfilePic;
        final LinearLayout llFriend;
        final Button asBtAddFriend;

        public MyViewHolder(View view) {
            super(view);
            civProfilePic = (CircularImageView) view.findViewById(R.id.asCIvPic);
            tvFriendName = (TextView) view.findViewById(R.id.asTvFriendName);
            tvFriendEmail = (TextView) view.findViewById(R.id.asTvFriendEmail);
            btCancelRequest = (ImageButton) view.findViewById(R.id.adpsIbDecline);
            btCancelRequest.setVisibility(View.VISIBLE);
            llFriend = view.findViewById(R.id.llFriend);
            asBtAddFriend = (Button) view.findViewById(R.id.asBtAddFriend);
            asBtAddFriend.setVisibility(View.GONE);
        }
    }

    /**
     * Listener to get callback when data in array changes to empty
     * */
    public interface DataChangedListener {
        /**
         * Called right after a cancellation empties the list, so the host screen can show an empty
         * state.
         */
        void onDataEmpty();
    }

    /**
     * Optional; while it is null, an emptied list triggers no callback.
     */
    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    /**
     * Cancels one sent link request. It removes the row first on the UI thread, sends the request
     * in the background, and then shows a message chosen by Config.status.
     */
    public class CancelLinkRequest extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the link-profile relation id from the row; it is sent to the service as the
         * request to cancel.
         */
        final String friend_requestid;
        /**
         * The adapter position captured at click time; it is used once, to remove the entry in
         * onPreExecute.
         */
        final int position;

        public CancelLinkRequest(String friend_requestid, int position) {
            this.friend_requestid = friend_requestid;
            this.position = position;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Checks connectivity again, since the connection may have dropped after the
                // click.
                if (cd.isConnectedToInternet()) {
                    PostService service = new PostService(con);
                    LinkTree lt = new LinkTree();
                    lt.setApiToken(SharedPref.getInstance().getApiToken());
                    lt.setLinkprofileRelationId(friend_requestid);
                    // Builds a LinkTree carrying the stored API token and the relation id, then
                    // sends it. This path sets no status itself, so onPostExecute reads whatever
                    // Config.status holds after this call.
                    service.cancelLinkRequest(lt);
                } else {
                    // Marks the no-internet case so onPostExecute shows the no-internet message.
                    Config.status = con.getString(R.string.no_internet_value);
                }
            } catch (Exception e) {
                Config.getInstance().trackException(e);
                // Any failure is logged and Config.status is set to the not-found value, so
                // onPostExecute falls through to the try-again message.
                Config.status = con.getString(R.string.not_found);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // A success status shows the cancel-confirmation toast, the no-internet status
                // shows the offline message, and any other value asks the user to try again.
                if (Config.status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                    ba.createToast(con.getString(R.string.cancel_link_request), con);
                } else if (Config.status.equalsIgnoreCase(con.getString(R.string.no_internet_value))) {
                    ba.noInternet(con);
                } else {
                    ba.tryAgain(con);
                }
            } catch (Exception e) {
                Config.getInstance().trackException(e);
                ba.somethingWrong(con);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the row disappears as soon as the
            // button is pressed. The adapter's list is changed here and in no other part of the
            // task.
            alYourRequestList.remove(position);
            notifyDataSetChanged();
            // Reports an empty list only when this removal took the last entry.
            if (alYourRequestList.size() == 0) {
                if (dataChangedListener != null) {
                    dataChangedListener.onDataEmpty();
                }
            }
        }
    }
}
