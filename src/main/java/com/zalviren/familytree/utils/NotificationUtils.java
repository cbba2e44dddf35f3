/*
 * Registers the app's single notification channel with the system as soon as an instance is
 * constructed, wrapping a Context so that system services can be fetched through it.
 */
package com.zalviren.familytree.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.O)
public class NotificationUtils extends ContextWrapper {


    /**
     * Fetched lazily by getManager on first use and reused afterwards.
     */
    private NotificationManager mManager;
    public static final String ANDROID_CHANNEL_ID = "com.zalviren.familytree.ANDROID";
    public static final String ANDROID_CHANNEL_NAME = "Family of Friends";
    NotificationChannel androidChannel;

    public NotificationUtils(Context base) {
        super(base);
        createChannels();
    }

    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public void createChannels() {
        // The null check stops a second channel object being built on repeat calls to the same
        // instance, and the SDK check keeps the channel API off devices below Android 8.0.
        if ((androidChannel == null && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O))) {
            androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            androidChannel.enableLights(true);
            androidChannel.enableVibration(true);
            androidChannel.setLightColor(Color.GREEN);
            // Private visibility hides the notification's content on a secure lock screen.
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getManager().createNotificationChannel(androidChannel);
        }
    }

}
