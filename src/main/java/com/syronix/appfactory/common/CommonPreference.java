/*
 * Keys for general app values kept through PreferenceUtils under the "CommonPf" namespace, each
 * carrying its own default.
 */
package com.syronix.appfactory.common;

import com.baidu.homework.common.utils.PreferenceUtils;

public enum CommonPreference implements PreferenceUtils.PreferenceKey {
    /**
     * KEY_USER_INFO and UPDATE_DATA default to null, so readers must handle a missing value;
     * getCurrentUserId reads KEY_USER_INFO as a JSONObject.
     */
    KEY_USER_INFO(null),
    KEY_PASSPORT_ZYBUSS(""),
    KEY_TIPS2(false),
    KEY_TIPSNO(0),
    KEY_PERMISSION_AGREEMENT(""),
    KEY_MSA_OAID(""),
    FORCE_UPDATE(false),
    UPDATE_DATA(null),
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
        return "CommonPf";
    }
}
