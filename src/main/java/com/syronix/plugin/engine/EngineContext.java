/*
 * Holds the state that every engine component shares: a weak activity reference, the handler used
 * for delayed exits, the owning controller, the plugins keyed in insertion order, and the current
 * plugin. release tears this state down.
 */
package com.syronix.plugin.engine;

import android.app.Activity;
import android.os.Handler;

import com.syronix.plugin.H5PluginConfig;
import com.syronix.plugin.controller.PluginController;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class EngineContext {
    /**
     * Weak so that the context does not keep the activity alive; getActivity returns null once the
     * activity is collected or released.
     */
    private WeakReference<Activity> activityRef;
    public Handler handler;
    public PluginController controller;
    public LinkedHashMap<String, H5PluginConfig> webViewMap;
    public H5PluginConfig currentConfig;

    public EngineContext(Activity activity, Handler handler, PluginController controller) {
        this.activityRef = new WeakReference<>(activity);
        this.handler = handler;
        this.controller = controller;

        webViewMap = new LinkedHashMap<>();
    }

    public Activity getActivity() {
        return (activityRef == null || activityRef.get() == null) ? null : activityRef.get();
    }

    private void releaseWebViews() {
        // The map is cleared and set to null only when it holds entries, so an empty map stays
        // non-null after release.
        if (webViewMap != null && webViewMap.size() > 0) {
            for (Map.Entry<String, H5PluginConfig> entry : webViewMap.entrySet()) {
                H5PluginConfig config = entry.getValue();
                if (config != null && config.webView != null) {
                    config.webView.destroy();
                }
            }
            webViewMap.clear();
            webViewMap = null;
        }
    }

    public void release() {
        releaseWebViews();
        if (handler != null) {
            // Passing null drops every pending callback, including any exitRunnable scheduled by a
            // delayed hide.
            handler.removeCallbacksAndMessages(null);
        }
        if (activityRef != null) {
            activityRef = null;
        }
        if (currentConfig != null) {
            currentConfig = null;
        }
        if (controller != null) {
            controller = null;
        }
    }
}
