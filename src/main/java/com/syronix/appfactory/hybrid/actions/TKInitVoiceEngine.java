/*
 * Initializes the shared evaluation manager only when params contain enableRealTimeMode equal to
 * 1, then reports the init status to the page as {"statusCode": n}. In every other case it returns
 * without a callback.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.voice.EvaluateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TKInitVoiceEngine extends WebAction {
    HybridWebView.WebActionCallback callback;

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.WebActionCallback callback) throws JSONException {
        this.callback = callback;
        if (!(params != null && params.has("enableRealTimeMode") && params.getInt("enableRealTimeMode") == 1)) {
            return;
        }

        int statusCode = EvaluateManager.getInstance().init(activity);
        if (callback != null) {
            JSONObject json = new JSONObject();
            // Status 1002 is reported as 0; every other status passes through unchanged.
            json.put("statusCode", (statusCode == 1002) ? 0 : statusCode);
            callback.call(json.toString());
        }
    }
}
