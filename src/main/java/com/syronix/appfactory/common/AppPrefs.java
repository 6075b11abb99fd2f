package com.syronix.appfactory.common;

import android.content.Context;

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

    private static Context owner;

    /** The settings of the running Application (a new Application, as in each test, gets its own). */
    public static synchronized AppPrefs getInstance() {
        Context application = InitApplication.getApplication();
        if (instance == null || owner != application) {
            instance = new AppPrefs();
            owner = application;
        }
        return instance;
    }

    public void putString(String key, String value) {
        put(key, value);
    }
}
