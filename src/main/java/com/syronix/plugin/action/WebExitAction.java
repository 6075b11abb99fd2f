/*
 * Hides the layer whose page sent the exit command, passing the url and exitType held in its
 * config as the hideByUrl arguments.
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
 * 前端让native退出当前弹层页面
 */
public class WebExitAction extends BaseHybridPluginAction {

    @Override
    public void onAction(H5PluginController controller, CacheHybridWebView webView, String actionName, JSONObject params, HybridWebView.WebActionCallback callback) throws JSONException {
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

        if (controller != null) {
            // Goes through the controller's hideByUrl, so the hide runs at once rather than
            // through optPlugin's 500 ms timing rule; nothing happens without a controller or
            // config.
            controller.hideByUrl(config.url, config.exitType);
        }
    }
}
