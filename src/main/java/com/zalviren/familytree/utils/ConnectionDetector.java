/*
 * Reports whether the device has a connection by delegating to ConnectivityReceiver's static
 * isConnected check.
 */
package com.zalviren.familytree.utils;

import android.content.Context;

/**
 * This class checks internet connection.
 */
public class ConnectionDetector {

    public ConnectionDetector(Context context) {

    }

    public boolean isConnectedToInternet() {
        return ConnectivityReceiver.isConnected();
    }
}
