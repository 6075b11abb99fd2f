/*
 * Keys under the "IndexPf" namespace for a latitude and a longitude, both kept as strings that
 * default to "".
 */
package com.syronix.appfactory.common;

import com.baidu.homework.common.utils.PreferenceUtils;

public enum IndexPreference implements PreferenceUtils.PreferenceKey {
    KEY_LOCATION_LAT(""),
    KEY_LOCATION_LON(""),
    ;

    private Object defaultValue;

    IndexPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getNameSpace() {
        return "IndexPf";
    }
}
