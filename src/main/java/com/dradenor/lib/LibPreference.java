/*
 * Library-level preference keys in the LibPf namespace; HTTPS is the only key and defaults to
 * false.
 */
package com.dradenor.lib;

import com.baidu.homework.common.utils.PreferenceUtils;

public enum LibPreference implements PreferenceUtils.PreferenceKey {
    HTTPS(false),
    ;

    private Object defaultValue;

    LibPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getNameSpace() {
        return "LibPf";
    }
}
