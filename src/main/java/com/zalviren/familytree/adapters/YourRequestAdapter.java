/*
 * Shows the signed-in user's outgoing requests as RecyclerView rows, each built from a
 * FamilyProfile in the list passed in. Each row has the name with an optional city, a summary line
 * of marital status, gender and age, and a Glide-loaded picture. The cancel button starts a
 * CancelRequest task. The task drops the row on the UI thread, calls DeleteService in the
 * background, then reads the static Config.status to confirm the removal or restore the row. The
 * list is held by reference, so cancellations change the caller's list as well. Tapping a row
 * opens the matching profile.
 */
package com.zalviren.familytree.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.familymembers.MeData;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.services.DeleteService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.ConnectionDetector;
import com.zalviren.familytree.utils.CustomProgressDialog;
import com.zalviren.familytree.utils.SharedPref;
import com.zalviren.familytree.utils.Utills;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class YourRequestAdapter extends RecyclerView.Adapter<YourRequestAdapter.MyViewHolder> {
    private final Context con;
    /**
     * The same list object the caller passed in. CancelRequest removes items from it and may
     * re-insert them, and getItemCount reads its size.
     */
    private final ArrayList<FamilyProfile> alYourRequestList;
    private final ConnectionDetector cd;
    /**
     * A BaseActivity built with new. It is used only for its helper methods (name and age
     * formatting, toasts and error messages), which take con where they need a context.
     */
    private final BaseActivity ba;
    private final CustomProgressDialog pd = new CustomProgressDialog();
    /**
     * Stays null until setDataChangedListener is called, so every use checks it for null first.
     */
    private DataChangedListener dataChangedListener;

    public YourRequestAdapter(Context con, ArrayList<FamilyProfile> alYourRequestList) {
        this.con = con;
        this.alYourRequestList = alYourRequestList;
        ba = new BaseActivity();
        cd = new ConnectionDetector(con);
    }

    /**
     * Downloads the image at src, decodes it and re-encodes it as JPEG bytes. An IOException is
     * reported to Config's tracker and yields null.
     */
    private byte[] getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return getByteArrayFromBitmap(myBitmap);

        } catch (IOException e) {
            Config.getInstance().trackException(e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap into memory as JPEG at quality 100, the highest level, and returns the
     * resulting bytes.
     */
    private byte[] getByteArrayFromBitmap(Bitmap bitmap) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }

    @Override
    public int getItemCount() {
        return alYourRequestList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. RecyclerView then never hands
        // a holder made for one position to another, which also keeps the last row's special
        // margins from leaking onto other rows.
        return position;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Together with the per-position view types, this stops holders from being reused, so
        // listeners and margins set here stay with this row.
        holder.setIsRecyclable(false);
        // Only the last row gets a large bottom margin of 50 points. The conversion multiplies by
        // xdpi / 72, so on a 320 xdpi screen it is about 222 px.
        if (holder.getAdapterPosition() == alYourRequestList.size() - 1) {
            int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 50, con.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int pixel1 = Utills.getPixelForAllScreens(con, 5);
            layoutParams.setMargins(pixel1, pixel1, pixel1, pixel);
            holder.itemView.setLayoutParams(layoutParams);
        }
        try {
            // Builds "First Last" and appends " (City)" when the city is non-empty, e.g. "Ana Lee"
            // with an empty city stays "Ana Lee". A null city makes equalsIgnoreCase throw, and
            // the catch falls back to the name without a city.
            String fullName = alYourRequestList.get(holder.getAdapterPosition()).getFirstName() + " " + alYourRequestList.get(holder.getAdapterPosition()).getLastName();
            try {
                if (!alYourRequestList.get(holder.getAdapterPosition()).getCity().equalsIgnoreCase("")) {
                    fullName = fullName + " (" + ba.firstCapsLetter(alYourRequestList.get(holder.getAdapterPosition()).getCity()) + ")";
                }

            } catch (NullPointerException e) {
                fullName = alYourRequestList.get(holder.getAdapterPosition()).getFirstName() + " " + alYourRequestList.get(holder.getAdapterPosition()).getLastName();
            }
            holder.tvFriendName.setText(fullName);
        } catch (Exception e) {
            Config.getInstance().trackException(e);
        }
        try {
            String genderVaL = "";
            String marriedVal = "";
            String ageVal = "";
            String result = "";
            try {
                // A null date of birth surfaces here as a NullPointerException and leaves the age
                // blank, which drops it from the summary line.
                ageVal = ba.getAge(alYourRequestList.get(holder.getAdapterPosition()).getDateOfBirth());
            } catch (NullPointerException e) {
                ageVal = "";
            }
            try {
                // Switching on a null gender string throws a NullPointerException. The outer catch
                // then leaves the gender blank and skips loading the picture. Code "1" uses the
                // male placeholder, "2" the female one, and any other code uses the male
                // placeholder with no gender label.
                switch (alYourRequestList.get(holder.getAdapterPosition()).getGender()) {
                    case "1":
                        try {
                            Glide.with(con).load(alYourRequestList.get(holder.getAdapterPosition()).getProfilePicturePath())
                                    .placeholder(R.drawable.male_image_2).dontAnimate()
                                    .into(holder.civProfilePic);
                        } catch (Exception e) {
                            holder.civProfilePic.setBackgroundResource(R.drawable.male_image_2);
                        }
                        genderVaL = con.getString(R.string.male);
                        break;
                    case "2":
                        try {
                            Glide.with(con).load(alYourRequestList.get(holder.getAdapterPosition()).getProfilePicturePath())
                                    .placeholder(R.drawable.female_image_2).dontAnimate()
                                    .into(holder.civProfilePic);
                        } catch (Exception e) {
                            holder.civProfilePic.setBackgroundResource(R.drawable.female_image_2);
                        }
                        genderVaL = con.getString(R.string.female);
                        break;
                    default:
                        try {
                            Glide.with(con).load(alYourRequestList.get(holder.getAdapterPosition()).getProfilePicturePath())
                                    .placeholder(R.drawable.male_image_2).dontAnimate()
                                    .into(holder.civProfilePic);
                        } catch (Exception e) {
                            holder.civProfilePic.setBackgroundResource(R.drawable.male_image_2);
                        }
                        genderVaL = "";
                        break;
                }
            } catch (NullPointerException e) {
                genderVaL = "";
            }
            try {
                // Marriage code "1" maps to the single string and "2" to the married string. Any
                // other value, or a null that throws, leaves the status blank.
                switch (alYourRequestList.get(holder.getAdapterPosition()).getMarriageStatus()) {
                    case "1":
                        marriedVal = con.getString(R.string.single);
                        break;
                    case "2":
                        marriedVal = con.getString(R.string.married);
                        break;
                    default:
                        marriedVal = "";
                        break;
                }

            } catch (Exception e) {
                marriedVal = "";
            }
            // The next three blocks join the non-blank parts in the order status, gender, age,
            // with ", " between them. For example, married, male and age "30" give "Married, Male,
            // 30", while blank status and gender with age "30" give just "30".
            if (!marriedVal.equalsIgnoreCase("")) {
                result = result + "" + marriedVal;
            }
            if (!genderVaL.equalsIgnoreCase("") && !marriedVal.equalsIgnoreCase("")) {
                result = result + ", " + genderVaL;
            } else if (!genderVaL.equalsIgnoreCase("") && marriedVal.equalsIgnoreCase("")) {
                result = result + "" + genderVaL;
            }
            if (!ageVal.equalsIgnoreCase("") && !genderVaL.equalsIgnoreCase("")) {
                result = result + ", " + ageVal;
            } else if (!ageVal.equalsIgnoreCase("") && genderVaL.equalsIgnoreCase("") && !marriedVal.equalsIgnoreCase("")) {
                result = result + ", " + ageVal;
            } else if (!ageVal.equalsIgnoreCase("") && genderVaL.equalsIgnoreCase("") && marriedVal.equalsIgnoreCase("")) {
                result = result + "" + ageVal;
            }
            holder.tvFriendEmail.setText(result);
        } catch (Exception e) {
            Config.getInstance().trackException(e);
        }

        // The request id and position are read when the button is clicked, not when the row was
        // bound. Offline, only the no-internet message is shown and the row stays.
        holder.btCancelRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (cd.isConnectedToInternet()) {
                        new CancelRequest(alYourRequestList.get(holder.getAdapterPosition()).getFriendRequestId(), holder.getAdapterPosition()).execute();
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
                public void onClick(View view) {
                    try {
                        if (cd.isConnectedToInternet()) {
                            // If the row belongs to the signed-in user, the profile opens with the
                            // id from MeData and the flag false. Otherwise it opens with the row's
                            // user id and the flag true.
                            if (alYourRequestList.get(holder.getAdapterPosition()).getUserId().equalsIgnoreCase(SharedPref.getInstance().getUserId())) {
                                MeData meData = new MeData(con, SharedPref.getInstance().getUserId(), false);
                                Utills.openProfile(con,meData.getMyId(),SharedPref.getInstance().getUserId(), false);
                            }else {
                                Utills.openProfile(con, "", alYourRequestList.get(holder.getAdapterPosition()).getUserId(), true);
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
        } catch (Exception e) {

        }

    }

    @Override
    public  MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the adapter_search row layout. The holder hides its add-friend button and shows
        // the decline button.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search, parent, false);
        return new MyViewHolder(itemView);
    }

    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    public interface DataChangedListener {
        /**
         * Called after a successful cancel leaves the list empty, so the host can switch to an
         * empty state.
         */
        void onDataEmpty();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final CircularImageView civProfilePic;
        final TextView tvFriendName;
        final TextView tvFriendEmail;
        final ImageButton btCancelRequest;
        final LinearLayout llFriend;
        final Button asBtAddFriend;

        public MyViewHolder(View view) {
            super(view);
            civProfilePic = view.findViewById(R.id.asCIvPic);
            tvFriendName = view.findViewById(R.id.asTvFriendName);
            tvFriendEmail = view.findViewById(R.id.asTvFriendEmail);
            btCancelRequest = view.findViewById(R.id.adpsIbDecline);
            // The decline button is made visible here, so every row in this adapter shows the
            // cancel action.
            btCancelRequest.setVisibility(View.VISIBLE);
            llFriend = view.findViewById(R.id.llFriend);
            asBtAddFriend = view.findViewById(R.id.asBtAddFriend);
            asBtAddFriend.setVisibility(View.GONE);
        }
    }

    /**
     * The steps run in a fixed order. onPreExecute removes the row at position, doInBackground
     * sends the cancel, and onPostExecute keeps the removal or calls restoreRow. position must
     * still be a valid index when the task starts, or the removal throws.
     */
    public class CancelRequest extends AsyncTask<Void, Void, Void> {
        final String friend_requestid;
        final int position;
        private FamilyProfile removed;

        public CancelRequest(String friend_requestid, int position) {
            this.friend_requestid = friend_requestid;
            this.position = position;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Connectivity is checked again because it can drop between the click and the
                // background run. Offline, no call is made and the no-internet status leads
                // onPostExecute to restore the row.
                if (cd.isConnectedToInternet()) {
                    DeleteService deleteService = new DeleteService(con);
                    FamilyProfile fp = new FamilyProfile();
                    fp.setApiToken(SharedPref.getInstance().getApiToken());
                    fp.setFriendRequestId(friend_requestid);
                    deleteService.cancelRequest(fp);
                } else {
                    Config.status = con.getString(R.string.no_internet_value);
                }
            } catch (Exception e) {
                Config.getInstance().trackException(e);
                // Any exception from the service becomes the not-found status, which falls into
                // the try-again branch and restores the row.
                Config.status = con.getString(R.string.not_found);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Only the success status keeps the removal. The empty check happens here because
                // the row was already taken out in onPreExecute.
                if (Config.status.equalsIgnoreCase(con.getString(R.string.success_value))) {
                    ba.createToast(con.getString(R.string.cancel_request), con);
                    if (alYourRequestList.size() == 0 && dataChangedListener != null)
                        dataChangedListener.onDataEmpty();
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
            // The row is removed on the UI thread before the network call starts. It is put back
            // if the server call fails or the connection drops.
            removed = alYourRequestList.remove(position);
            // The whole list is rebound because every row after the removed one moves up one
            // position.
            notifyDataSetChanged();
        }

        private void restoreRow() {
            // A null removed means there is nothing to put back, so a repeated restore does
            // nothing.
            if (removed == null) return;
            // The index is clamped in case the list shrank in the meantime. For example, a row
            // removed at position 4 while the list now holds 2 items is added back at index 2, the
            // end.
            alYourRequestList.add(Math.min(position, alYourRequestList.size()), removed);
            removed = null;
            notifyDataSetChanged();


        }
    }

}
