/*
 * Shows a native toast with the page's content, duration and type, passing them unchanged to
 * ToastUtils; no reply is sent.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.widget.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowToastAction extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject args, HybridWebView.WebActionCallback callback) throws JSONException {
        String content = args.optString("content", "");
        // optInt turns a missing duration or type into 0, and content defaults to "".
        int duration = args.optInt("duration");
        int imageType = args.optInt("type");

        ToastUtils.show(activity, content, duration, imageType);
    }
}
