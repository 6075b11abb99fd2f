/*
 * Keeps the signed-in account in memory as one shared instance and copies every change into
 * preferences. User info is read back when the instance is built. The token stays empty until
 * loadToken is called. setToken, setUserInfo and logout update memory and storage together, and
 * login state is judged only by a non-empty token.
 */
package com.syronix.appfactory.activity.user.passport;

import android.text.TextUtils;

import com.baidu.homework.common.utils.PreferenceUtils;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.CommonPreference;
import com.dradenor.api.SessionApi;

import org.json.JSONObject;

/**
 * 管理登录的账号信息
 */
public class PassportManager {

    /**
     * Created eagerly when the class loads, so the constructor's preference read happens on first
     * use of the class.
     */
    private static PassportManager instance = new PassportManager();

    public static PassportManager getInstance() {
        return instance;
    }

    private JSONObject userInfo;

    /**
     * zybuss校验串
     */
    private volatile String token = "";

    private PassportManager() {
        this.userInfo = PreferenceUtils.getObject(CommonPreference.KEY_USER_INFO, JSONObject.class);
    }

    public void loadToken() {
        this.token = PreferenceUtils.getString(CommonPreference.KEY_PASSPORT_ZYBUSS);
    }

    /**
     * The remote session logout runs first, and only when asked, with no callbacks. Token and user
     * info are then cleared both in memory and in preferences.
     */
    public void logout(boolean remoteLogoutCall) {
        if (remoteLogoutCall) {
            SessionApi.getInstance().logout(BaseApplication.getAppContext(), null, null);
        }

        token = "";
        userInfo = null;
        PreferenceUtils.setString(CommonPreference.KEY_PASSPORT_ZYBUSS, "");
        PreferenceUtils.setObject(CommonPreference.KEY_USER_INFO, null);

    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(this.token);
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(this.token);
    }

    public void setToken(String token) {
        this.token = token;
        PreferenceUtils.setString(CommonPreference.KEY_PASSPORT_ZYBUSS, token);
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public void setUserInfo(JSONObject userInfo) {
        this.userInfo = userInfo;
        PreferenceUtils.setObject(CommonPreference.KEY_USER_INFO, this.userInfo);
    }

    public JSONObject getUserInfo() {
        return userInfo;
    }

    public long getUid() {
        // Returns -1 when no user info is held; optLong gives 0 when the stored object has no uid
        // key.
        return getUserInfo() == null ? -1 : getUserInfo().optLong("uid");
    }

}
