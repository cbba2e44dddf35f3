package com.zalviren.familytree.nointernetdialog;

import android.content.Context;
import android.os.AsyncTask;

/**
 * This class is used to ping
 */
class Ping extends AsyncTask<Context, Void, Boolean> {

    private ConnectionCallback connectionCallback;

    @Override
    protected Boolean doInBackground(Context... context) {
        // Both checks must pass. The first short-circuits, so the network-bound second check runs
        // only when a connection is reported. Only the first context is used.
        return NoInternetUtils.isConnectedToInternet(context[0]) && NoInternetUtils.hasActiveInternetConnection(context[0]);
    }

    @Override
    protected void onPostExecute(Boolean connectionStatus) {
        super.onPostExecute(connectionStatus);

        // The callback is optional. Without one the result is dropped. This runs on the main
        // thread.
        if (connectionCallback != null) {
            connectionCallback.hasActiveConnection(connectionStatus);
        }
    }

    /**
     * This method is invoked to set the connection callback by user
     *
     * @param connectionCallback
     */
    public void setConnectionCallback(ConnectionCallback connectionCallback) {
        this.connectionCallback = connectionCallback;
    }
}
