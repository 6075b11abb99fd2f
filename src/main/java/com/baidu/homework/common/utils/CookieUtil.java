/*
 * Static cookie helpers for the web layer. syncCookies asks the registered BaseAppHandler to write
 * cookies for the web view's current url, falling back to the configured host. parseList delegates
 * to JsonUtils. DEFAULT_COOKIES holds the cookie list shared by every page.
 */
package com.baidu.homework.common.utils;

import android.view.View;
import android.webkit.WebView;

import com.baidu.homework.base.BaseAppHandler;
import com.baidu.homework.base.HandlerRegistry;
import com.baidu.homework.base.HostConfig;
import com.baidu.homework.common.net.core.NetHandler;

import java.util.List;

/**
 * The web layer's cookie helper: the cookies every page gets, the cookie list parser and the
 * login cookie sync.
 */
public class CookieUtil {
    /** Cookies sent with every page besides the login and tips ones. */
    public static final String[] DEFAULT_COOKIES = new String[]{};

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return JsonUtils.parseList(json, clazz);
    }

    /** Writes the login cookies for the page the web view shows through the app's handler. */
    public static void syncCookies(View webView) {
        NetHandler handler = HandlerRegistry.getHandler();
        // When no handler is registered, or it is another NetHandler type, nothing is synced.
        if (handler instanceof BaseAppHandler) {
            // A view that is not a WebView, or one with no page yet, has no url, so the configured
            // host is used instead.
            String url = webView instanceof WebView ? ((WebView) webView).getUrl() : null;
            ((BaseAppHandler) handler).syncCookies(url == null ? HostConfig.getHost() : url);
        }
    }
}
