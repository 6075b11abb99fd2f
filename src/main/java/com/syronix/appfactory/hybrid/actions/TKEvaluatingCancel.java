/*
 * Handles the page's cancel request by calling cancel on the shared VoiceEvaluator singleton;
 * nothing is sent back through the callback, so the page gets no reply from this action.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.kid.evaluate.VoiceEvaluator;

import org.json.JSONException;
import org.json.JSONObject;

public class TKEvaluatingCancel extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException
    {
        VoiceEvaluator recorder = VoiceEvaluator.getInstance();
        recorder.cancel();
    }
}
