/*
 * Preference keys of the live common module, all kept in one namespace.
 */
package com.baidu.homework.livecommon.preference;

import com.baidu.homework.livecommon.util.PreferenceUtil;

public enum LiveCommonPreference implements PreferenceUtil.PreferenceKey {
    /**
     * Defaults are boxed from their literals: this one is an Integer 0 and the next a Boolean
     * false.
     */
    KEY_ISUSE_WEBVIEW_CACHE(0),
    KEY_SELL_USE_CACHE_CONTROLLER(false),
    ;

    private Object defaultValue;

    LiveCommonPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getNameSpace() {
        return "LiveCommonPf";
    }
}
