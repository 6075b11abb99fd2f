/*
 * Gives device identifiers as strings that are never null, with "" wherever the platform or the
 * permission check gives none.
 */
package com.syronix.appfactory.common.util;

import android.annotation.SuppressLint;
import android.provider.Settings;

import com.baidu.homework.base.InitApplication;
import com.syronix.appfactory.activity.init.DeviceUtils;

/**
 * Device ids for the pages' parameters.
 */
public class DeviceUtil {

    /** The IMEI when the phone permission is granted, else "". */
    public static String getImei() {
        String imei = DeviceUtils.getImeiIfPermitted();
        return imei == null ? "" : imei;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // ANDROID_ID is read from Settings.Secure through the application's content resolver; a
        // null from the platform becomes "", as with the IMEI.
        String id = Settings.Secure.getString(InitApplication.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Android gives apps this fixed value instead of the real MAC address (since Android 6). */
    public static String getMacAddress() {
        return "02:00:00:00:00:00";
    }
}
