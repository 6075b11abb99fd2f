/*
 * Holds the app ids the share code registers with the WeChat and QQ SDKs through one shared
 * instance. The WeChat id is fetched from the login helper on every call; the QQ id is a constant.
 */
package com.baidu.homework.share;

import com.syronix.appfactory.activity.user.passport.ThirdPartyLoginHelper;

/**
 * The app ids the share SDKs are registered with.
 */
public class ShareConfig {

    private static final ShareConfig instance = new ShareConfig();

    /**
     * No QQ app id is known to the app; this one stands in until the app is registered with QQ.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static ShareConfig getInstance() {
        return instance;
    }

    public String getWxAppId() {
        return ThirdPartyLoginHelper.getWxAppId();
    }

    public String getQqAppId() {
        return QQ_APP_ID;
    }
}
