package com.zalviren.familytree.nointernetdialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by a screen for connectivity changes. Each change starts a Ping, whose result reaches
 * the callback on the main thread: true only when a network is up and the API server answers.
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    private ConnectionCallback connectionCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        Ping ping = new Ping();
        ping.setConnectionCallback(connectionCallback);
        ping.execute(context);
    }

    public void setConnectionCallback(ConnectionCallback connectionCallback) {
        this.connectionCallback = connectionCallback;
    }
}
