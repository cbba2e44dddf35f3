/*
 * Shows pending friend requests in a RecyclerView. Each row shows the name with an optional city,
 * a details line built from marital status, gender and age, and a profile picture loaded with
 * Glide using a gender-based placeholder. The accept and decline buttons start a
 * RespondFriendRequest task. That task removes the row from the shared list before the network
 * call, sends the response through PutService on a background thread, and then reads the outcome
 * from the static Config.status. If the response fails, the row is put back; if it succeeds and
 * the list is now empty, the registered DataChangedListener is told. Tapping a row opens either
 * the signed-in user's own profile or the requester's profile.
 */
package com.zalviren.familytree.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.familymembers.MeData;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.services.PutService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectionDetector;
import com.zalviren.familytree.utils.CustomProgressDialog;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

public class FriendRequestAdapter extends RecyclerView.Adapter<FriendRequestAdapter.MyViewHolder> {

    private final Context con;
    /**
     * The caller's list is stored as is, not copied, so the removals and reinsertions made by
     * RespondFriendRequest change the caller's list too.
     */
    private final ArrayList<FamilyProfile> alFriendRequest; // Arraylist,in which friend requests are stored

    // objects of various classes
    private final BaseActivity ba;
    private final ConnectionDetector cd;
    private final CustomProgressDialog pd = new CustomProgressDialog();
    private DataChangedListener dataChangedListener;

    /**
     * Called only after a successful accept or decline leaves the list empty.
     */
    public interface DataChangedListener {
        void onDataEmpty();
    }

    /**
     * parameterized constructor which initializes the global variables
     *
     * @param con             = Context required to initialize con
     * @param alFriendRequest = Arraylist required to initialize alFriendRequest
     */
    public FriendRequestAdapter(Context con, ArrayList<FamilyProfile> alFriendRequest) {
        this.con = con;
        this.alFriendRequest = alFriendRequest;
        // This instance is created with new and used only for its helper methods: name
        // capitalising, age text and the toasts.
        this.ba = new BaseActivity();
        this.cd = new ConnectionDetector(con);
    }

    // This method is implemented to return number of items in recycler view
    @Override
    public int getItemCount() {
        return alFriendRequest.size();
    }

    // This method implements returning Item view type
    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder inflated for one
        // position is never handed to another position.
        return position;
    }

    // This method implements binding view holder and its related data according to recycler view item position
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        //Give the last item an extra bottom margin
        if (holder.getAdapterPosition() == alFriendRequest.size() - 1) {

            // Converts 10 points to pixels using the display metrics. At 320 dpi this is 10 × 320
            // / 72 ≈ 44.4, which the cast truncates to 44 px.
            int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 10, con.getResources().getDisplayMetrics());

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(Utills.getPixelForAllScreens(con, 5), Utills.getPixelForAllScreens(con, 5),
                    Utills.getPixelForAllScreens(con, 5), bottom);
            // Only the last row gets these replacement FrameLayout params; the other rows keep the
            // params from the inflated layout.
            holder.itemView.setLayoutParams(params);
        }

        //Set Data of Friend name
        try {
            String friend_name = alFriendRequest.get(holder.getAdapterPosition()).getFirstName() + " " + alFriendRequest.get(holder.getAdapterPosition()).getLastName();
            try {
                // The city is appended in parentheses only when it is non-empty. A null city
                // throws inside equalsIgnoreCase, and the catch below rebuilds the name without
                // the city.
                if (!alFriendRequest.get(holder.getAdapterPosition()).getCity().equalsIgnoreCase("")) {
                    friend_name = friend_name + " (" + ba.firstCapsLetter(alFriendRequest.get(holder.getAdapterPosition()).getCity()) + ")";
                }
            } catch (NullPointerException e) {
                friend_name = alFriendRequest.get(holder.getAdapterPosition()).getFirstName() + " " + alFriendRequest.get(holder.getAdapterPosition()).getLastName();
            }
            holder.tvFriendName.setText(friend_name);

        } catch (Exception e) {
            // Any other failure is logged, and the name TextView keeps its inflated text.
            Config.getInstance().trackException(e);
        }

        //Set Data of friend DOB and gender
        try {
            String friend_details;
            String gender = "";
            String dob = "";
            String singleortaken = "";
            //Convert date of birth to age format
            try {
                // If getAge throws a NullPointerException, the age text stays empty and is left
                // out of the details line.
                dob = ba.getAge(alFriendRequest.get(holder.getAdapterPosition()).getDateOfBirth());
            } catch (NullPointerException e) {
                dob = "";
            }

            //Load profile picture and set gender to male/female
            try {
                // Switching on a null gender string throws a NullPointerException. That is caught
                // below, leaving gender empty and loading no picture. Code "1" gives the male text
                // and placeholder, and "2" gives the female ones.
                switch (alFriendRequest.get(holder.getAdapterPosition()).getGender()) {
                    case "1":
                        try {
                            Glide.with(con)
                                    .load(alFriendRequest.get(holder.getAdapterPosition()).getProfilePicturePath())
                                    .placeholder(R.drawable.male_image_2)
                                    .dontAnimate()
                                    .into(holder.civProfilePic);
                        } catch (Exception e) {
                            // Used only when the Glide call throws synchronously; load failures
                            // reported later by Glide do not reach this catch.
                            holder.civProfilePic.setBackgroundResource(R.drawable.male_image_2);
                        }
                        gender = con.getString(R.string.male);
                        break;
                    case "2":
                        try {
                            Glide.with(con)
                                    .load(alFriendRequest.get(holder.getAdapterPosition()).getProfilePicturePath())
                                    .placeholder(R.drawable.female_image_2)
                                    .dontAnimate()
                                    .into(holder.civProfilePic);
                        } catch (Exception e) {
                            holder.civProfilePic.setBackgroundResource(R.drawable.female_image_2);
                        }
                        gender = con.getString(R.string.female);
                        break;
                    // Any other gender code still loads the picture with the male placeholder but
                    // adds no gender text.
                    default:
                        try {
                            Glide.with(con)
                                    .load(alFriendRequest.get(holder.getAdapterPosition()).getProfilePicturePath())
                                    .placeholder(R.drawable.male_image_2)
                                    .dontAnimate()
                                    .into(holder.civProfilePic);
                        } catch (Exception e) {
                            holder.civProfilePic.setBackgroundResource(R.drawable.male_image_2);
                        }
                        gender = "";
                        break;
                }
            } catch (NullPointerException e) {
                gender = "";
            }

            try {
                // Status "1" maps to single and "2" to married. Other values, or a null that
                // throws in the switch, leave this part empty.
                switch (alFriendRequest.get(holder.getAdapterPosition()).getMarriageStatus()) {
                    case "1":
                        singleortaken = con.getString(R.string.single);
                        break;
                    case "2":
                        singleortaken = con.getString(R.string.married);
                        break;
                    default:
                        singleortaken = "";
                        break;
                }
            } catch (Exception e) {
                singleortaken = "";
            }
            //set friend details to male/female, age format
            friend_details = "";
            if (!singleortaken.equalsIgnoreCase("")) {
                friend_details = friend_details + singleortaken;
            }
            if (!gender.equalsIgnoreCase("") && !singleortaken.equalsIgnoreCase("")) {
                friend_details = friend_details + ", " + gender;
            } else if (!gender.equalsIgnoreCase("") && singleortaken.equalsIgnoreCase("")) {
                friend_details = friend_details + gender;
            }
            // When gender is non-empty, something already comes before the age, so a separator is
            // always needed here.
            if (!dob.equalsIgnoreCase("") && !gender.equalsIgnoreCase("")) {
                friend_details = friend_details + ", " + dob;
            } else if (!dob.equalsIgnoreCase("") && gender.equalsIgnoreCase("") && !singleortaken.equalsIgnoreCase("")) {
                friend_details = friend_details + ", " + dob;
            } else if (!dob.equalsIgnoreCase("") && gender.equalsIgnoreCase("") && singleortaken.equalsIgnoreCase("")) {
                friend_details = friend_details + dob;
            }

            //Set friend details to textview
            holder.tvFriendEmail.setText(friend_details);

        } catch (Exception e) {
            Config.getInstance().trackException(e);
        }

        //Add functionality to accept button
        holder.ibAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Connectivity is checked here to show the no-internet message right away, and
                    // checked again inside the task's background step.
                    if (cd.isConnectedToInternet()) {
                        String friend_name = alFriendRequest.get(holder.getAdapterPosition()).getFirstName() + " " + alFriendRequest.get(holder.getAdapterPosition()).getLastName();
                        // Accept sends respond status "2" with event "1"; decline below sends "3"
                        // with "2". The event only chooses the toast and whether the friend status
                        // is updated on Firebase.
                        new RespondFriendRequest("2", alFriendRequest.get(holder.getAdapterPosition()).getFriendRequestId(),
                                "1", friend_name, holder.getAdapterPosition(),
                                alFriendRequest.get(holder.getAdapterPosition()).getUserId()).execute();

                    } else {
                        ba.noInternet(con);
                    }
                } catch (Exception e) {
                    Config.getInstance().trackException(e);
                }

            }
        });

        //add functionality to decline button
        holder.ibDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (cd.isConnectedToInternet()) {
                        String friend_name = alFriendRequest.get(holder.getAdapterPosition()).getFirstName() + " " + alFriendRequest.get(holder.getAdapterPosition()).getLastName();
                        new RespondFriendRequest("3", alFriendRequest.get(holder.getAdapterPosition()).getFriendRequestId(),
                                "2", friend_name, holder.getAdapterPosition(),
                                alFriendRequest.get(holder.getAdapterPosition()).getUserId()).execute();
                    } else {
                        ba.noInternet(con);
                    }

                } catch (Exception e) {
                    Config.getInstance().trackException(e);
                }

            }
        });

        try {

            //Click event on friend request linear layout
            holder.afrLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (cd.isConnectedToInternet()) {
                            // If the requester's id equals the stored user id, the profile opens
                            // with the id from MeData.getMyId(), the stored id and false.
                            // Otherwise it opens with an empty first id, the requester's id and
                            // true.
                            if (alFriendRequest.get(holder.getAdapterPosition()).getUserId().equalsIgnoreCase(SharedPref.getInstance().getUserId())) {
                                MeData md = new MeData(
                                        con,
                                        SharedPref.getInstance().getUserId(),
                                        false
                                );
                                Utills.openProfile(
                                        con,
                                        md.getMyId(),
                                        SharedPref.getInstance().getUserId(),
                                        false
                                );
                            } else {
                                Utills.openProfile(
                                        con,
                                        "",
                                        alFriendRequest.get(holder.getAdapterPosition()).getUserId(),
                                        true
                                );
                            }
                        } else {
                            ba.noInternet(con);
                        }
                    } catch (Exception e) {
                        Config.getInstance().trackException(e);
                        // Unlike the button handlers, this failure also shows a generic error
                        // message to the user.
                        ba.somethingWrong(con);
                    }
                }
            });

            // Keeps this holder out of RecyclerView's recycled pool, so the listeners and layout
            // params set above stay with this row.
            holder.setIsRecyclable(false);
        } catch (Exception ignore) {
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This method creates and returns a new view holder

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_friend_request, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Represents View Holder which contains different views reference
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        final CircularImageView civProfilePic;
        final TextView tvFriendName;
        final ImageButton ibAccept;
        final ImageButton ibDecline;
        final TextView tvFriendEmail;
        final LinearLayout afrLL;

        /**
         * Looks up the child views once per inflated row, so binding does not search the view tree
         * again.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            civProfilePic = itemView.findViewById(R.id.adapter_frCIvPic);
            tvFriendName = itemView.findViewById(R.id.adapter_frTvFriendName);
            ibAccept = itemView.findViewById(R.id.adapter_frBtAccept);
            ibDecline = itemView.findViewById(R.id.adapter_frBtDecline);
            tvFriendEmail = itemView.findViewById(R.id.adapter_frTvFriendEmail);
            afrLL = itemView.findViewById(R.id.afrLL);
        }
    }

    /**
     * onPreExecute runs on the UI thread and removes the row; doInBackground sends the response;
     * onPostExecute, back on the UI thread, reads Config.status and either confirms the change or
     * restores the row.
     */
    public class RespondFriendRequest extends AsyncTask<Void, Void, Void> {
        final String respondstatusid;
        final String requestid;
        final String event;
        final String name;
        final int pos;
        final String userId;
        /**
         * Holds the row taken out in onPreExecute so restoreRow can put it back. It is set to null
         * after restoring so the row cannot be inserted twice.
         */
        private FamilyProfile removed;

        public RespondFriendRequest(String respondstatusid, String requestid, String event, String name, int pos, String userId) {
            super();

            this.respondstatusid = respondstatusid;
            this.requestid = requestid;
            this.event = event;
            this.name = name;
            this.pos = pos;
            this.userId = userId;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                //Check internet connection
                if (cd.isConnectedToInternet()) {
                    // The request body carries only the respond status, the request id and the
                    // stored API token.
                    FamilyProfile profile = new FamilyProfile();
                    profile.setRespondstatusid(respondstatusid);
                    profile.setRequestid(requestid);
                    profile.setApiToken(SharedPref.getInstance().getApiToken());
                    // method to respond to friend request
                    new PutService(con).friendRequestResponse(profile);
                } else {
                    // Config.status is shared static state. This task sets it only when there is
                    // no connection or an exception occurs; otherwise it keeps whatever value it
                    // has after the PutService call.
                    Config.status = con.getString(R.string.no_internet_value);
                }
            } catch (Exception e) {
                Config.getInstance().trackException(e);
                Config.status = con.getString(R.string.not_found);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Removing model after responding to the request; it is put back if the response fails
            removed = alFriendRequest.remove(pos);
            notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void success) {
            super.onPostExecute(success);
            try {
                // Success is detected by comparing the shared status with the success string
                // resource, ignoring case.
                if (Config.status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                    if (this.event.equalsIgnoreCase("1")) {

                        ba.createToast(this.name + " " + con.getString(R.string.accept_friends_toast), con);
                        Utills.updateFriendStatusOnFirebase(userId, true);

                    } else {
                        ba.createToast(con.getString(R.string.decline_friends_toast), con);
                    }

                    // The row was already removed in onPreExecute, so the size here already
                    // reflects this response.
                    if (alFriendRequest.size() == 0 && dataChangedListener != null) {
                        dataChangedListener.onDataEmpty();
                    }
                } else if (Config.status.equalsIgnoreCase(con.getString(R.string.no_internet_value))) {
                    // The row is restored before the message, so the request is shown again for
                    // another try.
                    restoreRow();
                    ba.noInternet(con); // Displaying no internet toast
                } else {
                    restoreRow();
                    ba.tryAgain(con); // Displaying try again toast
                }
            } catch (Exception e) {
                Config.getInstance().trackException(e);
                // An exception here shows a generic error message, and restoreRow is not called on
                // this path.
                ba.somethingWrong(con); // Displaying something went wrong toast
            }
        }

        private void restoreRow() {
            if (removed == null) return;
            // Math.min limits the index to the current size. If pos is 4 but the list now holds 2
            // items, the row is inserted at index 2, the end of the list, instead of throwing.
            alFriendRequest.add(Math.min(pos, alFriendRequest.size()), removed);
            removed = null;
            notifyDataSetChanged();
        }
    }

    /**
     * The listener may stay null; onPostExecute checks for null before calling it.
     */
    public void setDataChangedListener(DataChangedListener listener) {
        this.dataChangedListener = listener;
    }
}
