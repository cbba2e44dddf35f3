/*
 * Removes a friend on the server in the background and reports the outcome both to the user and to
 * an AsyncResult callback. The request is a FamilyProfile carrying the stored API token, request
 * id and friend id, sent through PutService. Because the task's result type is Void, the outcome
 * is kept in the status field instead of being returned. onPostExecute maps the no-internet and
 * not-found sentinels to messages; otherwise it shows a toast naming the removed friend and passes
 * status to the callback.
 */
package com.zalviren.familytree.async;

import android.content.Context;
import android.os.AsyncTask;

import com.zalviren.familytree.R;
import com.zalviren.familytree.activities.BaseActivity;
import com.zalviren.familytree.interfaces.AsyncResult;
import com.zalviren.familytree.models.FamilyProfile;
import com.zalviren.familytree.services.PutService;
import com.zalviren.familytree.utils.ConnectionDetector;
import com.zalviren.familytree.utils.SharedPref;

public class UnFriend extends AsyncTask<Void, Void, Void> {
    Context con;
    AsyncResult asyncResult;
    final String friendid, requestid, name;
    String status;
    BaseActivity ba;
    SharedPref sh;
    /**
     * Created in onPreExecute rather than the constructor, so it is set only when the task is
     * started through execute, which runs onPreExecute before doInBackground.
     */
    ConnectionDetector cd;

    public UnFriend(AsyncResult asyncResult, Context con, String friendid, String requestid, String name) {
        this.friendid = friendid;
        this.requestid = requestid;
        this.name = name;
        this.con = con;
        this.asyncResult = asyncResult;
        ba = new BaseActivity();
        sh = SharedPref.getInstance();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (cd.isConnectedToInternet()) {
                PutService ps = new PutService(con);
                FamilyProfile fp = new FamilyProfile();
                fp.setApiToken(sh.getApiToken());
                fp.setRequestid(requestid);
                fp.setFriendid(friendid);
                status = ps.unFriend(fp);
            } else {
                status = con.getString(R.string.no_internet_value);
            }
        } catch (Exception e) {
            status = con.getString(R.string.not_found);
        }
        return null;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        cd = new ConnectionDetector(con);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            if (status.equalsIgnoreCase(con.getString(R.string.no_internet_value))) {
                ba.noInternet(con);
            } else if (status.equalsIgnoreCase(con.getString(R.string.not_found))) {
                ba.tryAgain(con);
            } else {
                // The toast text is the name, a space, then the friend_remove string.
                ba.createToast(name + " " + con.getString(R.string.friend_remove), con);
                asyncResult.resultData(status, false);
            }
        } catch (Exception e) {
            // Any exception from the status checks, the toast or the callback falls back to a
            // generic error message instead of propagating.
            ba.somethingWrong(con);
        }
    }
}
