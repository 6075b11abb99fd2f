/*
 * Contract between a screen holding a hybrid page and the page tracking; HybridStateManager reads
 * getSourceRouter from each registered page to build its route stack.
 */
package com.syronix.appfactory.hybrid.constraint;

import com.syronix.widget.CacheHybridWebView;

/**
 * A screen that holds a hybrid page.
 */
public interface HybridPageCallback {

    void updateState(int type);

    void releaseWebView(HybridPageEvent event);

    void restoreWebView(HybridPageEvent event);

    CacheHybridWebView getHybridWebView();

    void closePage();

    /**
     * The route the page was opened with.
     */
    String getSourceRouter();
}
