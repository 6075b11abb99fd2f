/*
 * Builds a single LiveComponents on first request, returns it to later callers, and wires it with
 * three adapters: app and session details, login state, and an empty marker. Most app details are
 * fetched from BaseApplication and ServerConfig on every call. The class, student, session,
 * user-name and CDN values are fixed empty strings.
 */
package com.syronix.appfactory.activity.init;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.homework.common.utils.JsonUtils;
import com.baidu.homework.livecommon.base.LiveComponents;
import com.baidu.homework.livecommon.base.LiveInfo;
import com.baidu.homework.livecommon.base.LiveMarker;
import com.baidu.homework.livecommon.base.LiveTimer;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.appfactory.common.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class LiveConfigHolder {
    private static LiveComponents liveConfig;

    public static LiveComponents getLiveConfig() {
        if (liveConfig == null) {
            liveConfig = new LiveComponents(
                    new AppInfoProvider(),
                    new LoginStateProvider(),
                    new EmptyLiveCallback());
        }

        return liveConfig;
    }

    private final static class AppInfoProvider implements LiveInfo {

        AppInfoProvider() {
        }

        @Override
        public String getLiveId() {
            return BaseApplication.getLiveId();
        }

        @Override
        public int getLiveType() {
            return BaseApplication.getLiveType();
        }

        @Override
        public boolean isLive() {
            return BaseApplication.isLive();
        }

        @Override
        public String getServerHost() {
            // Server host and API host both come from the same ServerConfig base URL.
            return ServerConfig.getBaseUrl();
        }

        @Override
        public String getClassId() {
            return "";
        }

        @Override
        public String getStudentId() {
            return "";
        }

        @Override
        public String getSessionId() {
            return "";
        }

        @Override
        public String getUserId() {
            return BaseApplication.getCurrentUserId();
        }

        @Override
        public String getToken() {
            return BaseApplication.getToken();
        }

        @Override
        public Activity getActivity() {
            return BaseApplication.getTopActivity();
        }

        @Override
        public String getParam(String param) {
            // Parses the argument as a JSON list of strings and joins the items with "; ", so
            // ["a","b"] gives "a; b". A null parse result becomes an empty list, which yields an
            // empty string.
            List<String> paramList = JsonUtils.parseList(param, String.class);
            if (null == paramList) {
                paramList = new ArrayList<>();
            }
            return TextUtils.join("; ", paramList);
        }

        @Override
        public String getConfig(String key) {
            // Config keys are resolved as URLs through ServerConfig, and getConfigValue also
            // routes through here.
            return ServerConfig.resolveUrl(key);
        }

        @Override
        public String getExtra(String key) {
            return key;
        }

        @Override
        public String getVersionName() {
            return BaseApplication.getVersionName();
        }

        @Override
        public int getVersionCode() {
            return BaseApplication.getVersionCode();
        }

        @Override
        public boolean isDebugMode() {
            return BaseApplication.isDebugMode();
        }

        @Override
        public String getDeviceId() {
            // The device id handed to the live module is the app's cuid, not the IMEI.
            return BaseApplication.getCuid();
        }

        @Override
        public String getUserName() {
            return "";
        }

        @Override
        public String getConfigValue(String key) {
            return getConfig(key);
        }

        @Override
        public String getCdnHost() {
            return "";
        }

        @Override
        public String getApiHost() {
            return ServerConfig.getBaseUrl();
        }
    }

    /**
     * Supplies login state, a timestamp and an app type to the live module. isLoggedIn is not an
     * interface override and asks LoginManager afresh on each call.
     */
    private final static class LoginStateProvider implements LiveTimer {
        LoginStateProvider() {
        }

        public boolean isLoggedIn() {
            return LoginManager.getInstance().isLogin();
        }

        @Override
        public long getTimestamp() {
            if (!isLoggedIn()) {
                return 0;
            }
            return 0;
        }

        @Override
        public int getAppType() {
            return 0;
        }
    }

    /**
     * LiveMarker adapter with no members of its own, used to fill the third LiveComponents slot.
     */
    private final static class EmptyLiveCallback implements LiveMarker {
        EmptyLiveCallback() {
        }
    }
}
