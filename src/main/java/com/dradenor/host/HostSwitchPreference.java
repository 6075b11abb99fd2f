/*
 * Preference keys stored in the HostSwitchPf namespace. Each constant carries its own default,
 * which getDefaultValue returns, and KEY_MULTI_HOSTS is the only key.
 */
package com.dradenor.host;

import com.baidu.homework.common.utils.PreferenceUtils;

/**
 * Host switch rules: KEY_MULTI_HOSTS holds the JSON list of AppReqCtrl.CfgItem HostResolver reads.
 */
public enum HostSwitchPreference implements PreferenceUtils.PreferenceKey {
    KEY_MULTI_HOSTS(""),
    ;

    private final Object defaultValue;

    HostSwitchPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getNameSpace() {
        return "HostSwitchPf";
    }
}
