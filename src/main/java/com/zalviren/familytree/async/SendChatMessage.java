/*
 * Sends one chat message in the background and reports the server reply to an AsyncResult
 * callback. Before the request, the Message is stamped with the stored API token and a
 * sent-notification flag of "1", so the caller's Message object is changed by the task.
 * onPostExecute discards the sentinel strings produced by offline or failed sends, so the caller
 * receives no callback in those cases.
 */
package com.zalviren.familytree.async;

import android.content.Context;
import android.os.AsyncTask;

import com.zalviren.familytree.R;
import com.zalviren.familytree.interfaces.AsyncResult;
import com.zalviren.familytree.models.Message;
import com.zalviren.familytree.services.PostService;
import com.zalviren.familytree.utils.ConnectivityReceiver;
import com.zalviren.familytree.utils.SharedPref;

public class SendChatMessage extends AsyncTask<Void, Void, String> {
    Context con;
    AsyncResult asyncResult;
    Message message;
    String response;
    SharedPref sh;

    public SendChatMessage(AsyncResult asyncResult, Context con, Message message) {
        this.asyncResult = asyncResult;
        this.message = message;
        this.con = con;
        sh = SharedPref.getInstance();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            if (ConnectivityReceiver.isConnected()) {
                PostService ps = new PostService(con);

                // The token is read here, on the background thread, so it reflects the stored
                // value at send time rather than at construction.
                message.setApiToken(sh.getApiToken());
                message.setSentNotification("1");
                this.response = ps.sendMessage(message);
            } else {
                response = con.getString(R.string.no_internet_value);
            }
        } catch (Exception e) {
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
        if (!result.equalsIgnoreCase(con.getString(R.string.no_internet_value)) && !result
                .equalsIgnoreCase(con.getString(R.string.not_found))) {
            asyncResult.resultData(result, false);
        }
    }
}
