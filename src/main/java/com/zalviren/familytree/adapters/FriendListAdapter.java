/*
 * Shows a list of people as cards with name, city, a line built from marital status, gender and
 * age, and a profile picture, and wires each card's buttons to network and local-database work. In
 * non-friend mode each card offers unfriend and link-to-tree actions: a link request or unlink
 * runs through a LinkProfile task, and unfriending runs through the inner UnFriend task. UnFriend
 * removes the row from the shared list before its request and puts it back if the request fails. A
 * friend whose profile is linked (status "2") is first unlinked, and only on a successful unlink
 * is the unfriend request sent. The linkTree field is rebuilt before every LinkProfile call, and
 * the link dialog reads the member chosen in LinkTreePopupAdapter's static selectedMember.
 */
package com.zalviren.familytree.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.async.LinkProfile;
import com.zalviren.familytree.chat.ChatActivity;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.familymembers.MeData;
import com.zalviren.familytree.interfaces.AsyncResult;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.FamilyTree;
import com.zalviren.familytree.models.LinkTree;
import com.zalviren.familytree.services.PutService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectionDetector;
import com.zalviren.familytree.utils.CustomProgressDialog;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

/**
 * The constructor stores the caller's list reference as is, so rows that UnFriend removes or
 * restores change the caller's list as well.
 */
public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.MyViewHolder> {

    private final ArrayList<FamilyProfile> alFriendList;
    private final Context con;
    private final BaseActivity ba;
    private final ConnectionDetector cd;
    private final FamilyTreeDb dbObj;
    /**
     * When true, every card hides its button bar and its unfriend and link buttons, so the card
     * only opens a profile or starts a chat.
     */
    private final boolean isFriend;
    private CustomProgressDialog pd;
    /**
     * Replaced with a new LinkTree before each link, unlink or unlink-then-unfriend request, so it
     * only holds the most recent request's data.
     */
    private LinkTree linkTree;

    public FriendListAdapter(Context con, ArrayList<FamilyProfile> alFriendList, boolean isFriend) {
        this.con = con;
        this.alFriendList = alFriendList;
        // A BaseActivity built directly with new, used in this adapter only for its helper
        // methods: toasts, error dialogs, age text, city capitalisation and the relatives list.
        this.ba = new BaseActivity();
        this.cd = new ConnectionDetector(con);
        this.dbObj = new FamilyTreeDb(con);
        this.pd = new CustomProgressDialog();
        this.isFriend = isFriend;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_friends, parent, false);
        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Holders are never handed back to the pool, so views hidden or restyled below, such as a
        // gone subtitle or a disabled link button, are never reused for another person.
        holder.setIsRecyclable(false);

        // extra bottom margin for the last item
        if (holder.getAdapterPosition() == alFriendList.size() - 1) {
            // COMPLEX_UNIT_PT treats 50 as points, which are 1/72 inch, scaled by the display's
            // xdpi; for example an xdpi of 144 gives 50 * 144 / 72 = 100 px of bottom margin.
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 50, con.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The other three margins are 5 units converted by the app's own screen helper, so
            // only the bottom edge of the last card differs.
            lp.setMargins(Utills.getPixelForAllScreens(con, 5),
                    Utills.getPixelForAllScreens(con, 5),
                    Utills.getPixelForAllScreens(con, 5),
                    pixels);
            holder.itemView.setLayoutParams(lp);
        }

        if (isFriend) {
            holder.afrLlButtons.setVisibility(View.GONE);
            holder.btUnfriend.setVisibility(View.GONE);
            holder.btLinkTree.setVisibility(View.GONE);
        } else {
            holder.btUnfriend.setVisibility(View.VISIBLE);

            // The existing comments label "2" as linked and "1" as link sent; every other value,
            // including "4", which this adapter sets after an unlink, falls through to the
            // link-to-tree branch.
            if (alFriendList.get(position).getLinkProfileStatus().equalsIgnoreCase("2")) {//Linked
                holder.btLinkTree.setText(R.string.unlink_tree);
                holder.btLinkTree.setVisibility(View.VISIBLE);
            } else if (alFriendList.get(position).getLinkProfileStatus().equalsIgnoreCase("1")) {//linksent
                // A request is already pending, so the button stays visible (it is never hidden in
                // this branch) but disabled and tinted with the link-sent colours.
                holder.btLinkTree.setEnabled(false);
                holder.btLinkTree.setText(R.string.link_sent);
                holder.btLinkTree.setBackgroundTintList(ContextCompat.getColorStateList(con, R.color.link_sent_bg));
                holder.btLinkTree.setTextColor(ContextCompat.getColor(con, R.color.link_sent_text));
            } else {
                // For any status other than "1" or "2", the friend's user id is passed to the
                // local database's unlinkIfLinkSent every time this row is bound.
                dbObj.unlinkIfLinkSent(alFriendList.get(holder.getAdapterPosition()).getUserId());
                holder.btLinkTree.setText(R.string.link_to_tree);
                holder.btLinkTree.setVisibility(View.VISIBLE);
            }
        }


        try {
            // Builds "<first> <last>", then appends " (<City>)" through firstCapsLetter when the
            // city is non-empty.
            String name = alFriendList.get(holder.getAdapterPosition()).getFirstName() + " " + alFriendList.get(holder.getAdapterPosition()).getLastName();
            try {
                // A null city throws NullPointerException here, and the catch rebuilds the plain
                // first and last name without a city.
                if (!alFriendList.get(holder.getAdapterPosition()).getCity().equalsIgnoreCase(""))
                    name = name + " (" + ba.firstCapsLetter(alFriendList.get(holder.getAdapterPosition()).getCity()) + ")";
            } catch (NullPointerException e) {
                name = alFriendList.get(holder.getAdapterPosition()).getFirstName() + " " + alFriendList.get(holder.getAdapterPosition()).getLastName();
            }
            holder.tvFriendName.setText(name);
        } catch (Exception e) {
            // Any other failure is sent to the exception tracker and the name view keeps whatever
            // text it already had.
            Config.getInstance().trackException(e);
        }


        try {
            String subName = "";
            String gender = "";
            try {
                // Switching on a null gender throws NullPointerException before any case runs, so
                // the catch leaves gender empty and no picture is loaded at all for that row.
                switch (alFriendList.get(holder.getAdapterPosition()).getGender()) {
                    case "1":

                        try {
                            // Glide shows the placeholder while the path loads;
                            // setBackgroundResource is only a fallback for an exception thrown
                            // while setting up the request.
                            Glide.with(con).load(alFriendList.get(holder.getAdapterPosition()).getProfilePicturePath()).placeholder(R.drawable.male_image_2).dontAnimate().into(holder.civProfilePic);
                        } catch (Exception e) {
                            holder.civProfilePic.setBackgroundResource(R.drawable.male_image_2);
                        }

                        gender = con.getString(R.string.male);

                        break;
                    case "2":

                        try {
                            Glide.with(con).load(alFriendList.get(holder.getAdapterPosition()).getProfilePicturePath()).placeholder(R.drawable.female_image_2).dontAnimate().into(holder.civProfilePic);
                        } catch (Exception e) {
                            holder.civProfilePic.setBackgroundResource(R.drawable.female_image_2);
                        }

                        gender = con.getString(R.string.female);
                        break;
                    // Unknown gender codes still get the male placeholder image, but gender stays
                    // empty, so no gender text appears in the subtitle.
                    default:
                        try {
                            Glide.with(con).load(alFriendList.get(holder.getAdapterPosition()).getProfilePicturePath()).placeholder(R.drawable.male_image_2).dontAnimate().into(holder.civProfilePic);
                        } catch (Exception e) {
                            holder.civProfilePic.setBackgroundResource(R.drawable.male_image_2);
                        }
                }
            } catch (NullPointerException n) {
                gender = "";
            }
            String dob = "";
            try {
                // A null date of birth leaves the age text empty; whatever getAge returns for
                // other input is used unchanged.
                dob = ba.getAge(alFriendList.get(holder.getAdapterPosition()).getDateOfBirth());
            } catch (NullPointerException n) {
                dob = "";
            }

            String maritalStatus = "";
            try {
                // Only "1" and "2" map to text; any other code, or null through the caught
                // exception, leaves the marital status empty.
                switch (alFriendList.get(holder.getAdapterPosition()).getMarriageStatus()) {
                    case "1":
                        maritalStatus = con.getString(R.string.single);
                        break;
                    case "2":
                        maritalStatus = con.getString(R.string.married);
                        break;
                }
            } catch (NullPointerException n) {
                maritalStatus = "";
            }

            // The subtitle joins the non-empty parts in the order marital status, gender, age,
            // with ", " only between parts that are present.
            if (!maritalStatus.equalsIgnoreCase(""))
                subName = subName + maritalStatus;

            // For example "Married" plus "Male" gives "Married, Male", while an empty marital
            // status with "Male" gives just "Male".
            if (!gender.equalsIgnoreCase("") && !maritalStatus.equalsIgnoreCase(""))
                subName = subName + ", " + gender;
            else if (!gender.equalsIgnoreCase("") && maritalStatus.equalsIgnoreCase(""))
                subName = subName + gender;

            // Continuing the example, an age of "30" gives "Married, Male, 30"; with no gender it
            // gives "Married, 30"; and with neither gender nor marital status it gives just "30".
            if (!dob.equalsIgnoreCase("") && !gender.equalsIgnoreCase(""))
                subName = subName + ", " + dob;
            else if (!dob.equalsIgnoreCase("") && gender.equalsIgnoreCase("") && !maritalStatus.equalsIgnoreCase(""))
                subName = subName + ", " + dob;
            else if (!dob.equalsIgnoreCase("") && gender.equalsIgnoreCase("") && maritalStatus.equalsIgnoreCase(""))
                subName = subName + dob;

            // The subtitle view is hidden rather than left blank; because the holder is not
            // recycled, no later bind needs to show it again.
            if (subName.isEmpty()) {
                holder.tvFriendEmail.setVisibility(View.GONE);
            } else {
                holder.tvFriendEmail.setText(subName);
            }
        } catch (Exception e) {
            Config.getInstance().trackException(e);
        }

        holder.llFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (cd.isConnectedToInternet()) {
                        // Tapping your own card builds MeData for the stored user id and opens the
                        // profile with its own id, while any other card opens the friend's profile
                        // with an empty first argument and true as the flag.
                        if (alFriendList.get(holder.getAdapterPosition()).getUserId().equalsIgnoreCase(SharedPref.getInstance().getUserId())) {
                            MeData getData = new MeData(con, SharedPref.getInstance().getUserId(), false);
                            Utills.openProfile(con, getData.getMyId(), SharedPref.getInstance().getUserId(), false);
                        } else {
                            Utills.openProfile(con, "", alFriendList.get(holder.getAdapterPosition()).getUserId(), true);
                        }

                    } else {
                        // Nothing is opened offline; the shared no-internet message is shown
                        // instead.
                        ba.noInternet(con);
                    }

                } catch (Exception e) {
                    Config.getInstance().trackException(e);
                    ba.somethingWrong(con);
                }
            }
        });

        holder.afBtMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole profile is serialised to JSON with Gson and passed to ChatActivity
                // under the friend_data string key.
                String friendData = new Gson().toJson(alFriendList.get(holder.getAdapterPosition()), FamilyProfile.class);
                con.startActivity(new Intent(con, ChatActivity.class).putExtra(con.getString(R.string.friend_data), friendData));
            }
        });


        holder.btUnfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The friend object is captured now, so the dialog callbacks act on this
                    // person even if the list shifts while the dialog is open.
                    final FamilyProfile friend = alFriendList.get(holder.getAdapterPosition());
                    String fName = alFriendList.get(holder.getAdapterPosition()).getFirstName() + " " + alFriendList.get(holder.getAdapterPosition()).getLastName();

                    String gender = "him/her";
                    // The pronoun in the prompt is "him" for "1", "her" for "2" and "him/her"
                    // otherwise; a null gender throws here and the outer catch just tracks it, so
                    // no dialog appears.
                    switch (alFriendList.get(holder.getAdapterPosition()).getGender()) {
                        case "1":
                            gender = "him";
                            break;
                        case "2":
                            gender = "her";
                            break;
                    }

                    // Whether the friend is linked is decided when the dialog is built, not when
                    // Confirm is pressed.
                    final boolean isLinked = alFriendList.get(holder.getAdapterPosition()).getLinkProfileStatus().equalsIgnoreCase("2");

                    AlertDialog.Builder builder;
                    if (isLinked)
                        builder = new AlertDialog.Builder(con).setMessage("Removing " + fName + " from your friend list, Are you sure?\n(This will also unlink " + gender + " from your Family Tree)");
                    else
                        builder = new AlertDialog.Builder(con).setMessage("Are you sure you want to remove " + fName + " as a friend?");

                    // A separate local holds the name so the anonymous listeners below can capture
                    // it.
                    String finalFName = fName;
                    builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Connectivity is checked again on Confirm because it can
                                    // change while the dialog is open.
                                    if (cd.isConnectedToInternet()) {
                                        // a linked friend is unlinked first, then removed
                                        if (isLinked) {
                                            linkTree = new LinkTree();
                                            // An unlink request needs only the relation id and the
                                            // API token; the link fields set in
                                            // openDialogForLinkMember are left unset here.
                                            linkTree.setLinkprofileRelationId(friend.getLinkProfileRelationId());
                                            linkTree.setApiToken(SharedPref.getInstance().getApiToken());
                                            FamilyProfile linkTreeProfile = friend;
                                            LinkProfile linkProfile = new LinkProfile(new AsyncResult() {
                                                @Override
                                                public void resultData(FamilyTree tree) {
                                                }

                                                @Override
                                                public void resultData(String result, boolean flag) {
                                                    if (result.equalsIgnoreCase(con.getString(R.string.success_value))) {
                                                        // Only after a successful unlink are the remote
                                                        // friend status, the in-memory status "4" and the
                                                        // local database updated and the unfriend request
                                                        // started.
                                                        Utills.updateFriendStatusOnFirebase(friend.getUserId(), false);
                                                        friend.setLinkProfileStatus("4");
                                                        dbObj.unlinkProfileId(friend.getUserId());
                                                        // The row index is looked up by indexOf when the
                                                        // unlink result arrives, not taken from the holder,
                                                        // because the list may have changed since the click.
                                                        new UnFriend(friend.getFriendid(), friend.getFriendRequestId(), finalFName, alFriendList.indexOf(friend)).execute();
                                                    } else if (result.equalsIgnoreCase(con.getString(R.string.no_internet_value))) {
                                                        ba.noInternet(con);
                                                    } else {
                                                        ba.tryAgain(con);
                                                    }
                                                }
                                            }, con, linkTree, linkTreeProfile);


                                            linkProfile.execute();
                                        } else {
                                            // A friend who is not linked is removed straight away
                                            // without any unlink request.
                                            new UnFriend(friend.getFriendid(), friend.getFriendRequestId(), finalFName, alFriendList.indexOf(friend)).execute();
                                        }
                                    } else
                                        ba.noInternet(con);

                                }
                            }
                    ).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    ).show();
                } catch (Exception e) {
                    Config.getInstance().trackException(e);
                }
            }
        });


        holder.btLinkTree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Status "2" means the button is an unlink action; any other status opens the
                // member chooser to send a link request.
                if (alFriendList.get(holder.getAdapterPosition()).getLinkProfileStatus().equalsIgnoreCase("2")) {
                    try {
                        // Connectivity is checked before the dialog opens and again on Confirm,
                        // since the connection can drop while the dialog is showing.
                        if (cd.isConnectedToInternet()) {
                            String fName = alFriendList.get(holder.getAdapterPosition()).getFirstName() + " " + alFriendList.get(holder.getAdapterPosition()).getLastName();

                            new AlertDialog.Builder(con).setMessage("Are you sure you want to unlink with " + fName + " ?").setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (cd.isConnectedToInternet()) {
                                                linkTree = new LinkTree();
                                                // Unlike the unfriend path, the relation id and
                                                // profile are read from the list through the
                                                // holder's position when Confirm is pressed.
                                                linkTree.setLinkprofileRelationId(alFriendList.get(holder.getAdapterPosition()).getLinkProfileRelationId());
                                                linkTree.setApiToken(SharedPref.getInstance().getApiToken());
                                                FamilyProfile linkTreeProfile = alFriendList.get(holder.getAdapterPosition());
                                                LinkProfile linkProfile = new LinkProfile(new AsyncResult() {
                                                    @Override
                                                    public void resultData(FamilyTree tree) {
                                                    }

                                                    @Override
                                                    public void resultData(String result, boolean flag) {
                                                        if (result.equalsIgnoreCase(con.getString(R.string.success_value))) {
                                                            // On success the button goes back to the
                                                            // link-to-tree label and is enabled again, and the
                                                            // list entry gets status "4", so a later tap opens
                                                            // the chooser.
                                                            holder.btLinkTree.setText(con.getString(R.string.link_to_tree));
                                                            holder.btLinkTree.setEnabled(true);
                                                            alFriendList.get(holder.getAdapterPosition()).setLinkProfileStatus("4");
                                                            ba.createToast(con.getString(R.string.unlink_request) + " " + fName, con);
                                                            // The local database is updated only after the
                                                            // server reports success, so a failed unlink leaves
                                                            // local data unchanged.
                                                            dbObj.unlinkProfileId(alFriendList.get(holder.getAdapterPosition()).getUserId());
                                                        } else if (result.equalsIgnoreCase(con.getString(R.string.no_internet_value))) {
                                                            ba.noInternet(con);
                                                        } else {
                                                            ba.tryAgain(con);
                                                        }
                                                    }
                                                }, con, linkTree, linkTreeProfile);


                                                linkProfile.execute();
                                            } else
                                                ba.noInternet(con);

                                        }
                                    }
                            ).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }
                            ).show();
                        } else {
                            // Any exception in this branch is swallowed, so the tap simply does
                            // nothing.
                            ba.noInternet(con);
                        }
                    } catch (Exception ignored) {
                    }
                } else {
                    openDialogForLinkMember(holder);
                }
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never binds
        // one row's holder to another position; with setIsRecyclable(false), every row gets its
        // own holder.
        return position;
    }

    @Override
    public int getItemCount() {
        return alFriendList.size();
    }

    /**
     * Caches the card's views once per holder and sets the unfriend button label here, so binding
     * never needs to set it again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        final CircularImageView civProfilePic;
        final Button btUnfriend, btLinkTree;
        final Button afBtMessage;
        final LinearLayout llFriend;
        final LinearLayout afrLlButtons;
        final CardView parentCardView;
        final TextView tvFriendName, tvFriendEmail;

        public MyViewHolder(View view) {
            super(view);

            civProfilePic = view.findViewById(R.id.afCIvPic);
            tvFriendName = view.findViewById(R.id.afTvFriendName);
            tvFriendEmail = view.findViewById(R.id.afTvFriendEmail);
            btUnfriend = view.findViewById(R.id.afBtUnfriend);
            btLinkTree = view.findViewById(R.id.afBtLinkTree);
            llFriend = view.findViewById(R.id.llFriend);
            afBtMessage = view.findViewById(R.id.afBtMessage);
            afrLlButtons = view.findViewById(R.id.afrLlButtons);
            parentCardView = view.findViewById(R.id.parentCardView);
            btUnfriend.setText(con.getString(R.string.unfriend));
        }
    }

    /**
     * Removes a friend in three steps: onPreExecute drops the row from the list on the main
     * thread, doInBackground sends the request, and onPostExecute either confirms or puts the row
     * back.
     */
    public class UnFriend extends AsyncTask<Void, Void, Void> {
        final String friendid, requestid, name;
        final int pos;
        /**
         * userid is captured before the row is removed, because once removal is done the list no
         * longer holds that profile at pos.
         */
        String userid, status;
        /**
         * Holds the removed profile until the request either succeeds or restoreRow puts it back.
         */
        private FamilyProfile removed;

        public UnFriend(String friendid, String requestid, String name, int pos) {
            this.friendid = friendid;
            this.requestid = requestid;
            this.name = name;
            this.pos = pos;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                if (cd.isConnectedToInternet()) {
                    PutService putService = new PutService(con);
                    // The request body is a FamilyProfile that carries only the API token, the
                    // friend request id and the friend id.
                    FamilyProfile familyTreeDataSet = new FamilyProfile();
                    familyTreeDataSet.setApiToken(SharedPref.getInstance().getApiToken());
                    familyTreeDataSet.setRequestid(requestid);
                    familyTreeDataSet.setFriendid(friendid);
                    status = putService.unFriend(familyTreeDataSet);
                } else
                    Config.status = con.getString(R.string.no_internet_value);
            } catch (Exception e) {
                Config.getInstance().trackException(e);
                // Any exception stores the not_found value, which falls into the final branch of
                // onPostExecute: the row is restored and a try-again message is shown.
                Config.status = con.getString(R.string.not_found);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                if (Config.status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                    // The remote friend status is updated with the id saved in onPreExecute, since
                    // the profile is no longer in the list.
                    Utills.updateFriendStatusOnFirebase(userid, false);
                    ba.createToast(name + " " + con.getString(R.string.friend_remove), con);
                } else if (Config.status.equalsIgnoreCase(con.getString(R.string.no_internet_value))) {
                    restoreRow();
                    ba.noInternet(con);
                } else {
                    restoreRow();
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
            // This must run before the remove on the next line, while pos still points at the
            // friend.
            userid = alFriendList.get(pos).getUserId();
            removed = alFriendList.remove(pos);
            // A full refresh is used, so every row is bound again against the shorter list.
            notifyDataSetChanged();

        }

        /**
         * Puts the profile back at its old index, clamped to the list's size: if pos was 5 but
         * only 3 rows remain, it goes in at index 3, the end.
         */
        private void restoreRow() {
            if (removed == null) return;
            alFriendList.add(Math.min(pos, alFriendList.size()), removed);
            // Clearing the reference makes a second call do nothing, so the row is never inserted
            // twice.
            removed = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Opens a bottom sheet that lists the user's relatives so one can be picked as the relation
     * for a link request to this friend.
     */
    public void openDialogForLinkMember(MyViewHolder holder) {
        // The friend is fixed when the sheet opens, and the success callback updates this object
        // directly rather than reading the list again.
        final FamilyProfile friend = alFriendList.get(holder.getAdapterPosition());
        // The context is cast to Activity to reach its layout inflater, so this adapter must be
        // built with an Activity context.
        View dialog = ((Activity) con).getLayoutInflater().inflate(R.layout.bottom_sheet_family_members, null);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(con);
        RecyclerView rvChooseMember;
        Button addRelative, btExit;
        LinearLayout llNoData;
        addRelative = dialog.findViewById(R.id.plBtLinkMember);
        btExit = dialog.findViewById(R.id.plBtCancel);
        llNoData = dialog.findViewById(R.id.bottom_sheet_ll_no_data);

        LinearLayout llButtons = dialog.findViewById(R.id.plLlBottomButtons);
        llButtons.setVisibility(View.VISIBLE);

        rvChooseMember = dialog.findViewById(R.id.plRvChooseMember);
        rvChooseMember.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(con);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvChooseMember.setLayoutManager(linearLayoutManager);

        // The relatives come from BaseActivity's helper, and LinkTreePopupAdapter records the
        // user's pick in its static selectedMember field, read below.
        ArrayList<FamilyProfile> familyProfiles = ba.getRelativesDetails(con);
        LinkTreePopupAdapter linkTreePopupAdapter = new LinkTreePopupAdapter(con, familyProfiles);
        rvChooseMember.setAdapter(linkTreePopupAdapter);

        bottomSheetDialog.setContentView(dialog);

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;

                FrameLayout bottomSheet = d.findViewById(com.zalviren.familytree.R.id.design_bottom_sheet);
                // Forcing STATE_EXPANDED shows the whole list and the bottom buttons at once
                // instead of the sheet's initial peek height.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        addRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ba.isConnectedToInternet()) {
                    try {
                        // If no member has been picked, selectedMember may be null; the
                        // NullPointerException is caught below and shows the same select-first
                        // toast as a null relation id.
                        if (LinkTreePopupAdapter.selectedMember.getRelationId() != null) {

                            linkTree = new LinkTree();
                            // The request goes from the stored user id to the friend, with the
                            // chosen member's relation id and that member's SId as the profile it
                            // is for.
                            linkTree.setToId(friend.getUserId());
                            linkTree.setSentId(SharedPref.getInstance().getUserId());
                            linkTree.setRelationId(LinkTreePopupAdapter.selectedMember.getRelationId());
                            linkTree.setForProfileId(LinkTreePopupAdapter.selectedMember.getSId());
                            linkTree.setApiToken(SharedPref.getInstance().getApiToken());

                            FamilyProfile linkTreeProfile = friend;

                            LinkProfile linkProfile = new LinkProfile(new AsyncResult() {
                                @Override
                                public void resultData(FamilyTree tree) {
                                }

                                @Override
                                public void resultData(String result, boolean flag) {
                                    // The sheet is dismissed for every result, so a failed request
                                    // needs the user to open it again.
                                    bottomSheetDialog.dismiss();
                                    if (result.equalsIgnoreCase(con.getString(R.string.success_value))) {
                                        ba.createToast(con.getString(R.string.link_req_sent), con);
                                        // On success the in-memory status becomes "1" and the
                                        // button is restyled exactly as the link-sent branch of
                                        // onBindViewHolder styles it.
                                        friend.setLinkProfileStatus("1");
                                        holder.btLinkTree.setEnabled(false);
                                        holder.btLinkTree.setBackgroundTintList(ContextCompat.getColorStateList(con, R.color.link_sent_bg));
                                        holder.btLinkTree.setTextColor(ContextCompat.getColor(con, R.color.link_sent_text));

                                        holder.btLinkTree.setText(R.string.link_sent);
                                        // The local database records the chosen member's user
                                        // profile id against the friend's user id.
                                        dbObj.linkProfileId(LinkTreePopupAdapter.selectedMember.getUserProfileId(), friend.getUserId());
                                    } else if (result.equalsIgnoreCase(con.getString(R.string.no_internet_value))) {
                                        ba.noInternet(con);
                                    } else {
                                        ba.tryAgain(con);
                                    }
                                }
                            }, con, linkTree, linkTreeProfile);
                            linkProfile.execute();
                        } else {
                            ba.createToast(con.getString(R.string.select_family_member_first), con);
                        }

                    } catch (Exception ignored) {
                        ba.createToast(con.getString(R.string.select_family_member_first), con);
                    }
                } else {
                    ba.noInternet(con);
                }

            }
        });

        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.show();

        // This check runs after show(); with no relatives, the list and the link button are hidden
        // and the no-data layout is shown, leaving only the cancel button.
        if (familyProfiles.size() == 0) {
            rvChooseMember.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
            addRelative.setVisibility(View.GONE);
        }
    }


}
