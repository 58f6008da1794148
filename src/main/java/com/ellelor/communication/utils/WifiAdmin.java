package com.ellelor.communication.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Wi-Fi state queries.
 */
public class WifiAdmin {
    private final ConnectivityManager connectivityManager;

    public WifiAdmin(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isWifiConnected() {
        // getNetworkInfo can return null on a device without Wi-Fi; a null manager or info gives
        // false.
        NetworkInfo info = connectivityManager == null ? null
                : connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }
}
