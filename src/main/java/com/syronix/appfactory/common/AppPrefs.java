package com.syronix.appfactory.common;

import com.baidu.homework.base.InitApplication;
import com.syronix.appfactory.common.preference.PreferencesBase;

/**
 * App-wide settings in the "app_prefs" file (the debug screen keeps the chosen environment under "env").
 */
public class AppPrefs extends PreferencesBase {
    private static AppPrefs instance;

    private AppPrefs() {
        super(InitApplication.getApplication(), "app_prefs");
    }

    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    public void putString(String key, String value) {
        put(key, value);
    }
}
