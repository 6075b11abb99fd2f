/*
 * Null-tolerant WebView helpers for teardown and for redrawing after a capture.
 */
package com.baidu.homework.common.utils;

import android.webkit.WebView;

public class WebViewUtils {

    /** Stops what the web view is loading and forgets its history (before it is destroyed). */
    public static void clearWebView(WebView webView) {
        // A null view is ignored, so teardown code can call this without checking first.
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        webView.clearHistory();
    }

    /** Redraws the web view after a capture has drawn it into a bitmap. */
    public static void prepare(WebView webView) {
        if (webView != null) {
            webView.invalidate();
        }
    }
}
