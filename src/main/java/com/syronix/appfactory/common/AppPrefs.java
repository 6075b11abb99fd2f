/*
 * Wraps the "app_prefs" preference file on top of PreferencesBase, bound to the current
 * Application; putString only forwards to the base class's put.
 */
package com.syronix.appfactory.common;

import com.baidu.homework.base.InitApplication;
import com.syronix.appfactory.common.preference.PreferencesBase;

/**
 * App-wide settings in the "app_prefs" file (the debug screen keeps the chosen environment under "env").
 */
public class AppPrefs extends PreferencesBase {

    private AppPrefs() {
        super(InitApplication.getApplication(), "app_prefs");
    }

    /** The settings of the running Application (a new Application, as in each test, gets its own). */
    public static AppPrefs getInstance() {
        // Builds a new wrapper on every call instead of caching one, so it always binds to
        // whichever Application InitApplication reports at that moment.
        return new AppPrefs();
    }

    public void putString(String key, String value) {
        put(key, value);
    }
}
