/*
 * Removes H5 plugins from the screen and from the shared plugin map. Each lookup path (page id,
 * url, url map, all) builds a key from url and exitType and ends in hide. hide cancels any pending
 * exit, destroys the web view, detaches the content view, drops the map entry and then picks a new
 * current plugin. The delayed variants post a nativeExit message to the page and schedule the
 * config's exitRunnable on the shared handler; a later hide cancels that runnable.
 */
package com.syronix.plugin.engine;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.syronix.bridge.AppConfig;
import com.syronix.log.AppLogger;
import com.syronix.util.UrlUtils;
import com.syronix.plugin.H5PluginConfig;
import com.syronix.plugin.controller.PluginHider;
import com.syronix.plugin.listener.Cleanable;
import com.syronix.plugin.listener.PluginConfigListener;
import com.syronix.plugin.webbudel.WebBudelLayoutHelper;

import java.lang.reflect.Field;
import java.util.Map;

public class HidePluginImpl extends EngineComponent implements PluginHider {

    /**
     * Released once a hide leaves the map empty.
     */
    private Cleanable cleaner;
    private PluginConfigListener configListener;

    public HidePluginImpl(EngineContext context) {
        super(context);
    }

    @Override
    public void hide(H5PluginConfig h5PluginConfig) {
        AppLogger.log("h5plugin: HideH5PluginImpl.hide h5PluginConfig=[" + h5PluginConfig + "]");
        // A null config, such as the lookup result for a url with no map entry, is only logged.
        if (h5PluginConfig != null) {
            // Any exception ends the remaining steps and is only printed, so a failure while
            // destroying or detaching leaves the map entry and the current config unchanged.
            try {
                if (getHandler() != null) {
                    // Cancelling first stops a previously scheduled delayed exit from running on a
                    // config that is already torn down.
                    getHandler().removeCallbacks(h5PluginConfig.exitRunnable);
                }

                h5PluginConfig.webView.destroy();

                if (h5PluginConfig.contentView.getParent() != null) {
                    ((ViewGroup) h5PluginConfig.contentView.getParent()).removeView(h5PluginConfig.contentView);
                }

                // The key has to match the one used when the plugin was added, built from url and
                // exitType. The same url with a different exitType is a separate entry.
                getWebViewMap().remove(WebBudelLayoutHelper.buildUrlKey(h5PluginConfig.url, h5PluginConfig.exitType));

                if (getWebViewMap().isEmpty() && cleaner != null) {
                    cleaner.release();
                }

                if (configListener != null) {
                    configListener.onPluginHidden(h5PluginConfig);
                }

                // Runs after the removal so that the map no longer holds the hidden plugin when a
                // replacement is chosen.
                updateCurrentConfig(h5PluginConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void hideByPageId(int exitId) {
        // Iterates a copy because hideByUrl removes entries from the live map, and iterating the
        // live map would throw ConcurrentModificationException.
        Map<String, H5PluginConfig> mapCopy = copyWebViewMap();
        for (Map.Entry<String, H5PluginConfig> entry : mapCopy.entrySet()) {
            String exitUrl = entry.getValue().url;
            int id = entry.getValue().exitType;

            if (exitId == id) {
                hideByUrl(exitUrl, id);
            }
        }
    }

    /**
     * A replacement is chosen only when the hidden plugin was the current one. It is the most
     * recently inserted remaining plugin, or null if none remain. Example: with entries A then B
     * and B current, hiding B leaves {A}; the tail is A, so A becomes current.
     */
    private void updateCurrentConfig(H5PluginConfig h5PluginConfig) {
        H5PluginConfig config = getCurrentConfig();
        if (config != null) {
            String currentKey = WebBudelLayoutHelper.buildUrlKey(config.url, config.exitType);
            String exitKey = WebBudelLayoutHelper.buildUrlKey(h5PluginConfig.url, h5PluginConfig.exitType);
            if (currentKey.equals(exitKey)) {
                Map<String, H5PluginConfig> mapCopy = getWebViewMap();
                if (mapCopy.size() > 0) {
                    try {
                        // 通过反射读取 LinkedHashMap 的 tail，取最后加入的插件作为当前插件
                        Field tailField = mapCopy.getClass().getDeclaredField("tail");
                        tailField.setAccessible(true);
                        Map.Entry entry = (Map.Entry<String, H5PluginConfig>) tailField.get(mapCopy);
                        setCurrentConfig((H5PluginConfig) entry.getValue());
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                        setCurrentConfig(null);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        setCurrentConfig(null);
                    }
                } else {
                    setCurrentConfig(null);
                }
            }
        }

    }

    public void hideByUrl(String url, int exitId) {
        AppLogger.log("h5plugin: HideH5PluginImpl.hide url=[" + url + "] id=[" + exitId + "]");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Relative urls get the app base url in front, so the key is built from an absolute url;
        // for example "page.html" becomes the base url followed by "page.html".
        String exitUrl = url;
        if (!UrlUtils.isAbsoluteUrl(url)) {
            exitUrl = AppConfig.getBaseUrl() + url;
        }

        H5PluginConfig config = getWebViewMap().get(WebBudelLayoutHelper.buildUrlKey(exitUrl, exitId));
        hide(config);
    }

    public void hideByUrls(Map<String, Integer> exitPages) {
        AppLogger.log("h5plugin: HideH5PluginImpl.hide exitPages=[" + exitPages + "]");
        if (exitPages == null || exitPages.size() == 0) {
            return;
        }

        for (Map.Entry<String, Integer> entry : exitPages.entrySet()) {
            String exitUrl = entry.getKey();
            int id = entry.getValue();

            hideByUrl(exitUrl, id);
        }
    }

    public void hideByUrlsDelayed(Map<String, Integer> exitPages, int delayTime) {
        AppLogger.log("h5plugin: HideH5PluginImpl.hide exitPages=[" + exitPages + "] delayTime=[" + delayTime + "]");
        if (exitPages == null || exitPages.size() == 0) {
            return;
        }

        for (Map.Entry<String, Integer> entry : exitPages.entrySet()) {
            String exitUrl = entry.getKey();
            int id = entry.getValue();

            hideByUrlDelayed(exitUrl, id, delayTime);
        }
    }

    public void hideByUrlDelayed(String exitUrl, int exitId, final int delayTime) {
        AppLogger.log("h5plugin: HideH5PluginImpl.hideDelay url=[" + exitUrl + "] id=[" + exitId + "] delayTime=[" + delayTime + "]");
        // The url is used as given here, with no base-url prefix.
        String key = WebBudelLayoutHelper.buildUrlKey(exitUrl, exitId);
        if (getWebViewMap().containsKey(key)) {
            H5PluginConfig config = getWebViewMap().get(key);

            // The page gets the nativeExit message at once; exitRunnable runs only after the
            // delay.
            config.webView.postMessage("{\"action_type\":\"nativeExit\",\"data\":\"\"}");

            // 未指定延迟时默认 5 秒后关闭
            if (getHandler() != null) {
                // For example, 0 or -1 give 5000 ms and 1500 gives 1500 ms. Both hide and
                // EngineContext.release cancel the pending runnable.
                getHandler().postDelayed(config.exitRunnable, delayTime > 0 ? delayTime : 5000L);
            }
        }
    }


    /**
     * 隐藏插件，会直接关闭插件
     */
    public void hideAll() {
        AppLogger.log("h5plugin: HideH5PluginImpl.hideAll");
        // Walks a copy so that each hide can remove its live entry during the loop.
        if (copyWebViewMap() != null && copyWebViewMap().size() > 0) {
            for (Map.Entry<String, H5PluginConfig> entry : copyWebViewMap().entrySet()) {
                hideByUrl(entry.getValue().url, entry.getValue().exitType);
            }
        }
    }

    public void hideAllDelayed(final int delayTime) {
        AppLogger.log("h5plugin: HideH5PluginImpl.hideAll delayTime=[" + delayTime + "]");
        // Each plugin gets the nativeExit message and its own delayed exit, all with the same
        // delay.
        if (copyWebViewMap() != null && copyWebViewMap().size() > 0) {
            for (Map.Entry<String, H5PluginConfig> entry : copyWebViewMap().entrySet()) {
                hideByUrlDelayed(entry.getValue().url, entry.getValue().exitType, delayTime);
            }
        }
    }
}
