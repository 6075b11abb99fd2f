/*
 * Thin static wrapper around the private "sp_router" SharedPreferences of the context AppConfig
 * returns, which holds the router's persisted flags, sync timestamp and sync period.
 */
package com.syronix.router;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.syronix.bridge.AppConfig;

class PrefsStore {

    /**
     * Returns "" for a missing key, which callers check with TextUtils.isEmpty.
     */
    static String getString(String key) {
        return AppConfig.getContext().getSharedPreferences("sp_router", Context.MODE_PRIVATE)
                .getString(key, "");
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    static void putString(String key, String data) {
       // apply() updates the in-memory preferences at once and writes to disk in the background.
       AppConfig.getContext().getSharedPreferences("sp_router", Context.MODE_PRIVATE)
               .edit().putString(key, data).apply();
    }

    /**
     * Returns -1 for a missing key; scheduleSync treats -1 and 0 as unset.
     */
    static int getInt(String key) {
        return AppConfig.getContext().getSharedPreferences("sp_router", Context.MODE_PRIVATE)
                .getInt(key, -1);
    }

    static void putBoolean(String key , boolean value) {
         AppConfig.getContext().getSharedPreferences("sp_router", Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).apply();
    }

    static boolean getBoolean(String key, boolean defaultValue) {
        return  AppConfig.getContext().getSharedPreferences("sp_router", Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

}
