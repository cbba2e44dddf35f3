/*
 * Started service that goes straight to sendMessageSync when ConnectivityReceiver.isConnected()
 * reports a connection. Otherwise it first waits about two seconds with a CountDownTimer.
 * sendMessageSync only calls stop(), which calls stopSelf.
 */
package com.zalviren.familytree.services;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zalviren.familytree.utils.ConnectivityReceiver;

public class FriendMessageService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("Service", "Started");
        if (ConnectivityReceiver.isConnected()) {
            sendMessageSync();
        } else {
            setTimerForMessageSend();
        }
        return START_STICKY;
    }

    private void sendMessageSync() {
        stop();
    }

    private void stop() {
        Log.e("Service", "Stopped");
        stopSelf();
    }

    public void setTimerForMessageSend() {
        try {
            // Runs for 2000 ms with 1000 ms ticks, and onTick does nothing, so only the single
            // onFinish after about two seconds has an effect.
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millis) {

                }

                @Override
                public void onFinish() {
                    sendMessageSync();
                }
            }.start();
        } catch (Exception e) {

        }
    }
}
