/*
 * Releases the shared evaluation manager when the web page cancels an evaluation; params are not
 * read and the callback is never invoked.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.voice.EvaluateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TKEvaluatingCancelNew extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.WebActionCallback callback) throws JSONException {
        EvaluateManager.getInstance().release();
    }
}
