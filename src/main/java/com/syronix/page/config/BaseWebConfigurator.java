/*
 * Appends the bridge markers to the web view's user agent once, turns on the hybrid bridge and
 * applies the page's wide viewport option.
 */
package com.syronix.page.config;

import android.app.Activity;
import android.os.Build;

import com.syronix.page.params.HybridParams;
import com.syronix.widget.CacheHybridWebView;

/**
 * Turns on the page's JS bridge: the JavascriptInterface bridge, announced to the page by the
 * user agent flags jsBridge_isNewJsBridge/1 jsBridge_vc/2.1.0 jsBridge_os_version/..; and the
 * page's viewport option.
 */
public class BaseWebConfigurator implements WebConfigurator {

    @Override
    public void configure(Activity activity, CacheHybridWebView webView, HybridParams params) {
        String userAgent = webView.getSettings().getUserAgentString();
        // The contains check stops a second configure on the same view from appending the markers
        // again. A null agent is treated as empty.
        if (userAgent == null || !userAgent.contains("jsBridge_isNewJsBridge")) {
            webView.getSettings().setUserAgentString((userAgent == null ? "" : userAgent)
                    + " jsBridge_isNewJsBridge/1 jsBridge_vc/2.1.0 jsBridge_os_version/" + Build.VERSION.RELEASE);
        }
        webView.enableHybridBridge();
        // Null params leave the wide viewport setting as it was.
        if (params != null) {
            webView.getSettings().setUseWideViewPort(params.wideViewport);
        }
    }
}
