/*
 * Base for engine parts that share one EngineContext. Subclasses reach the activity, handler,
 * controller, plugin map and current config only through these accessors, and each accessor
 * tolerates a null context.
 */
package com.syronix.plugin.engine;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.syronix.plugin.H5PluginConfig;
import com.syronix.plugin.controller.PluginController;

import java.util.HashMap;
import java.util.Map;

public abstract class EngineComponent {

    protected EngineContext context;

    public EngineComponent(EngineContext context) {
        this.context = context;
    }

    protected Activity getActivity() {
        return context != null ? context.getActivity() : null;
    }

    protected Map<String, H5PluginConfig> getWebViewMap() {
        // With no context this returns a fresh empty map on each call, so writes to it are lost.
        // After EngineContext.release has run on a non-empty map it returns null.
        return context == null ? new HashMap<String, H5PluginConfig>() : context.webViewMap;
    }

    /**
     * Returns a separate HashMap so that callers can iterate it while the hide paths remove
     * entries from the live map.
     */
    protected Map<String, H5PluginConfig> copyWebViewMap() {
        Map<String, H5PluginConfig> copy = new HashMap<>();
        if (context != null && context.webViewMap != null && context.webViewMap.size() != 0) {
            copy.putAll(context.webViewMap);
        }
        return copy;
    }

    protected PluginController getController() {
        return context == null ? null : context.controller;
    }

    protected Handler getHandler() {
        return (context == null) ? new Handler(Looper.myLooper()) : context.handler;
    }

    protected H5PluginConfig getCurrentConfig() {
        return context != null ? context.currentConfig : null;
    }

    protected void setCurrentConfig(H5PluginConfig config) {
        if (context != null) {
            context.currentConfig = config;
        }
    }

    protected void releaseContext() {
        if (context != null) {
            context.release();
        }
    }
}
