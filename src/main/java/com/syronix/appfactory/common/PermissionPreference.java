/*
 * Single PreferenceUtils key under the "PermissionPf" namespace: a boolean flag,
 * INIT_PERMISSION_ALWAYS_DENY, that reads false until true is stored.
 */
package com.syronix.appfactory.common;

import com.baidu.homework.common.utils.PreferenceUtils;

public enum PermissionPreference implements PreferenceUtils.PreferenceKey {
    INIT_PERMISSION_ALWAYS_DENY(false),
    ;

    private Object defaultValue;

    PermissionPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getNameSpace() {
        return "PermissionPf";
    }
}
