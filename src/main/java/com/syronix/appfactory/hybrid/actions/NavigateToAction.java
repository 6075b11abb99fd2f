/*
 * Opens the screen named by the "url" argument through the Router and tells the page when that
 * screen returns. The callback from onAction is kept in a field so that onActivityResult can reply
 * later with {"PageClose": 1}.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.content.Intent;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.kid.router.Router;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5跳转页面
 */
public class NavigateToAction extends WebAction {

    // Positive, so the opened screen's close comes back through onActivityResult.
    private static final int REQUEST_CODE_NAVIGATE = 1;

    /**
     * Overwritten by each navigation, so the reply goes to the latest caller.
     */
    HybridWebView.WebActionCallback callback;

    @Override
    public void onAction(Activity activity, JSONObject args, HybridWebView.WebActionCallback callback) throws JSONException {
        this.callback = callback;
        String uri = args.optString("url");
        Router.getInstance().withUri(uri).navigate(activity, REQUEST_CODE_NAVIGATE);
    }

    @Override
    public void onActivityResult(Activity activity, HybridWebView webview, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, webview, requestCode, resultCode, data);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PageClose", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only PageClose is sent; the closed screen's resultCode and data are not passed on.
        callback.call(jsonObject);
    }
}
