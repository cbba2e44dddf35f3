package com.zalviren.familytree.nointernetdialog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalviren.familytree.utils.UrlData;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Connection checks used by Ping: one that asks the device, one that asks the network.
 */
public class NoInternetUtils {

    /**
     * How long the reachability check waits to connect and then to read, in milliseconds.
     */
    private static final int TIMEOUT_MS = 3000;

    /**
     * True when the device reports a connected network. Says nothing about whether it reaches
     * anything.
     */
    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Network-bound, so it must run off the main thread. True when the app's API server answers
     * with any HTTP status within the timeout.
     */
    public static boolean hasActiveInternetConnection(Context context) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(UrlData.base_Url).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            return connection.getResponseCode() > 0;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
