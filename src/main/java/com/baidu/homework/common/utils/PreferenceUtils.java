/*
 * Keeps one SharedPreferences per namespace in a map guarded by its own lock. Files are opened
 * lazily from the context given to init, which must run before any read or write. Every getter
 * looks up the key by its enum constant name and falls back to the key's default only when the
 * file has no entry, so a stored value always wins. Objects are stored as JSON strings and come
 * back through org.json or Gson, depending on the requested class.
 */
package com.baidu.homework.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Typed access to SharedPreferences. A key is an enum implementing {@link PreferenceKey}: its name is
 * the stored key, its namespace picks the file, and its default value answers while nothing is stored.
 */
public class PreferenceUtils {
    private static final Gson gson = new Gson();
    /**
     * Namespace to opened preferences file; every access holds this map's lock.
     */
    private static final Map<String, SharedPreferences> preferencesCache = new HashMap<>();
    /**
     * Null until init runs; getPreferences dereferences it, so an earlier call fails.
     */
    private static Context context;

    public interface PreferenceKey {
        Object getDefaultValue();

        String getNameSpace();
    }

    /** Set by the Application at start-up. */
    public static void init(Context appContext) {
        synchronized (preferencesCache) {
            // Prefers the application context, so this static field holds no activity.
            context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
            // Cleared so that files are reopened through the new context.
            preferencesCache.clear();
        }
    }

    private static String getKeyName(PreferenceKey key) {
        // Keys must be enum constants; any other PreferenceKey implementation throws
        // ClassCastException here.
        return ((Enum) key).name();
    }

    private static SharedPreferences getPreferences(PreferenceKey key) {
        String nameSpace = key.getNameSpace();
        synchronized (preferencesCache) {
            SharedPreferences preferences = preferencesCache.get(nameSpace);
            if (preferences == null) {
                // One file per namespace, named by the fixed prefix followed by the namespace and
                // private to the app.
                preferences = context.getSharedPreferences("com.baidu.homework.Preference." + nameSpace, Context.MODE_PRIVATE);
                preferencesCache.put(nameSpace, preferences);
            }
            return preferences;
        }
    }

    public static String getString(PreferenceKey key) {
        SharedPreferences preferences = getPreferences(key);
        String keyName = getKeyName(key);
        // contains is checked first so that the key's default, not the getter's fallback argument,
        // answers for an absent entry.
        if (preferences.contains(keyName)) {
            return preferences.getString(keyName, null);
        }
        Object defaultValue = key.getDefaultValue();
        // Non-string defaults are turned into text; for example, a default of 0 gives "0".
        return defaultValue == null ? null : String.valueOf(defaultValue);
    }

    public static void setString(PreferenceKey key, String value) {
        getPreferences(key).edit().putString(getKeyName(key), value).apply();
    }

    public static boolean getBoolean(PreferenceKey key) {
        SharedPreferences preferences = getPreferences(key);
        String keyName = getKeyName(key);
        if (preferences.contains(keyName)) {
            // If an entry under this name was stored with another type, SharedPreferences throws
            // ClassCastException.
            return preferences.getBoolean(keyName, false);
        }
        Object defaultValue = key.getDefaultValue();
        // The default must be a Boolean; a null default reads as false.
        return defaultValue != null && (Boolean) defaultValue;
    }

    public static void setBoolean(PreferenceKey key, boolean value) {
        getPreferences(key).edit().putBoolean(getKeyName(key), value).apply();
    }

    public static int getInt(PreferenceKey key) {
        SharedPreferences preferences = getPreferences(key);
        String keyName = getKeyName(key);
        if (preferences.contains(keyName)) {
            return preferences.getInt(keyName, 0);
        }
        Object defaultValue = key.getDefaultValue();
        // The default must be an Integer; a null default reads as 0.
        return defaultValue == null ? 0 : (Integer) defaultValue;
    }

    public static void setInt(PreferenceKey key, int value) {
        getPreferences(key).edit().putInt(getKeyName(key), value).apply();
    }

    /**
     * Reads an object stored as JSON by {@link #setObject}; org.json objects are parsed as such,
     * anything else through Gson. Answers null while nothing (or nothing readable) is stored.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(PreferenceKey key, Class<T> clazz) {
        // No default applies here, so an absent entry answers null.
        String json = getPreferences(key).getString(getKeyName(key), null);
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            if (clazz == JSONObject.class) {
                return (T) new JSONObject(json);
            }
            if (clazz == JSONArray.class) {
                return (T) new JSONArray(json);
            }
            // Gson builds the object from the class's fields.
            return gson.fromJson(json, clazz);
        } catch (JSONException | RuntimeException e) {
            // Malformed JSON reads the same as an absent entry.
            return null;
        }
    }

    /** Stores an object as JSON; null removes the stored value. */
    public static void setObject(PreferenceKey key, Object value) {
        SharedPreferences.Editor editor = getPreferences(key).edit();
        if (value == null) {
            editor.remove(getKeyName(key));
        } else if (value instanceof JSONObject || value instanceof JSONArray) {
            // org.json values are stored through their own toString, which gives their JSON text,
            // instead of Gson's field-by-field form.
            editor.putString(getKeyName(key), value.toString());
        } else {
            editor.putString(getKeyName(key), gson.toJson(value));
        }
        editor.apply();
    }

    /** The listener hears changes of the files the given keys live in. */
    public static void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener, PreferenceKey[] keys) {
        // Keys that share a namespace register the same listener on one file more than once. The
        // listener hears every key of each file, not only the given ones. SharedPreferences holds
        // listeners weakly, so the caller must keep its own reference.
        for (PreferenceKey key : keys) {
            getPreferences(key).registerOnSharedPreferenceChangeListener(listener);
        }
    }

    public static void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener, PreferenceKey[] keys) {
        for (PreferenceKey key : keys) {
            getPreferences(key).unregisterOnSharedPreferenceChangeListener(listener);
        }
    }
}
