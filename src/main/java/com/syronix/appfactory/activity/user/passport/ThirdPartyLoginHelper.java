/*
 * Static helpers that store and read WeChat and QQ login data in preferences; the class keeps no
 * state of its own. For WeChat, createWxState builds a state string that changes on every call.
 * The authorization code and state are then saved, checked and cleared as a pair. For QQ, the open
 * id, access token and an absolute expiry time are saved together, and each can be checked or read
 * on its own.
 */
package com.syronix.appfactory.activity.user.passport;

import android.text.TextUtils;

import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.common.utils.StringUtil;
import com.syronix.appfactory.base.BaseApplication;

public class ThirdPartyLoginHelper {

    /**
     * 从微信开放平台申请的app id
     */
    public static String getWxAppId() {
        BaseApplication.isDebugMode();
        return "YOUR_WX_APP_ID";
    }

    // 构成格式：摘要(摘要(终端标识)+当前时间毫秒)
    public static String createWxState() {
        // The device id hash is added only when a device id exists. Without one, the state is a
        // hash of the current milliseconds alone.
        StringBuilder builder = new StringBuilder("");
        if (!TextUtils.isEmpty(BaseApplication.getCuid())) {
            builder.append(StringUtil.hash(BaseApplication.getCuid()));
        }
        builder.append(System.currentTimeMillis());
        return StringUtil.hash(builder.toString());
    }

    /**
     * 将微信授权的code和state存入本地
     */
    public static void saveWxCodeAndState(String code, String state) {
        PreferenceUtils.setString(ThirdPartyPreference.WX_CODE, code);
        PreferenceUtils.setString(ThirdPartyPreference.WX_STATE, state);
    }

    public static void clearWxCodeAndState() {
        PreferenceUtils.setString(ThirdPartyPreference.WX_CODE, "");
        PreferenceUtils.setString(ThirdPartyPreference.WX_STATE, "");
    }

    public static boolean isWxAuthEmpty() {
        // True when either half is missing, so a partly saved pair counts as empty.
        return TextUtils.isEmpty(getWxCode()) || TextUtils.isEmpty(getWxState());
    }

    /**
     * 从Preference获得微信授权code
     */
    public static String getWxCode() {
        return PreferenceUtils.getString(ThirdPartyPreference.WX_CODE);
    }

    /**
     * 从Preference获得微信授权state
     */
    public static String getWxState() {
        return PreferenceUtils.getString(ThirdPartyPreference.WX_STATE);
    }

    public static String calcExpireTime(String expiresIn) {
        // Turns a lifetime in seconds into an absolute epoch time in milliseconds. For example,
        // "7200" at time 1000 gives "7201000". A non-numeric string throws NumberFormatException.
        return String.valueOf(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
    }

    public static void saveQqLogin(String openId, String accessToken, String expiresIn) {
        // All three values must be present or nothing is written, so this call never saves a
        // partial QQ login.
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expiresIn)) {
            return;
        }
        PreferenceUtils.setString(ThirdPartyPreference.QQ_OPEN_ID, openId);
        PreferenceUtils.setString(ThirdPartyPreference.QQ_ACCESS_TOKEN, accessToken);
        // Stores the absolute expiry from calcExpireTime rather than the raw lifetime, so
        // getQqExpiresIn returns epoch milliseconds.
        PreferenceUtils.setString(ThirdPartyPreference.QQ_EXPIRES_IN, calcExpireTime(expiresIn));
    }

    public static boolean hasQqOpenId() {
        return !TextUtils.isEmpty(PreferenceUtils.getString(ThirdPartyPreference.QQ_OPEN_ID));
    }

    public static String getQqOpenId() {
        return PreferenceUtils.getString(ThirdPartyPreference.QQ_OPEN_ID);
    }

    public static boolean hasQqAccessToken() {
        return !TextUtils.isEmpty(PreferenceUtils.getString(ThirdPartyPreference.QQ_ACCESS_TOKEN));
    }

    public static boolean hasQqExpiresIn() {
        return !TextUtils.isEmpty(PreferenceUtils.getString(ThirdPartyPreference.QQ_EXPIRES_IN));
    }

    public static String getQqAccessToken() {
        return PreferenceUtils.getString(ThirdPartyPreference.QQ_ACCESS_TOKEN);
    }

    public static String getQqExpiresIn() {
        return PreferenceUtils.getString(ThirdPartyPreference.QQ_EXPIRES_IN);
    }

    public static void clearLoginType() {
        PreferenceUtils.setInt(ThirdPartyPreference.LOGIN_TYPE, 0);
    }
}
