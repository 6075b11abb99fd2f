/*
 * Static pass-throughs that gather settings held by other classes (device info, base application,
 * server config) under one name for the web layer; only the app id is a constant of its own.
 */
package com.syronix.bridge;

import android.content.Context;

import com.baidu.homework.base.DeviceInfo;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.base.ServerConfig;

/**
 * The app's settings as the web layer and its helpers read them.
 */
public class AppConfig {

    /**
     * The app's id with its server.
     */
    private static final String APP_ID = "150";

    public static Context getContext() {
        return DeviceInfo.getContext();
    }

    public static boolean isDebug() {
        return DeviceInfo.isDebug();
    }

    /**
     * The server the app talks to (ServerConfig's environment).
     */
    public static String getHost() {
        return ServerConfig.getBaseUrl();
    }

    public static String getChannel() {
        return BaseApplication.getChannel();
    }

    /**
     * The device id is the base application's cuid value.
     */
    public static String getDeviceId() {
        return BaseApplication.getCuid();
    }

    public static String getAppVersion() {
        return BaseApplication.getVersionName();
    }

    public static String getAppId() {
        return APP_ID;
    }
}
