/*
 * Pauses the shared evaluation manager when the page ends a recording, after logging the reason
 * from params. A reason of 1 logs a self stop and 2 logs an automatic stop. Any other value,
 * including a missing key read as 0, logs that the reason is unavailable. No callback is sent.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.voice.EvaluateManager;
import com.syronix.common.logger.LogcatHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TKEvaluatingRecordEndNew extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.WebActionCallback callback) throws JSONException {
        int reason = params.optInt("reason");
        if (reason == 1) {
            LogcatHelper.e( " record stop by self");
        } else if (reason == 2) {
            LogcatHelper.e(" record stop by auto");
        } else {
            LogcatHelper.e("get the reason is not available");
        }
        EvaluateManager.getInstance().pause();
    }
}
