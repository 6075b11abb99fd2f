/*
 * Supplies device facts to the rest of the app. isBrand compares a name with the build brand,
 * ignoring case. getDeviceId works out an id once per process: it prefers the system ANDROID_ID,
 * and otherwise falls back to a random id kept in a private preferences file so the id survives
 * restarts.
 */
package com.baidu.homework.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.baidu.homework.base.InitApplication;

import java.util.UUID;

public class DeviceUtils {
    /**
     * Cached id: null until the first getDeviceId call, then kept for the life of the process.
     */
    private static String deviceId;

    public static boolean isBrand(String brand) {
        return brand != null && brand.equalsIgnoreCase(Build.BRAND);
    }

    /**
     * The device's id: its ANDROID_ID, or else a random id made once and kept in the app's data.
     */
    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            Context context = InitApplication.getApplication();
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // ANDROID_ID can come back null or empty, so the fallback id is read from preferences,
            // or made and stored there.
            if (id == null || id.length() == 0) {
                SharedPreferences preferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
                id = preferences.getString("id", null);
                if (id == null) {
                    // 32 hex characters, with the dashes removed.
                    id = UUID.randomUUID().toString().replace("-", "");
                    preferences.edit().putString("id", id).apply();
                }
            }
            deviceId = id;
        }
        return deviceId;
    }
}
