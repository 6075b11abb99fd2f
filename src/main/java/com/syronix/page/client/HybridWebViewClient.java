package com.syronix.page.client;

import com.syronix.widget.CacheHybridWebView;

/**
 * Page client of a hybrid page container; resources still go through the web cache.
 */
public class HybridWebViewClient extends CacheHybridWebView.CacheWebViewClient {
}
