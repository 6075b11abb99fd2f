/*
 * Handles a web page's request by finishing the calling activity and then ending the whole process
 * with System.exit(0); with a null activity it does nothing.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyUpdateAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject data, HybridWebView.ReturnCallback callback) throws JSONException {
        if (activity != null) {
            activity.finish();
            System.exit(0);
        }
    }

}
