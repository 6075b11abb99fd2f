/*
 * Singleton that turns the user info stored by PassportManager into a User with the shared Gson,
 * but only while LoginManager reports a login.
 */
package com.baidu.homework.common.login;

import com.baidu.homework.common.net.core.json.GsonFactory;
import com.baidu.homework.common.net.model.v1.common.User;
import com.google.gson.JsonParseException;
import com.syronix.appfactory.activity.user.passport.PassportManager;
import com.syronix.appfactory.common.login.LoginManager;

import org.json.JSONObject;

/**
 * The logged-in user's profile, read from the user info the login stored.
 */
public class LoginUtils {

    private static final LoginUtils instance = new LoginUtils();

    public static LoginUtils getInstance() {
        return instance;
    }

    /**
     * Null when nobody is logged in or the stored user info is not a user profile.
     */
    public User getUser() {
        JSONObject userInfo = PassportManager.getInstance().getUserInfo();
        if (!LoginManager.getInstance().isLogin() || userInfo == null) {
            return null;
        }
        try {
            // Each call parses again and returns a new User; a JsonParseException yields null.
            return GsonFactory.getInstance().fromJson(userInfo.toString(), User.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
