/*
 * Static holder of device and build facts: init and setImei write them at start-up, the getters
 * read them anywhere, and the application and top activity come from InitApplication and
 * ActivityTracker. Before init the strings are empty, the version code is 0 and debug is false.
 */
package com.baidu.homework.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.homework.livecommon.lifecycle.ActivityTracker;

import java.util.List;

/**
 * Device and app facts for the base libraries, filled by the Application at start-up.
 */
public class DeviceInfo {
    private static boolean debug;
    private static String imei = "";
    private static String channelId = "";
    private static String productId = "";
    private static int versionCode;
    /**
     * Starts true and is not changed anywhere in this class.
     */
    private static boolean statusBarImmersionEnabled = true;

    public static void init(boolean isDebug, String channel, String product, int appVersionCode) {
        debug = isDebug;
        channelId = channel;
        productId = product;
        versionCode = appVersionCode;
    }

    public static void setImei(String deviceImei) {
        imei = deviceImei;
    }

    public static Application getApplication() {
        // Null until InitApplication.onCreate has run.
        return InitApplication.getApplication();
    }

    public static Context getContext() {
        return InitApplication.getApplication();
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getImei() {
        return imei;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getProductId() {
        return productId;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static boolean isStatusBarImmersionEnabled() {
        return statusBarImmersionEnabled;
    }

    /**
     * The last created activity that is still alive, from the Application's ActivityTracker.
     */
    public static Activity getTopActivity() {
        List<Activity> activities = ActivityTracker.getActivities();
        // Null when no activity is tracked; otherwise the list's last entry.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
