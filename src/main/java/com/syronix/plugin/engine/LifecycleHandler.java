/*
 * Forwards activity lifecycle events into the plugin pages as JSON postMessage calls on their web
 * views. Each callback walks the live shared map and skips configs whose onPageFinished flag is
 * false. onStart sends nothing.
 */
package com.syronix.plugin.engine;

import com.syronix.log.AppLogger;
import com.syronix.plugin.H5PluginConfig;

import java.util.Iterator;
import java.util.Map;

public class LifecycleHandler extends EngineComponent {

    public LifecycleHandler(EngineContext context) {
        super(context);
    }

    /**
     * Does nothing, although PluginEngine.onStart still forwards here.
     */
    public void onStart() {
    }

    public void onResume(boolean isHomeClick) {
        AppLogger.log("H5Plugin: H5LifeCycleImpl.onResume activity=[" + getActivity() + "] mWebViewMap()=[" + getWebViewMap() + "]");
            // After EngineContext.release the map can be null, which this check covers; an empty
            // map sends nothing.
            if (getWebViewMap() != null && getWebViewMap().size() > 0) {
                Iterator iterator = getWebViewMap().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry<String, H5PluginConfig>) iterator.next();
                    // isHomeClick is written as a quoted string: true gives
                    // {"action_type":"appDidBecomeActive","data":{"isHomeClick":"true"}}.
                    if (((H5PluginConfig)entry.getValue()).onPageFinished)
                        ((H5PluginConfig)entry.getValue()).webView.postMessage("{\"action_type\":\"appDidBecomeActive\",\"data\":{\"isHomeClick\":\"" + isHomeClick + "\"}}");
                }
            }
    }

    public void onPause(boolean isHomeClick) {
        AppLogger.log("H5Plugin: H5LifeCycleImpl.onPause activity=[" + getActivity() + "] mWebViewMap()=[" + getWebViewMap() + "]");
            if (getWebViewMap() != null && getWebViewMap().size() > 0) {
                Iterator iterator = getWebViewMap().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry<String, H5PluginConfig>) iterator.next();
                    // Same payload shape as onResume, with action_type appOnPause.
                    if (((H5PluginConfig)entry.getValue()).onPageFinished)
                        ((H5PluginConfig)entry.getValue()).webView.postMessage("{\"action_type\":\"appOnPause\",\"data\":{\"isHomeClick\":\"" + isHomeClick + "\"}}");
                }
            }
    }

    public void onStop(boolean isHomeClick) {
        AppLogger.log("H5Plugin: H5LifeCycleImpl.onStop activity=[" + getActivity() + "] mWebViewMap()=[" + getWebViewMap() + "]");
            if (getWebViewMap() != null && getWebViewMap().size() > 0) {
                Iterator iterator = getWebViewMap().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry<String, H5PluginConfig>) iterator.next();
                    // onStop sends appWillResignActive, with the same isHomeClick string.
                    if (((H5PluginConfig)entry.getValue()).onPageFinished)
                        ((H5PluginConfig)entry.getValue()).webView.postMessage("{\"action_type\":\"appWillResignActive\",\"data\":{\"isHomeClick\":\"" + isHomeClick + "\"}}");
                }
            }
    }

    public void onDestroy() {
        AppLogger.log("H5Plugin: H5LifeCycleImpl.onDestroy activity=[" + getActivity() + "] mWebViewMap()=[" + getWebViewMap() + "]");
            if (getWebViewMap() != null && getWebViewMap().size() > 0) {
                Iterator iterator = getWebViewMap().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, H5PluginConfig> entry = (Map.Entry<String, H5PluginConfig>) iterator.next();
                    // Sends liveVcDidDisappeared with an empty data string and no isHomeClick. The
                    // views are not destroyed here; EngineContext.release destroys them.
                    if (entry.getValue().onPageFinished)
                        entry.getValue().webView.postMessage("{\"action_type\":\"liveVcDidDisappeared\",\"data\":\"\"}");
                }
            }
    }
}
