/*
 * Records the page's scroll preference in the disableScroll flag of the layer config found through
 * the web view's parent tag.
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
 * 是否禁止Webview滚动
 * {
 * "action": "disableScroll",
 * "params": {
 * "isDisable": 1 // 1：不能  其他: 可以
 * }
 * }
 */
public class DisableWebScrollAction extends BaseHybridPluginAction {

    @Override
    public void onAction(
            H5PluginController controller, CacheHybridWebView webView, String actionName, JSONObject params, HybridWebView.WebActionCallback callback) throws JSONException {
        H5PluginConfig config = null;

        try {
            if (webView.getParent() != null) {
                config = (H5PluginConfig) (((View) webView.getParent())).getTag();
            }

            if (config == null) {
                return;
            }

            // The flag is only written when the config already has a content view.
            if (config.contentView == null) {
                return;
            }

            // isDisable 1 sets the flag true; a missing key reads as 0, so it clears a flag set
            // earlier, as any other value does.
            int disable = params.optInt("isDisable");
            config.disableScroll = (disable == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
