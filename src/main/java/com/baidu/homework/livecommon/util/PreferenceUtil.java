/*
 * Reads typed values from SharedPreferences, one file per key namespace, with keys given as enum
 * constants that implement PreferenceKey. Each read finds the file through a per-namespace cache
 * and uses the enum constant's name as the stored key. It returns the stored value when present,
 * else the key's default, else 0, null or false.
 */
package com.baidu.homework.livecommon.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import com.baidu.homework.livecommon.LiveCommon;

/**
 * 简化getintpreference getstringpreference getbooleanpreference
 */

public class PreferenceUtil {

    /**
     * Maps each namespace to its opened preferences file; filled lazily by getPreferences.
     */
    private static ArrayMap<String, SharedPreferences> spCache = new ArrayMap<>();

    /** 获取keyName的方式 */
    public static <T extends PreferenceKey> String getKeyName(T key) {
        // The key must be an enum constant, or this cast throws ClassCastException. Renaming a
        // constant changes its stored key, and values saved under the old name are no longer read.
        return ((Enum)key).name();
    }

    /**
     * 获取操作Preference的对象
     */
    private static <T extends PreferenceKey> SharedPreferences getPreferences(T key) {
        String nameSpace = key.getNameSpace();
        // Double-checked lookup: a miss is checked again under the class lock, so each namespace's
        // file is opened and cached once.
        SharedPreferences sharedPreferences = spCache.get(nameSpace);
        if (sharedPreferences == null) {
            synchronized (PreferenceUtil.class) {
                if (spCache.get(nameSpace) == null) {
                    // The file name is a fixed prefix plus the namespace, so equal key names in
                    // different namespaces do not collide.
                    sharedPreferences = LiveCommon.getApplication().getSharedPreferences("com.baidu.homework"
                        + ".LivePreference." + key.getNameSpace(),
                        Context.MODE_MULTI_PROCESS);
                    spCache.put(nameSpace, sharedPreferences);
                } else {
                    sharedPreferences = spCache.get(nameSpace);
                }
            }

        }
        return sharedPreferences;
    }

    public static <T extends PreferenceKey> int getIntValue(T key) {
        SharedPreferences sharedPreferences = getPreferences(key);

        String keyName = getKeyName(key);
        Integer result = 0;

        // contains is checked first, so the key's default applies only when nothing is stored; a
        // stored 0 still wins over a default.
        if (sharedPreferences.contains(keyName)) {
            result = sharedPreferences.getInt(keyName, 0);
        } else {
            Object defaultValue = key.getDefaultValue();
            if (defaultValue != null) {
                // The default must be an Integer, or this cast throws; a null default leaves the
                // result at 0.
                result = (Integer) defaultValue;
            }
        }
        return result;
    }

    public static <T extends PreferenceKey> String getStringValue(T key) {
        SharedPreferences sharedPreferences = getPreferences(key);

        String keyName = getKeyName(key);
        String result = null;

        if (sharedPreferences.contains(keyName)) {
            result = sharedPreferences.getString(keyName, null);
        } else {
            Object defaultValue = key.getDefaultValue();
            if (defaultValue != null) {
                // The default must be a String; a null default gives null.
                result = (String) defaultValue;
            }
        }
        return result;
    }

    public static <T extends PreferenceKey> boolean getBooleanValue(T key) {
        SharedPreferences sharedPreferences = getPreferences(key);

        String keyName = getKeyName(key);
        Boolean result = false;

        if (sharedPreferences.contains(keyName)) {
            result = sharedPreferences.getBoolean(keyName, false);
        } else {
            Object defaultValue = key.getDefaultValue();
            if (defaultValue != null) {
                // The default must be a Boolean; a null default gives false.
                result = (Boolean) defaultValue;
            }
        }
        return result;
    }

    /**
     * getNameSpace picks the preferences file. getDefaultValue must return the type the chosen
     * getter casts to, or null.
     */
    public static interface PreferenceKey {
        String getNameSpace();

        Object getDefaultValue();
    }
}
