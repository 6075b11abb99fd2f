/*
 * Defines the one step that prepares a hybrid page's web view, given the host activity and the
 * page's parameters, before the page loads.
 */
package com.syronix.page.config;

import android.app.Activity;

import com.syronix.page.params.HybridParams;
import com.syronix.widget.CacheHybridWebView;

/**
 * Sets up a hybrid page's web view before the page loads.
 */
public interface WebConfigurator {
    void configure(Activity activity, CacheHybridWebView webView, HybridParams params);
}
