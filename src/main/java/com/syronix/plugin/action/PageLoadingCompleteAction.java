/*
 * Marks the layer's page as loaded when it reports loading complete, then replays the commands
 * cached while it was loading.
 */
package com.syronix.plugin.action;

import android.view.View;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.action.base.BaseHybridPluginAction;
import com.syronix.plugin.H5PluginConfig;
import com.syronix.plugin.H5PluginController;
import com.syronix.widget.CacheHybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹出层资源加载完毕的命令，这个命令为了进行缓存命令延时处理
 * {
 * "action": "onPageLoadingComplete"
 * }
 */
public class PageLoadingCompleteAction extends BaseHybridPluginAction {

    @Override
    public void onAction(
            H5PluginController controller, CacheHybridWebView webView, String actionName, JSONObject params, HybridWebView.WebActionCallback callback) throws JSONException {
        if (webView == null) {
            return;
        }

        H5PluginConfig config = null;
        if (webView.getParent() != null) {
            config = (H5PluginConfig) (((View) webView.getParent())).getTag();
        }

        if (config == null) {
            return;
        }

        // The flag is set even when there is no controller to replay the queue.
        config.loadFinished = true;

        if (controller != null) {
            // removeLast takes from the tail, so commands replay newest first, each passed through
            // optPlugin as if freshly received.
            while (!config.msgCache.isEmpty()) {
                controller.optPlugin(config.msgCache.removeLast());
            }
        }
    }
}
