/*
 * Fetches a friend's messages for the given Message through PostService on a background thread. It
 * passes the raw response string to the callback together with isMoreData. A missing connection
 * and any failure are signalled by resource strings that keep the callback from firing.
 */
package com.zalviren.familytree.async;

import android.content.Context;
import android.os.AsyncTask;

import com.zalviren.familytree.R;
import com.zalviren.familytree.interfaces.AsyncResult;
import com.zalviren.familytree.models.Message;
import com.zalviren.familytree.services.PostService;
import com.zalviren.familytree.utils.ConnectivityReceiver;

/**
 * <p>This is the AsyncTask used to get my friend message details.</p>
 */
public class GetFriendMessage extends AsyncTask<Void, Void, String> {

    final Message message;
    final boolean isMoreData;
    String response;
    Context con;
    AsyncResult asyncResult;

    @SuppressWarnings("TryWithIdenticalCatches")
    public GetFriendMessage(AsyncResult asyncResult, Context con, Message message,
                            boolean isMoreData) {
        this.asyncResult = asyncResult;
        this.message = message;
        this.isMoreData = isMoreData;
        this.con = con;
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    @Override
    protected String doInBackground(Void... params) {
        try {
            // Without a connection no request is sent, and the no-internet resource text is
            // returned in place of a response.
            if (ConnectivityReceiver.isConnected()) {
                response = new PostService(con).getFriendMessage(message);
            } else {
                response = con.getString(R.string.no_internet_value);
            }
        } catch (Exception e) {
            // Any exception from the service is turned into the not-found text, so failures never
            // reach the UI thread as exceptions.
            response = con.getString(R.string.not_found);
        }
        return response;
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // The response is compared case-insensitively against both marker strings, so only
            // real server responses reach the callback. A null response throws here and is
            // swallowed, so it is dropped as well.
            if (!s.equalsIgnoreCase(con.getString(R.string.no_internet_value)) && !s.equalsIgnoreCase(con.getString(R.string.not_found))) {
                asyncResult.resultData(s, isMoreData);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
