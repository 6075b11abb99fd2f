/*
 * A single shared instance whose registerHereditrayAction forwards a name and action to the given
 * web view's registerAction and leaves the global finder tables untouched.
 */
package com.syronix.action;

import com.baidu.homework.activity.web.actions.WebAction;
import com.syronix.widget.CacheHybridWebView;

/**
 * Finds the action a page of a hybrid web view calls by name.
 */
public class HybridActionManager {

    private static final HybridActionManager INSTANCE = new HybridActionManager();

    public static HybridActionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Binds an action to a name on one web view only (it wins over the finder tables there).
     */
    public void registerHereditrayAction(CacheHybridWebView webView, String name, WebAction action) {
        webView.registerAction(name, action);
    }
}
