/*
 * Preference keys with their defaults, all under the "ConfigPf" namespace;
 * KEY_USE_NEW_HYBRID_SWITCH defaults to the Integer 0.
 */
package com.syronix.common;

import com.baidu.homework.common.utils.PreferenceUtils;

public enum CommonPreference implements PreferenceUtils.PreferenceKey {
    KEY_USE_NEW_HYBRID_SWITCH(0),
    ;

    private Object defaultValue;

    CommonPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getNameSpace() {
        return "ConfigPf";
    }
}
