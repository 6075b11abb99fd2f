/*
 * Shows or hides a loading indicator on the hosting activity, as the page's type value requests. A
 * ZybWebActivity handles it itself, while a DynamicIndexActivity passes it on to its current
 * fragment.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.kid.index.DynamicIndexActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class showLoadingAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.WebActionCallback callback) throws JSONException {
        // 1 显示loading，2 隐藏loading，其他不处理
        int showType = params.optInt("type", 1);

        // A missing type defaults to 1, so a request without it shows the loading indicator.
        if (activity instanceof ZybWebActivity) {
            if (showType == 1) {
                ((ZybWebActivity)activity).showLoading();
            } else if (showType == 2) {
                ((ZybWebActivity)activity).hideLoading();
            }
        } else if (activity instanceof DynamicIndexActivity) {
            DynamicIndexActivity indexActivity = (DynamicIndexActivity)activity;
            // When the index activity has no current fragment, the request is dropped without a
            // reply.
            if(indexActivity.getCurrentFragment() != null) {
                if (showType == 1) {
                    indexActivity.getCurrentFragment().showLoading();
                }else if (showType == 2) {
                    indexActivity.getCurrentFragment().hideLoading();
                }
            }
        }
    }
}
