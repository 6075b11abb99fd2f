/*
 * Lets a screen change how a page's url or html reaches its web view.
 */
package com.syronix.page;

import com.syronix.page.params.BaseHybridParams;
import com.syronix.widget.CacheHybridWebView;

/**
 * Loads a hybrid page's content (its url or html) into the page's web view.
 */
public interface PageLoader {
    void load(BaseHybridParams params, CacheHybridWebView webView);
}
