/*
 * Backs a RecyclerView of search results, one row per FamilyProfile, from which the user can open
 * a profile, send a friend request, message, link or unlink the person to their family tree, or
 * unfriend them. onBindViewHolder reads each profile's isFriend, isFriendRequested and
 * linkProfileStatus strings to decide which buttons show, then wires click listeners that start
 * AddFriend, LinkProfile or UnFriend tasks. Results come back through AsyncResult callbacks or the
 * shared Config.status. Each success writes the new state into the list entry and updates the
 * row's views, and link changes also update the local FamilyTreeDb. The list sits in a static
 * field, so every adapter instance reads the list passed to the most recent constructor call.
 */
package com.zalviren.familytree.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.async.LinkProfile;
import com.zalviren.familytree.async.UnFriend;
import com.zalviren.familytree.chat.ChatActivity;
import com.zalviren.familytree.customviews.BottomSheetDialog;
import com.zalviren.familytree.dao.FamilyTreeDb;
import com.zalviren.familytree.familymembers.MeData;
import com.zalviren.familytree.interfaces.AsyncResult;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.models.FamilyTree;
import com.zalviren.familytree.models.LinkTree;
import com.zalviren.familytree.services.PostService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectionDetector;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {

    /**
     * Used both as a plain Context and, in openDialogForLinkMember, cast to Activity to get a
     * LayoutInflater, so callers must pass an Activity if the link dialog is to open.
     */
    private final Context con;
    /**
     * A BaseActivity created with new in the constructor and used only as a holder of helper
     * methods: toasts, the no-internet and try-again messages, age and capitalisation helpers, and
     * the relatives list.
     */
    private final BaseActivity ba;
    /**
     * Static, so it is shared by all instances. Each constructor call replaces it, and the click
     * listeners and AddFriend read whatever list is current when they run, not the list seen at
     * bind time.
     */
    private static ArrayList<FamilyProfile> alSearchData;
    private final ConnectionDetector cd;
    /**
     * Rebuilt from scratch before each link or unlink request. The LinkProfile task is handed the
     * object that is current at that moment.
     */
    private LinkTree linkTree;
    /**
     * Local database helper. It is kept in step with link state by unlinkIfLinkSent, linkProfileId
     * and unlinkProfileId.
     */
    private final FamilyTreeDb dbObj;

    public SearchAdapter(Context con, ArrayList<FamilyProfile> alSearchData) {
        this.con = con;
        SearchAdapter.alSearchData = alSearchData;
        // BaseActivity is built directly rather than obtained from the context. Only its helper
        // methods are used, each receiving con explicitly.
        ba = new BaseActivity();
        cd = new ConnectionDetector(this.con);
        dbObj = new FamilyTreeDb(this.con);
    }

    @Override
    public int getItemCount() {
        // Throws if the list passed in was null; an empty list simply yields no rows.
        return alSearchData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never hands a
        // holder created for one position to another; together with setIsRecyclable(false) in
        // onBindViewHolder, each row keeps its own views.
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Keeps this holder out of the recycled pool, so the per-row visibility and listener
        // changes made below are not carried over to a different item.
        holder.setIsRecyclable(false);
        // Only the last row gets new layout params: 5-unit side and top margins, plus a 50-point
        // bottom margin converted to pixels for the device's display metrics. Other rows keep the
        // params from the inflated layout.
        if (holder.getAdapterPosition() == alSearchData.size() - 1) {
            final int marginBottom = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PT, 50, con.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams reg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            reg.setMargins(Utills.getPixelForAllScreens(con, 5),
                    Utills.getPixelForAllScreens(con, 5),
                    Utills.getPixelForAllScreens(con, 5),
                    marginBottom);
            holder.itemView.setLayoutParams(reg);
        }

        // Friend rows show the action row (message, link, unfriend) instead of the add-friend
        // button. The link button then depends on linkProfileStatus: "2" shows the unlink text,
        // "1" shows a disabled link-sent button, and anything else, including "4" set after an
        // unlink, shows link-to-tree.
        if (alSearchData.get(holder.getAdapterPosition()).getIsFriend().equalsIgnoreCase("1")) {
            holder.btAddFriend.setVisibility(View.GONE);
            holder.adsLlButtons.setVisibility(View.VISIBLE);

            if (alSearchData.get(position).getLinkProfileStatus().equalsIgnoreCase("2")) {
                holder.adsBtLinkTree.setText(R.string.unlink_tree);
            } else if (alSearchData.get(position).getLinkProfileStatus().equalsIgnoreCase("1")) {
                holder.adsBtLinkTree.setEnabled(false);
                holder.adsBtLinkTree.setBackgroundTintList(ContextCompat.getColorStateList(con, R.color.link_sent_bg));
                holder.adsBtLinkTree.setTextColor(ContextCompat.getColor(con, R.color.link_sent_text));
                holder.adsBtLinkTree.setText(R.string.link_sent);
            } else {
                // For any status other than "1" or "2", the local database is told through
                // unlinkIfLinkSent with this user's id before the link button is shown in its
                // default state.
                dbObj.unlinkIfLinkSent(alSearchData.get(holder.getAdapterPosition()).getUserId());
                holder.adsBtLinkTree.setText(R.string.link_to_tree);
            }
        } else if (alSearchData.get(holder.getAdapterPosition()).getIsFriendRequested().equalsIgnoreCase("1")) {
            holder.btAddFriend.setVisibility(View.GONE);
            holder.adsLlButtons.setVisibility(View.GONE);
        } else {
            // Text is set again here even though the holder constructor already sets it, so the
            // label is correct whenever the row is bound.
            holder.adsLlButtons.setVisibility(View.GONE);
            holder.btAddFriend.setText(con.getString(R.string.add_friend));
            holder.btAddFriend.setVisibility(View.VISIBLE);
        }

        try {
            holder.llFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The connection is checked at click time, not bind time. Tapping your own
                        // entry opens the profile with the id from MeData and a false flag, while
                        // any other user opens with an empty first argument, their user id and a
                        // true flag.
                        if (cd.isConnectedToInternet()) {
                            if (alSearchData.get(holder.getAdapterPosition()).getUserId().equalsIgnoreCase(SharedPref.getInstance().getUserId())) {
                                MeData me = new MeData(con, SharedPref.getInstance().getUserId(), false);
                                Utills.openProfile(con, me.getMyId(), SharedPref.getInstance().getUserId(), false);
                            } else {
                                Utills.openProfile(con, "", alSearchData.get(holder.getAdapterPosition()).getUserId(), true);
                            }
                        } else {
                            ba.noInternet(con);
                        }
                    } catch (Exception e) {
                        Config.getInstance().trackException(e);
                        ba.somethingWrong(con);
                    }

                }
            });
        } catch (Exception ex) {

        }

        try {
            holder.adsBtLinkTree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Status "2" means already linked, so the tap asks for confirmation and then
                    // unlinks. Any other status, "1" included, opens the member picker; "1" rows
                    // reach this only if the button was re-enabled, since binding disables it.
                    if (alSearchData.get(holder.getAdapterPosition()).getLinkProfileStatus().equalsIgnoreCase("2")) {
                        try {
                            final String name = alSearchData.get(holder.getAdapterPosition()).getFirstName() + " " + alSearchData.get(holder.getAdapterPosition()).getLastName();
                            // The confirm callback checks connectivity again because the dialog
                            // can stay open while the connection changes.
                            BottomSheetDialog.getInstance(con)
                                    .setPositiveBtnText(con.getString(R.string.confirm))
                                    .setNegativeBtnText(con.getString(R.string.cancel))
                                    .setDialogActionListener(new BottomSheetDialog.DialogActionListener() {
                                        @Override
                                        public void onPositiveBtnClicked() {
                                            if (cd.isConnectedToInternet()) {
                                                unLinkFriend(holder, name);
                                            } else
                                                ba.noInternet(con);
                                        }

                                        @Override
                                        public void onNegativeBtnClicked() {

                                        }
                                    })
                                    .openDialog(con.getString(R.string.unlink), con.getString(R.string.unlink_friend_messge)+" "+name+"?");
                        } catch (Exception e) {

                        }
                    } else {
                        openDialogForLinkMember(holder);
                    }
                }
            });
        } catch (Exception e) {

        }

        try {
            String name;
            // Built as "first last"; when a city is present it is appended in brackets after
            // passing through firstCapsLetter. For example, first name "A", last name "B" and a
            // non-empty city produce "A B (<city>)".
            name = alSearchData.get(holder.getAdapterPosition()).getFirstName() + " " + alSearchData.get(holder.getAdapterPosition()).getLastName();
            try {
                // A null city makes equalsIgnoreCase throw NullPointerException. The catch
                // rebuilds the bare "first last" name, so the row still shows a name, just without
                // a city.
                if (!alSearchData.get(holder.getAdapterPosition()).getCity().equalsIgnoreCase(""))
                    name += " (" + ba.firstCapsLetter(alSearchData.get(holder.getAdapterPosition()).getCity()) + ")";
            } catch (NullPointerException e) {
                name = alSearchData.get(holder.getAdapterPosition()).getFirstName() + " " + alSearchData.get(holder.getAdapterPosition()).getLastName();
            }

            holder.tvFriendName.setText(name);
        } catch (Exception e) {
            Config.getInstance().trackException(e);
        }

        try {

            String desc = "";
            String gen = "";
            String marry = "";
            try {
                // Gender "1" and "2" add a localised label and choose the matching placeholder
                // image; any other value adds no label and uses the male placeholder. A null
                // gender makes the switch throw NullPointerException, which is caught below,
                // leaving gen empty and no image request made.
                switch (alSearchData.get(holder.getAdapterPosition()).getGender()) {
                    case "1":
                        gen += con.getString(R.string.male);
                        try {
                            // Glide shows the placeholder until the picture path loads. If
                            // building the request throws, the catch sets the same drawable as the
                            // view's background instead.
                            Glide.with(con)
                                    .load(alSearchData.get(holder.getAdapterPosition()).getProfilePicturePath())
                                    .placeholder(R.drawable.male_image_2)
                                    .dontAnimate()
                                    .into(holder.civProfilePic);
                        } catch (Exception e) {
                            holder.civProfilePic.setBackgroundResource(R.drawable.male_image_2);
                        }
                        break;

                    case "2":
                        gen += con.getString(R.string.female);
                        try {
                            Glide.with(con)
                                    .load(alSearchData.get(holder.getAdapterPosition()).getProfilePicturePath())
                                    .placeholder(R.drawable.female_image_2)
                                    .dontAnimate()
                                    .into(holder.civProfilePic);
                        } catch (Exception e) {
                            holder.civProfilePic.setBackgroundResource(R.drawable.female_image_2);
                        }
                        break;

                    default:
                        try {
                            Glide.with(con)
                                    .load(alSearchData.get(holder.getAdapterPosition()).getProfilePicturePath())
                                    .placeholder(R.drawable.male_image_2)
                                    .dontAnimate()
                                    .into(holder.civProfilePic);
                        } catch (Exception e) {
                            holder.civProfilePic.setBackgroundResource(R.drawable.male_image_2);
                        }
                        break;
                }
            } catch (NullPointerException e) {

            }

            try {
                // Only "1" and "2" yield a label; other values leave marry empty, and a null
                // status throws NullPointerException into the empty catch, with the same result.
                switch (alSearchData.get(holder.getAdapterPosition()).getMarriageStatus()) {
                    case "1":
                        marry += con.getString(R.string.single);
                        break;

                    case "2":
                        marry += con.getString(R.string.married);
                        break;
                }
            } catch (NullPointerException e) {

            }

            String age = "";
            try {
                // A null birth date leaves age as the empty string, so it is simply left out of
                // the description.
                age = ba.getAge(alSearchData.get(holder.getAdapterPosition()).getDateOfBirth());
            } catch (NullPointerException e) {

            }

            // Joins the non-empty parts in the order status, gender, age with ", " between them.
            // For example, "Married", "Male" and age "30" give "Married, Male, 30"; gender and age
            // alone give "Male, 30"; status and age give "Married, 30"; only age gives "30".
            if (!marry.equalsIgnoreCase(""))
                desc += marry;
            if (!gen.equalsIgnoreCase("") && !marry.equalsIgnoreCase(""))
                desc += ", " + gen;
            else if (!gen.equalsIgnoreCase("") && marry.equalsIgnoreCase(""))
                desc += gen;
            if (!age.equalsIgnoreCase("") && !gen.equalsIgnoreCase(""))
                desc += ", " + age;
            else if (!age.equalsIgnoreCase("") && gen.equalsIgnoreCase("") && !marry.equalsIgnoreCase(""))
                desc += ", " + age;
            else if (!age.equalsIgnoreCase("") && gen.equalsIgnoreCase("") && marry.equalsIgnoreCase(""))
                desc += age;

            // With nothing to show, the secondary line is hidden instead of being left blank.
            if (desc.isEmpty())
                holder.tvFriendEmail.setVisibility(View.GONE);
            else
                holder.tvFriendEmail.setText(desc);

        } catch (Exception e) {
            Config.getInstance().trackException(e);
        }

        holder.btAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (cd.isConnectedToInternet()) {
                        String name = alSearchData.get(holder.getAdapterPosition()).getFirstName() + " " + alSearchData.get(holder.getAdapterPosition()).getLastName();
                        // The name is passed along only for the success toast. AddFriend reads the
                        // holder's position when it is constructed, so the list entry it updates
                        // is fixed at tap time.
                        new AddFriend(alSearchData.get(holder.getAdapterPosition()).getUserId(), name, holder).execute();
                    } else {
                        ba.noInternet(con);
                    }
                } catch (Exception e) {
                    Config.getInstance().trackException(e);
                }
            }
        });

        // Captured once at bind time, so the chat screen gets this profile as it was when bound.
        // Gson serialises it to JSON under the key from the friend_data string resource.
        final FamilyProfile searched = alSearchData.get(position);
        holder.adsBtMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String myJson = new Gson().toJson(searched, FamilyProfile.class);
                con.startActivity(new Intent(con, ChatActivity.class).putExtra(con.getString(R.string.friend_data), myJson));
            }
        });

        holder.adsBtUnfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final String name = alSearchData.get(holder.getAdapterPosition()).getFirstName() + " " + alSearchData.get(holder.getAdapterPosition()).getLastName();
                    String gen = "";
                    // The pronoun only fills the English confirmation text shown when the person
                    // is also linked: "him" for gender "1", "her" for "2", and "him/her"
                    // otherwise, null excluded since the switch would throw.
                    switch (alSearchData.get(holder.getAdapterPosition()).getGender()) {
                        case "1":
                            gen = "him";
                            break;

                        case "2":
                            gen = "her";
                            break;

                        default:
                            gen = "him/her";
                            break;
                    }
                    final String genhe = gen;

                    // A linked friend (status "2") is unlinked first and then unfriended through
                    // unlinkAndUnfriend. Otherwise UnFriend runs directly after confirmation.
                    if (alSearchData.get(holder.getAdapterPosition()).getLinkProfileStatus().equalsIgnoreCase("2")) {
                        BottomSheetDialog.getInstance(con)
                                .setPositiveBtnText(con.getString(R.string.confirm))
                                .setNegativeBtnText(con.getString(R.string.cancel))
                                .setDialogActionListener(new BottomSheetDialog.DialogActionListener() {
                                    @Override
                                    public void onPositiveBtnClicked() {
                                        if (cd.isConnectedToInternet()) {
                                            unlinkAndUnfriend(holder, name);
                                        } else
                                            ba.noInternet(con);
                                    }

                                    @Override
                                    public void onNegativeBtnClicked() {

                                    }
                                })
                                .openDialog(con.getString(R.string.unfriend), "Removing " + name + " from your friend list, Are you sure?\n(This will also unlink " + genhe +
                                        " from your Family Tree)");
                    } else {
                        BottomSheetDialog.getInstance(con)
                                .setPositiveBtnText(con.getString(R.string.confirm))
                                .setNegativeBtnText(con.getString(R.string.cancel))
                                .setDialogActionListener(new BottomSheetDialog.DialogActionListener() {
                                    @Override
                                    public void onPositiveBtnClicked() {
                                        if (cd.isConnectedToInternet()) {
                                            // The first resultData overload is never used here.
                                            // Success is judged by the shared Config.status rather
                                            // than by the string passed to the callback, so this
                                            // relies on UnFriend leaving Config.status set when
                                            // the callback fires.
                                            new UnFriend(new AsyncResult() {
                                                @Override
                                                public void resultData(FamilyTree item) {

                                                }

                                                @Override
                                                public void resultData(String item, boolean isDialog) {
                                                    // The buttons switch back to "add friend" once the
                                                    // request succeeds.
                                                    if (Config.status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                                                        // Marking the entry as not a friend keeps the list
                                                        // in step with the row, whose action row is replaced
                                                        // by the add-friend button.
                                                        alSearchData.get(holder.getAdapterPosition()).setIsFriend("0");
                                                        holder.adsLlButtons.setVisibility(View.GONE);
                                                        holder.btAddFriend.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }, con, alSearchData.get(holder.getAdapterPosition()).getUserId(), alSearchData.get(holder.getAdapterPosition()).getFriendRequestId(), name).execute();
                                        } else
                                            ba.noInternet(con);
                                    }

                                    @Override
                                    public void onNegativeBtnClicked() {

                                    }
                                })
                                .openDialog(con.getString(R.string.unfriend), "Are you sure you want to remove " + name + " as a friend?");
                    }
                } catch (Exception e) {
                    Config.getInstance().trackException(e);
                }
            }
        });
    }

    /**
     * Holds the row's views, looked up once at creation. All visibility and text changes for a row
     * go through these references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        final CircularImageView civProfilePic;
        final TextView tvFriendName, tvFriendEmail;
        final Button btAddFriend;
        final LinearLayout llFriend;
        LinearLayout adsLlButtons;
        Button adsBtMessage, adsBtLinkTree, adsBtUnfriend;

        public MyViewHolder(View itemView) {
            super(itemView);
            civProfilePic = itemView.findViewById(R.id.asCIvPic);
            tvFriendName = itemView.findViewById(R.id.asTvFriendName);
            btAddFriend = itemView.findViewById(R.id.asBtAddFriend);
            tvFriendEmail = itemView.findViewById(R.id.asTvFriendEmail);
            llFriend = itemView.findViewById(R.id.llFriend);
            adsLlButtons = itemView.findViewById(R.id.adsLlButtons);
            adsBtMessage = itemView.findViewById(R.id.adsBtMessage);
            adsBtLinkTree = itemView.findViewById(R.id.adsBtLinkTree);
            adsBtUnfriend = itemView.findViewById(R.id.adsBtUnfriend);

            // Reaches the outer adapter's con, which is why this is an inner class and not a
            // static nested one.
            btAddFriend.setText(con.getString(R.string.add_friend));
        }
    }

    /**
     * Sends a friend request in the background and reports through the shared Config.status.
     * onPreExecute optimistically hides the button and marks the entry as requested; onPostExecute
     * undoes both on any non-success status.
     */
    public class AddFriend extends AsyncTask<Void, Void, Void> {

        final String userId;
        final String name;
        final int pos;
        final MyViewHolder holder;

        public AddFriend(String userId, String name, MyViewHolder holder) {
            this.userId = userId;
            this.name = name;
            // The position is read when the task is constructed, at tap time, and reused in every
            // phase, even if the list changes while the request is in flight.
            this.pos = holder.getAdapterPosition();
            this.holder = holder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // INVISIBLE, not GONE, so the row keeps its layout while the request runs and the
            // button cannot be tapped twice.
            holder.btAddFriend.setVisibility(View.INVISIBLE);
            alSearchData.get(pos).setIsFriendRequested("1");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Connectivity is checked again on the background thread. The no-internet value
                // written to Config.status here is what onPostExecute branches on; on the
                // connected path the status is left to PostService.addFriend.
                if (cd.isConnectedToInternet()) {
                    PostService ps = new PostService(con);
                    FamilyProfile dp = new FamilyProfile();
                    dp.setUserId(userId);
                    dp.setApiToken(SharedPref.getInstance().getApiToken());
                    ps.addFriend(dp);
                } else {
                    Config.status = con.getString(R.string.no_internet_value);
                }
            } catch (Exception e) {
                Config.getInstance().trackException(e);
                // Any exception is reported as not_found. onPostExecute treats that like every
                // other non-success, non-no-internet value and shows try-again.
                Config.status = con.getString(R.string.not_found);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // On success the button stays hidden and the entry stays marked as requested,
                // which matches what onBindViewHolder shows for a pending request.
                if (Config.status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                    ba.createToast(con.getString(R.string.friend_add) + " " + name + ".", con);
                } else if (Config.status.equalsIgnoreCase(con.getString(R.string.no_internet_value))) {
                    // On failure the button reappears so the request can be tried again, and the
                    // requested flag set in onPreExecute is cleared in the list entry.
                    alSearchData.get(pos).setIsFriendRequested("0");
                    holder.btAddFriend.setVisibility(View.VISIBLE);
                    ba.noInternet(con);
                } else {
                    // Same rollback as the no-internet case, but with a try-again message, so the
                    // user can send the request again.
                    alSearchData.get(pos).setIsFriendRequested("0");
                    holder.btAddFriend.setVisibility(View.VISIBLE);
                    ba.tryAgain(con);
                }
            } catch (Exception e) {
                Config.getInstance().trackException(e);
                ba.somethingWrong(con);
            }
        }
    }

    /**
     * Shows a Material bottom sheet listing the user's relatives from getRelativesDetails, so the
     * searched person can be linked to the tree as one of them. The choice is read from the static
     * LinkTreePopupAdapter.selectedMember, and on success the row changes to the link-sent look.
     */
    public void openDialogForLinkMember(final MyViewHolder holder) {
        // Captured when the dialog opens, so the request and the state update refer to that
        // profile even if positions change while the sheet is open.
        final FamilyProfile searched = alSearchData.get(holder.getAdapterPosition());
        View bottomSheetView = ((Activity) con).getLayoutInflater().inflate(R.layout.bottom_sheet_family_members, null);
        final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(con);
        Button btLinkMember = bottomSheetView.findViewById(R.id.plBtLinkMember);
        Button btCancel = bottomSheetView.findViewById(R.id.plBtCancel);
        LinearLayout llNoData = bottomSheetView.findViewById(R.id.bottom_sheet_ll_no_data);
        LinearLayout llBottom = bottomSheetView.findViewById(R.id.plLlBottomButtons);
        llBottom.setVisibility(View.VISIBLE);
        RecyclerView rvChooseMember = bottomSheetView.findViewById(R.id.plRvChooseMember);
        rvChooseMember.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(con);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvChooseMember.setLayoutManager(llm);
        ArrayList<FamilyProfile> alFamilyList = ba.getRelativesDetails(con);
        LinkTreePopupAdapter linkTreePopupAdapter = new LinkTreePopupAdapter(con, alFamilyList);
        rvChooseMember.setAdapter(linkTreePopupAdapter);
        bottomSheetDialog.setContentView(bottomSheetView);

        // Forces the sheet fully open when shown, so the member list is not cut off at the default
        // peek height.
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                com.google.android.material.bottomsheet.BottomSheetDialog d = (com.google.android.material.bottomsheet.BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        btLinkMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check runs on tap, not when the sheet opened.
                if (ba.isConnectedToInternet()) {
                    try {
                        // With no selection, getRelationId is either null or, if selectedMember
                        // itself is null, throws NullPointerException. Both paths end in the same
                        // select-a-member toast.
                        if (LinkTreePopupAdapter.selectedMember.getRelationId() != null) {
                            // The request goes to the searched user (toId) from the signed-in user
                            // (sentId). It carries the chosen member's relation id, that member's
                            // id as forProfileId, and the API token.
                            linkTree = new LinkTree();
                            linkTree.setToId(searched.getUserId());
                            linkTree.setSentId(SharedPref.getInstance().getUserId());
                            linkTree.setRelationId(LinkTreePopupAdapter.selectedMember.getRelationId());
                            linkTree.setForProfileId(LinkTreePopupAdapter.selectedMember.getSId());
                            linkTree.setApiToken(SharedPref.getInstance().getApiToken());

                            new LinkProfile(new AsyncResult() {
                                @Override
                                public void resultData(FamilyTree item) {

                                }

                                @Override
                                public void resultData(String item, boolean isDialog) {
                                    // Unlike the unfriend callbacks, this one judges success by
                                    // the item string passed back by LinkProfile.
                                    if (item.equalsIgnoreCase(con.getString(R.string.success_value))) {
                                        bottomSheetDialog.dismiss();
                                        ba.createToast(con.getString(R.string.link_req_sent), con);
                                        // Status "1" is what onBindViewHolder renders as the
                                        // disabled link-sent button, and the views are changed
                                        // here to the same look so the row matches before any
                                        // rebind.
                                        searched.setLinkProfileStatus("1");
                                        holder.adsBtLinkTree.setEnabled(false);
                                        // setBackgroundTintList on a View exists only from API 21,
                                        // hence the guard. The bind path makes the same call
                                        // without one.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                            holder.adsBtLinkTree.setBackgroundTintList(ContextCompat.getColorStateList(con, R.color.link_sent_bg));
                                        holder.adsBtLinkTree.setTextColor(ContextCompat.getColor(con, R.color.link_sent_text));
                                        holder.adsBtLinkTree.setText(R.string.link_sent);
                                        // Records locally that the chosen member's user profile id
                                        // is now linked to the searched user's id.
                                        dbObj.linkProfileId(LinkTreePopupAdapter.selectedMember.getUserProfileId(), searched.getUserId());
                                    } else if (item.equalsIgnoreCase(con.getString(R.string.no_internet_value)))
                                        ba.noInternet(con);
                                    else
                                        ba.tryAgain(con);
                                }
                            }, con, linkTree, searched).execute();
                        } else
                            ba.createToast(con.getString(R.string.select_family_member_first), con);
                    } catch (Exception e) {
                        ba.createToast(con.getString(R.string.select_family_member_first), con);
                    }
                } else {
                    ba.noInternet(con);
                }
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

        // The empty-list check comes after show(), but it only toggles visibility, so the sheet
        // opens and then switches to the no-data view with the link button hidden.
        bottomSheetDialog.show();

        if (alFamilyList.size() == 0) {
            rvChooseMember.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
            btLinkMember.setVisibility(View.GONE);
        }
    }

    /**
     * Sends an unlink through the same LinkProfile task used for linking, here given a LinkTree
     * that carries only the link relation id and the API token.
     */
    public void unLinkFriend(final MyViewHolder holder, final String name) {
        linkTree = new LinkTree();
        linkTree.setLinkprofileRelationId(alSearchData.get(holder.getAdapterPosition()).getLinkProfileRelationId());
        linkTree.setApiToken(SharedPref.getInstance().getApiToken());

        new LinkProfile(new AsyncResult() {
            @Override
            public void resultData(FamilyTree item) {

            }

            @Override
            public void resultData(String item, boolean isDialog) {
                if (item.equalsIgnoreCase(con.getString(R.string.success_value))) {
                    // Re-enables and relabels the button, which binding can leave disabled, so a
                    // new link can be requested from this row.
                    holder.adsBtLinkTree.setText(con.getString(R.string.link_to_tree));
                    holder.adsBtLinkTree.setEnabled(true);
                    // Status "4" is neither "1" nor "2", so a later bind shows link-to-tree and
                    // calls unlinkIfLinkSent for this user.
                    alSearchData.get(holder.getAdapterPosition()).setLinkProfileStatus("4");
                    ba.createToast(con.getString(R.string.unlink_request) + " " + name, con);
                    // Clears the local link record keyed by the searched user's id, the reverse of
                    // linkProfileId in openDialogForLinkMember.
                    dbObj.unlinkProfileId(alSearchData.get(holder.getAdapterPosition()).getUserId());
                } else if (item.equalsIgnoreCase(con.getString(R.string.no_internet_value)))
                    ba.noInternet(con);
                else
                    ba.tryAgain(con);
            }
        }, con, linkTree, alSearchData.get(holder.getAdapterPosition())).execute();
    }

    /**
     * Chains two requests in order: the unlink runs first and UnFriend starts only from its
     * success callback. If the unlink fails or there is no connection, the friendship is left as
     * it was and only the message is shown.
     */
    private void unlinkAndUnfriend(final MyViewHolder holder, final String name) {
        linkTree = new LinkTree();
        linkTree.setLinkprofileRelationId(alSearchData.get(holder.getAdapterPosition()).getLinkProfileRelationId());
        linkTree.setApiToken(SharedPref.getInstance().getApiToken());

        new LinkProfile(new AsyncResult() {
            @Override
            public void resultData(FamilyTree item) {
            }

            @Override
            public void resultData(String item, boolean isDialog) {
                if (item.equalsIgnoreCase(con.getString(R.string.success_value))) {
                    // The list entry and local database are updated for the unlink before the
                    // unfriend request is sent, so they reflect the unlink even if the unfriend
                    // later fails.
                    alSearchData.get(holder.getAdapterPosition()).setLinkProfileStatus("4");
                    dbObj.unlinkProfileId(alSearchData.get(holder.getAdapterPosition()).getUserId());
                    new UnFriend(new AsyncResult() {
                        @Override
                        public void resultData(FamilyTree item) {

                        }

                        @Override
                        public void resultData(String item, boolean isDialog) {
                            // As in the direct unfriend path, success is read from the shared
                            // Config.status rather than from the callback's item argument.
                            if (Config.status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                                // Hiding the action row also hides the link button, which is why
                                // its label is not reset after the unlink here.
                                alSearchData.get(holder.getAdapterPosition()).setIsFriend("0");
                                holder.adsLlButtons.setVisibility(View.GONE);
                                holder.btAddFriend.setVisibility(View.VISIBLE);
                            }
                        }
                    }, con, alSearchData.get(holder.getAdapterPosition()).getUserId(), alSearchData.get(holder.getAdapterPosition()).getFriendRequestId(), name).execute();
                } else if (item.equalsIgnoreCase(con.getString(R.string.no_internet_value)))
                    ba.noInternet(con);
                else
                    ba.tryAgain(con);
            }
        }, con, linkTree, alSearchData.get(holder.getAdapterPosition())).execute();
    }
}
