/*
 * Classifies the active network from ConnectivityManager into the three codes.
 */
package com.syledor.tools.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The connection type that picks the image and avatar loading rules: 0 = none, 1 = Wi-Fi or
 * Ethernet, 2 = mobile or other (slow) networks.
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, no active network, or one that is not connected all give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        int type = info.getType();
        // Only Wi-Fi and Ethernet count as 1. Mobile, Bluetooth, VPN and any other type give 2.
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET ? 1 : 2;
    }
}
