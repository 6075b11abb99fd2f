/*
 * Handles a page command that shows or hides the layer's web_transparent_view and makes it
 * clickable to match.
 */
package com.syronix.plugin.action;

import android.view.View;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.action.base.BaseHybridPluginAction;
import com.syronix.plugin.H5PluginConfig;
import com.syronix.plugin.H5PluginController;
import com.syronix.plugin.R;
import com.syronix.widget.CacheHybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 前端页面通知是否可以单击全屏让弹层自动消失的指令
 */
public class CanClickaleWholeH5PageAction extends BaseHybridPluginAction {

    @Override
    public void onAction(
            H5PluginController controller, CacheHybridWebView webView, String actionName, JSONObject params, HybridWebView.WebActionCallback callback) throws JSONException {
        H5PluginConfig config = null;

        if (webView.getParent() != null) {
            // The layer config is stored as the tag of the web view's parent; without a parent or
            // tag the command is ignored.
            config = (H5PluginConfig) (((View) webView.getParent())).getTag();
        }

        if (config == null) {
            return;
        }

        if (config.contentView == null) {
            return;
        }

        View closeView = config.contentView.findViewById(R.id.web_transparent_view);
        try {
            // Only clickable 1 shows the view; 0, a missing key or any other number hides it and
            // turns off clicks. A missing view or null params throws inside the try and is only
            // printed.
            int clickable = params.optInt("clickable");
            closeView.setVisibility(clickable == 1 ? View.VISIBLE : View.GONE);
            closeView.setClickable(clickable == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
