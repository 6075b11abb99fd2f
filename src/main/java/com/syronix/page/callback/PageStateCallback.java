/*
 * Gives no-op hooks that a fragment's page client calls as a page starts and finishes loading;
 * subclasses override the ones they need.
 */
package com.syronix.page.callback;

import android.graphics.Bitmap;

import com.syronix.common.web.WebView;

/**
 * Load state of a hybrid fragment's page.
 */
public class PageStateCallback {
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
