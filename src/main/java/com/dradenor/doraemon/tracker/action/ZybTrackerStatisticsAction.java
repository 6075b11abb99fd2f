/*
 * Has the same empty handler as the other tracker action. No argument is read, so null params
 * cause no error, and the callback is never called.
 */
package com.dradenor.doraemon.tracker.action;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;

import org.json.JSONObject;

/**
 * The page's "zybTrackerStatisticsAction" action: tracker data sent by a web page. Analytics are
 * not installed: the data is dropped and the page gets no reply.
 */
public class ZybTrackerStatisticsAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) {
    }
}
