/*
 * Thin wrapper over one private SharedPreferences file opened in the constructor. get and put are
 * overloaded by value type, and getString and getBoolean only forward to them. Writes use apply,
 * so they return at once and reach disk in the background, while reads through the same
 * preferences already see the new value.
 */
package com.syronix.appfactory.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file with plain string keys.
 */
public class PreferencesBase {
    private final SharedPreferences preferences;

    public PreferencesBase(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key that was stored with the other type throws ClassCastException from
     * SharedPreferences.
     */
    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return get(key, defaultValue);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
