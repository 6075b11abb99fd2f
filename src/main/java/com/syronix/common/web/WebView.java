package com.syronix.common.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebViewCallbackClient;

/**
 * The app's web view over the system WebView.
 */
public class WebView extends android.webkit.WebView {

    private WebSettings webSettings;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WebSettings getWebSettings() {
        if (webSettings == null) {
            webSettings = new WebSettings(getSettings());
        }
        return webSettings;
    }

    /**
     * Receives the web view's scroll callbacks; subclasses override what they need.
     */
    public static class WebViewCallback implements WebViewCallbackClient {
        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        }
    }
}
