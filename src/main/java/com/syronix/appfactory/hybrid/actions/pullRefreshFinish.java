/*
 * Ends a pull-to-refresh for the hosting activity: a ZybWebActivity stops its pull refresh, while
 * a DynamicIndexActivity refreshes its current tab instead. Any other host, or a null activity, is
 * ignored, and no callback is sent.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.kid.index.DynamicIndexActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class pullRefreshFinish extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.WebActionCallback callback) throws JSONException {
        if (activity != null && activity instanceof ZybWebActivity) {
            ((ZybWebActivity) activity).stopPullRefresh();
        }else if (activity != null && activity instanceof DynamicIndexActivity) {
            ((DynamicIndexActivity)activity).refreshCurrentTab();
        }
    }
}
