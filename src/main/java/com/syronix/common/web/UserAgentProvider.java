/*
 * Reads the user agent from the given WebView's settings when there is one, otherwise the system
 * default for the context; the constructor is package-private, so only this package creates it.
 */
package com.syronix.common.web;

import android.content.Context;

/**
 * The user agent of the app's web views.
 */
public class UserAgentProvider {

    private final Context context;
    private final WebView webView;

    UserAgentProvider(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public static String getDefaultUserAgent(Context context) {
        return android.webkit.WebSettings.getDefaultUserAgent(context);
    }

    public String getUserAgentString() {
        return webView != null ? webView.getWebSettings().getUserAgentString() : getDefaultUserAgent(context);
    }
}
