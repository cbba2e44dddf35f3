// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (dropped from firebase-iid 20):
// a Service that runs onTokenRefresh() each time it is started (the manifest routes
// com.google.firebase.INSTANCE_ID_EVENT to the app's subclass), then stops.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseInstanceIdService extends Service {

    /** Called when the instance ID token may have changed. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
