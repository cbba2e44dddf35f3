/*
 * Loads earlier chat messages for a Message query in the background through PostService and
 * forwards the response to an AsyncResult callback. Connectivity is checked through
 * ConnectivityReceiver, and an offline or failed call yields the no-internet or not-found resource
 * string. onPostExecute drops those sentinel results without any message, so the callback receives
 * only server responses, and always with isMoreData false.
 */
package com.zalviren.familytree.async;

import android.content.Context;
import android.os.AsyncTask;

import com.zalviren.familytree.R;
import com.zalviren.familytree.interfaces.AsyncResult;
import com.zalviren.familytree.models.Message;
import com.zalviren.familytree.services.PostService;
import com.zalviren.familytree.utils.ConnectivityReceiver;

public class GetPreviousMessages extends AsyncTask<Void, Void, String> {
    Context con;
    AsyncResult asyncResult;
    Message message;
    String response;

    public GetPreviousMessages(AsyncResult asyncResult, Context con, Message message) {
        this.asyncResult = asyncResult;
        this.message = message;
        this.con = con;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            if (ConnectivityReceiver.isConnected()) {
                PostService ps = new PostService(con);
                this.response = ps.getPreviousMessage(this.message);
            } else {
                response = con.getString(R.string.no_internet_value);
            }
        } catch (Exception e) {
            // Any exception thrown while building or sending the request is mapped to the
            // not-found sentinel so that onPostExecute can filter it out.
            response = con.getString(R.string.not_found);
        }
        return response;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (!result.equalsIgnoreCase
                (con.getString(R.string.not_found)) && !result.equalsIgnoreCase(con.getString
                (R.string.no_internet_value))) {
            asyncResult.resultData(result, false);
        }
    }
}
