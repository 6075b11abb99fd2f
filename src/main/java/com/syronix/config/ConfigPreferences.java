/*
 * Reads a stored integer switch by handing its key straight to PreferenceUtils.getInt.
 */
package com.syronix.config;

import com.baidu.homework.common.utils.PreferenceUtils;

/**
 * Reads of the app's stored configuration switches.
 */
public class ConfigPreferences {
    public static int getInt(PreferenceUtils.PreferenceKey key) {
        return PreferenceUtils.getInt(key);
    }
}
