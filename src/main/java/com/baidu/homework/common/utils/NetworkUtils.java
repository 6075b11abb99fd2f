/*
 * Reports connectivity from the system's active network. Each check asks the connectivity service
 * afresh and treats a missing service or no active network as false. The checks differ only in the
 * state they test.
 */
package com.baidu.homework.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.homework.base.InitApplication;

public class NetworkUtils {

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) InitApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isAvailable();
    }

    /**
     * Wi-Fi counts only while it is connected, not merely available.
     */
    public static boolean isWifi() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
