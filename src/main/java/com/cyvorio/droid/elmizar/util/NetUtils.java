package com.cyvorio.droid.elmizar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Utility for networking
 */
public class NetUtils {

    /**
     * Returns true if there is an active network that is available and connected.
     */
    public static boolean hasConnectivity(Context context) {

        final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection, and the result is false before the other
        // checks run.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
    }
}
