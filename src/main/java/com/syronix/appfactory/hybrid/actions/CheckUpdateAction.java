/*
 * Starts an update check from a web page by calling UpdateChecker.checkUpdate with both flags
 * false; data and callback are unused, so the page gets no reply.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.update.UpdateChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject data, HybridWebView.ReturnCallback callback) throws JSONException {
        UpdateChecker.checkUpdate(activity, false, false);
    }

}
