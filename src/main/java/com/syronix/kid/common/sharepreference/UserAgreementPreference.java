/*
 * Stores one boolean flag in preferences under the "UserAgreementPf" namespace, with false as its
 * declared default. The two static methods write and read that single key.
 */
package com.syronix.kid.common.sharepreference;

import com.baidu.homework.common.utils.PreferenceUtils;

public enum UserAgreementPreference implements PreferenceUtils.PreferenceKey {
    KEY_USER_AGREEMENT_SHOWED(false),
    ;

    private Object defaultValue;

    UserAgreementPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getNameSpace() {
        return "UserAgreementPf";
    }

    public static void setKeyUserAgreementShowed(boolean value) {
        PreferenceUtils.setBoolean(KEY_USER_AGREEMENT_SHOWED, value);
    }

    public static boolean isKeyUserAgreementShowed() {
        return PreferenceUtils.getBoolean(KEY_USER_AGREEMENT_SHOWED);
    }
}
