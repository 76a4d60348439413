/*
 * Reads the active network from the connectivity service. Availability needs that network to exist
 * and be connected, while the Wi-Fi check only looks at its type.
 */
package com.android.platform.xchuang.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service gives null, which both public checks treat as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Connection state is not checked here, so an active Wi-Fi network counts even before it
        // is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
