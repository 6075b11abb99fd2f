/*
 * Makes PassportManager the app's login interface. Login state and uid are read from it,
 * setUserInfo writes the token and the parsed user JSON into it, and logout hands the work to it.
 * The login screen is opened two ways: for a result when a caller asks to log in, or plainly over
 * the current page when the server rejects a session. Errors reach the user only as toasts, and
 * only when the caller asks for one and the message is not empty.
 */
package com.syronix.appfactory.common.login;

import android.app.Activity;
import android.text.TextUtils;

import com.syronix.appfactory.activity.user.newpassport.ChoiceLoginModeNewActivity;
import com.syronix.appfactory.activity.user.passport.PassportManager;
import com.syronix.appfactory.common.utils.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's login state: logged in while PassportManager holds a token. Login itself happens on
 * the login screen.
 */
public class LoginManager {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking. The
     * class keeps no state of its own.
     */
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return PassportManager.getInstance().isLoggedIn();
    }

    public long getUid() {
        return PassportManager.getInstance().getUid();
    }

    /**
     * Opens the login screen; the caller gets its result under requestCode (RESULT_OK after a
     * login).
     */
    public void login(Activity activity, int requestCode) {
        activity.startActivityForResult(ChoiceLoginModeNewActivity.createIntent(activity), requestCode);
    }

    /**
     * Stores the session token and the user's JSON (both empty to drop them); showToast shows
     * the login or logout message.
     */
    public void setUserInfo(String token, String userInfo, boolean login, boolean showToast) {
        // The token is stored before the user JSON is parsed, so it is kept even when the JSON
        // turns out to be invalid.
        PassportManager.getInstance().setToken(token);
        // Stays null when userInfo is empty or not valid JSON, so PassportManager receives null in
        // both cases. A parse error is only logged.
        JSONObject userJson = null;
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                userJson = new JSONObject(userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PassportManager.getInstance().setUserInfo(userJson);
        if (showToast) {
            ToastHelper.showToast(login ? "登录成功" : "已退出登录");
        }
    }

    public void logout() {
        PassportManager.getInstance().logout(false);
    }

    /**
     * The server no longer accepts the session of a request to url: shows errorInfo and, when
     * openLogin is set, the login screen over the current page.
     */
    public void onLoginInvalid(String url, String errorInfo, boolean showToast, boolean openLogin) {
        if (showToast && !TextUtils.isEmpty(errorInfo)) {
            ToastHelper.showToast(errorInfo);
        }
        if (openLogin) {
            Activity activity = com.syronix.appfactory.base.BaseApplication.getCurrentActivity();
            // Nothing opens when no activity is current, or when the login screen is already in
            // front, so repeated invalid-session answers don't stack several login screens.
            if (activity != null && !(activity instanceof ChoiceLoginModeNewActivity)) {
                activity.startActivity(ChoiceLoginModeNewActivity.createIntent(activity));
            }
        }
    }

    /**
     * Only shows the message; unlike onLoginInvalid it never opens the login screen.
     */
    public void onLoginError(String errorInfo, boolean showToast) {
        if (showToast && !TextUtils.isEmpty(errorInfo)) {
            ToastHelper.showToast(errorInfo);
        }
    }
}
