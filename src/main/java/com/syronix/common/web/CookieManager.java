/*
 * One shared instance; setCookie passes the url and cookie string straight to the system
 * CookieManager's own instance.
 */
package com.syronix.common.web;

/**
 * The cookies the app's web views send, over the system CookieManager.
 */
public class CookieManager {

    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void setCookie(String url, String value) {
        android.webkit.CookieManager.getInstance().setCookie(url, value);
    }
}
