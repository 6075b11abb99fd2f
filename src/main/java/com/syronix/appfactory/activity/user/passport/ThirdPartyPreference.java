/*
 * Keys for third-party login values kept through PreferenceUtils, all grouped under the
 * "ThirdPartyPf" namespace. Each constant carries its own default through getDefaultValue.
 */
package com.syronix.appfactory.activity.user.passport;

import com.baidu.homework.common.utils.PreferenceUtils;

/**
 * Stored third-party sign-in data: the WeChat auth code/state, the QQ login and the login type.
 */
public enum ThirdPartyPreference implements PreferenceUtils.PreferenceKey {
    WX_CODE(""),
    WX_STATE(""),
    QQ_OPEN_ID(""),
    QQ_ACCESS_TOKEN(""),
    QQ_EXPIRES_IN(""),
    /**
     * LOGIN_TYPE is the only numeric key, with default 0; all the others are strings with default
     * "".
     */
    LOGIN_TYPE(0),
    ;

    private final Object defaultValue;

    ThirdPartyPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getNameSpace() {
        return "ThirdPartyPf";
    }
}
