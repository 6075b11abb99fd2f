/*
 * Extends NetHandler with WebView hooks whose defaults do nothing: syncCookies, onLoadResource and
 * onDownloadStart are empty, shouldInterceptRequest returns null and startExternalApp returns
 * false, so a subclass overrides just the hooks it needs.
 */
package com.baidu.homework.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.baidu.homework.common.net.core.NetHandler;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.common.web.WebResourceResponse;
import com.syronix.common.web.WebView;

import java.util.List;

/**
 * The app's handler: the net hooks of NetHandler plus the WebView hooks (cookie sync, request
 * interception, resource loads, downloads, external apps). The web views reach it through
 * HandlerRegistry.getHandler().
 */
public class BaseAppHandler extends NetHandler {

    public void syncCookies(String url) {
    }

    /**
     * Null means no response of its own is supplied for the URL.
     */
    public WebResourceResponse shouldInterceptRequest(HybridWebView view, String url) {
        return null;
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onDownloadStart(HybridWebView view, String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
    }

    public boolean startExternalApp(Context context, List<ResolveInfo> list, Intent intent) {
        return false;
    }
}
