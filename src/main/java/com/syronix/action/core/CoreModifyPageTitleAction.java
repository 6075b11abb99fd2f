/*
 * Sets the title bar text only when the hosting activity is a CompatTitleActivity and params
 * exist. With any other activity or with null params the call does nothing, and no callback is
 * ever sent.
 */
package com.syronix.action.core;

import android.app.Activity;

import com.baidu.homework.activity.base.CompatTitleActivity;
import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;

import org.json.JSONObject;

/**
 * The page's "modifyTitleText" action: shows the page's "title" in the native title bar of its
 * activity.
 */
public class CoreModifyPageTitleAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) {
        if (activity instanceof CompatTitleActivity && params != null) {
            ((CompatTitleActivity) activity).setTitleText(params.optString("title"));
        }
    }
}
