/*
 * Replies {"callResult": false} for an action the native side could not handle, so the page learns
 * that the call failed.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NA框架处理ACTION处理失败返回
 */
public class DefaultAction extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject args, HybridWebView.WebActionCallback callback) throws JSONException {
        // A null callback just skips the reply.
        if (callback != null) {
            callback.call(new JSONObject().put("callResult", false));
        }
    }
}
