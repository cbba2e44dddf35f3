/*
 * Shows pending tree-link requests, each row naming the sender and the relation they added the
 * user as, with accept and decline buttons. Either button writes a status id and the request's
 * relation id into the one shared linkTreeResponse object and starts a RespondLinkReuest task.
 * That task first drops the row from alLinkRequest and, when the list becomes empty, calls the
 * optional DataChangedListener. It then posts the response on a worker thread and afterwards reads
 * the static Config.status to choose a toast. Tapping the row body opens either the current user's
 * own profile or the sender's.
 */
package com.zalviren.familytree.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public class LinkRequestAdapter extends RecyclerView.Adapter<LinkRequestAdapter.MyViewHolder> {
    private final Context con;
    private final ArrayList<FamilyProfile> alLinkRequest;
    private final BaseActivity ba;
    private final ConnectionDetector cd;
    DataChangedListener dataChangedListener;
    /**
     * One instance shared by every click and every task; each click overwrites its status id and
     * relation id just before starting a task.
     */
    private final LinkTree linkTreeResponse = new LinkTree();
    /**
     * Replaced with a fresh dialog in each task's onPreExecute and dismissed through this field in
     * onPostExecute.
     */
    private CustomProgressDialog pd = new CustomProgressDialog();

    public LinkRequestAdapter(Context con, ArrayList<FamilyProfile> alLinkRequest) {
        this.con = con;
        this.alLinkRequest = alLinkRequest;
        // Created with new rather than launched by the system, and used here only for its
        // connectivity and toast helpers.
        ba = new BaseActivity();
        cd = new ConnectionDetector(this.con);
    }

    @Override
    public int getItemCount() {
        return alLinkRequest.size();
    }

    /**
     * Returning the position gives every row its own view type, so a holder bound for one position
     * is never handed to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder mViewHolder, final int position) {
        Utills.loadProfilePicture(con, alLinkRequest.get(mViewHolder.getAdapterPosition()), mViewHolder.civProfilePic);
        mViewHolder.tvFriendName.setText(alLinkRequest.get(position).getFirstName() + " " + alLinkRequest.get(position).getLastName() + " added you as " + alLinkRequest.get(position).getRelationName() + " in " + con.getString(R.string.app_name));
        mViewHolder.tvFriendEmail.setVisibility(View.GONE);
        // Captured for the click listeners so the task removes this exact object, even if other
        // rows have shifted since binding.
        final FamilyProfile request = alLinkRequest.get(position);

        mViewHolder.ibAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ba.isConnectedToInternet()) {
                    // "2" marks the request as accepted
                    linkTreeResponse.setRequestResponseStid("2");
                    linkTreeResponse.setLinkprofileRelationId(request.getLinkProfileRelationId());
                    // The task removes the row before the request is sent, so the row disappears
                    // whether or not the server accepts the response.
                    new RespondLinkReuest(request, linkTreeResponse).execute();
                } else
                    ba.createToast(con.getString(R.string.no_internet_conn), con);
            }
        });

        mViewHolder.ibDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ba.isConnectedToInternet()) {
                    // "3" marks the request as declined
                    linkTreeResponse.setRequestResponseStid("3");
                    linkTreeResponse.setLinkprofileRelationId(request.getLinkProfileRelationId());
                    new RespondLinkReuest(request, linkTreeResponse).execute();
                } else
                    ba.createToast(con.getString(R.string.no_internet_conn), con);
            }
        });

        // Only the last row gets new layout params: 5-unit side and top margins from Utills and a
        // bottom margin of 5 typographic points, which on a display with an xdpi of 320 is 5 × 320
        // / 72 ≈ 22.2, cast to 22 px.
        if (mViewHolder.getAdapterPosition() == alLinkRequest.size() - 1) {
            int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 5, con.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(Utills.getPixelForAllScreens(con, 5), Utills.getPixelForAllScreens(con, 5), Utills.getPixelForAllScreens(con, 5), pixel);
            mViewHolder.itemView.setLayoutParams(layoutParams);
        }

        try {
            mViewHolder.afrLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (cd.isConnectedToInternet()) {
                            // A row whose sender is the logged-in user opens the user's own
                            // profile with the id from MeData; any other sender's profile opens
                            // with an empty first argument and the flag true. Exceptions inside
                            // the click are tracked and shown as a generic error instead of
                            // crashing.
                            if (alLinkRequest.get(mViewHolder.getAdapterPosition()).getUserId().equalsIgnoreCase(SharedPref.getInstance().getUserId())) {
                                MeData md = new MeData(con, SharedPref.getInstance().getUserId(), false);
                                Utills.openProfile(con, md.getMyId(), SharedPref.getInstance().getUserId(), false);
                            } else
                                Utills.openProfile(con, "", alLinkRequest.get(mViewHolder.getAdapterPosition()).getUserId(), true);
                        } else ba.noInternet(con);
                    } catch (Exception e) {
                        Config.getInstance().trackException(e);
                        ba.somethingWrong(con);
                    }
                }
            });

            // Keeps this holder out of the recycled pool, so its listeners stay tied to this row.
            mViewHolder.setIsRecyclable(false);
        } catch (Exception e) {

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_friend_request, viewGroup, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        final CircularImageView civProfilePic;
        final TextView tvFriendName;
        final ImageButton ibAccept;
        final ImageButton ibDecline;
        final TextView tvFriendEmail;
        final LinearLayout afrLL;

        public MyViewHolder(View itemView) {
            super(itemView);

            civProfilePic = itemView.findViewById(R.id.adapter_frCIvPic);
            tvFriendName = itemView.findViewById(R.id.adapter_frTvFriendName);
            ibAccept = itemView.findViewById(R.id.adapter_frBtAccept);
            ibDecline = itemView.findViewById(R.id.adapter_frBtDecline);
            ibDecline.setClickable(true);
            ibAccept.setClickable(true);
            tvFriendEmail = itemView.findViewById(R.id.adapter_frTvFriendEmail);
            afrLL = itemView.findViewById(R.id.afrLL);
        }
    }

    /**
     * Sends one accept or decline response; onPreExecute and onPostExecute run on the main thread
     * and doInBackground on a worker thread.
     */
    private class RespondLinkReuest extends AsyncTask<Void, Void, Void> {
        final LinkTree responseLinkRequest;
        final FamilyProfile request;

        public RespondLinkReuest(FamilyProfile request, LinkTree responseLinkRequest) {
            this.request = request;
            this.responseLinkRequest = responseLinkRequest;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Nothing is returned from the call; onPostExecute learns the outcome from the static
            // Config.status instead.
            new PostService(con).respondLinkRequest(responseLinkRequest);
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            pd.dismissProgressDialog();
            // On success, status id "2" shows the linked message and any other id shows the
            // declined message; a no-internet status and any other value each get their own
            // prompt.
            if (Config.status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                if (responseLinkRequest.getRequestResponseStid().equalsIgnoreCase("2")) {
                    ba.createToast(con.getString(R.string.tree_link_sucess), con);
                } else {
                    ba.createToast(con.getString(R.string.decline_tree_link), con);
                }
            } else if (Config.status.equalsIgnoreCase(con.getString(R.string.no_internet_value))) {
                ba.noInternet(con);
            } else {
                ba.tryAgain(con);
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new CustomProgressDialog();
            pd.displayProgressDialog(con);
            // The list's equals-based remove drops only the first matching profile, and
            // notifyDataSetChanged rebinds every row because the removed index is not tracked. If
            // this removes the last item, the listener is told the list is empty, but only when
            // one has been set.
            alLinkRequest.remove(request);
            notifyDataSetChanged();
            if (alLinkRequest.size() == 0) {
                if (dataChangedListener != null) {
                    dataChangedListener.onDataEmpty();
                }
            }
        }
    }

    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    public interface DataChangedListener {
        void onDataEmpty();
    }
}
