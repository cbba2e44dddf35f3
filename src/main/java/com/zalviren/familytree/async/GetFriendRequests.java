/*
 * Requests the friend-request list through PostService on a background thread, sending the stored
 * API token along with the id list the caller passed in. The result string is always forwarded to
 * the callback with isMoreData, including the failure markers. A progress dialog is shown and
 * dismissed only when isMoreData is false.
 */
package com.zalviren.familytree.async;

import android.content.Context;
import android.os.AsyncTask;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.interfaces.AsyncResult;
import com.zalviren.familytree.models.FriendsDetails;
import com.zalviren.familytree.services.PostService;
import com.zalviren.familytree.utils.Config;
import com.zalviren.familytree.utils.CustomProgressDialog;
import com.zalviren.familytree.utils.SharedPref;

import java.util.ArrayList;

/**
 * <p>This is the AsycnTask class which is used to get the available friend requests.</p>
 */
public class GetFriendRequests extends AsyncTask<Void, Void, String> {
    CustomProgressDialog pd;
    /**
     * Received as removeIds from the caller and sent unchanged as the request's friend-request id
     * list.
     */
    final ArrayList<String> alUserIds;
    Context con;
    SharedPref sharedPref;
    AsyncResult asyncResult;
    /**
     * Holds the marker string returned on failure. Nothing in this class reads it back.
     */
    String status;
    BaseActivity ba;
    final boolean isMoreData;

    @SuppressWarnings("TryWithIdenticalCatches")
    public GetFriendRequests(AsyncResult asyncResult, Context con,
                             ArrayList<String> removeIds, boolean isMoreData) {
        sharedPref = SharedPref.getInstance();
        this.con = con;
        this.asyncResult = asyncResult;
        this.alUserIds = removeIds;
        this.isMoreData = isMoreData;
        pd = new CustomProgressDialog();
        ba = new BaseActivity();
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    @Override
    protected String doInBackground(Void... voids) {
        try {
            // The no-internet and not-found resource strings returned below reach the receiver
            // unfiltered, so the receiver has to check for them itself.
            if (ba.isConnectedToInternet()) {
                PostService service = new PostService(con);
                FriendsDetails details = new FriendsDetails();
                details.setApiToken(sharedPref.getApiToken());
                details.setAlFriendRequestIds(alUserIds);
                return service.getAllFriendRequest(details);
            } else {
                status = con.getString(R.string.no_internet_value);
                return status;
            }
        } catch (Exception e) {
            Config.getInstance().trackException(e);
            status = con.getString(R.string.not_found);
            return status;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Dismissing only when isMoreData is false matches onPreExecute, which shows the dialog
        // only in that case. A follow-up load for more data therefore runs without a dialog.
        if (!isMoreData) {
            pd.dismissProgressDialog();
        }
        asyncResult.resultData(s, isMoreData);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!isMoreData) {
            // The first load uses the cancelable dialog variant, unlike the plain dialog shown by
            // GetFriendProfile.
            pd.displayCancelableProgressDialog(con);
        }
    }

}
