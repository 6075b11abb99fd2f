/*
 * Static helpers that wire a HybridWebView to an activity. Page actions are resolved through the
 * router to WebAction handlers and run against the activity. Network images are held back until a
 * page finishes, and received titles go to a callback.
 */
package com.baidu.homework.activity.live.base;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.baidu.homework.activity.base.BaseActivity;
import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.base.ResultCallback;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.livecommon.base.LiveBaseActivity;
import com.baidu.homework.livecommon.helper.UrlHelper;
import com.baidu.homework.livecommon.log.LiveLog;
import com.syronix.appfactory.common.utils.ToastHelper;
import com.baidu.homework.router.RouteTarget;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview辅助类
 */
public class WebViewHelper {

    public static void bindWebView(final BaseActivity activity, final HybridWebView webView,
                                   final ResultCallback<String> titleCallBack) {
        // Haptic feedback and the vertical scroll bar are turned off for the bound view.
        webView.setHapticFeedbackEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setBlockNetworkImage(true);
        webView.addActionListener(new HybridWebView.ActionListener() {

            @Override
            public void onAction(String method, JSONObject jsonObject, HybridWebView.ReturnCallback returnCallback) {

                // The action name is passed to the router under INPUT_ACTION, which returns the
                // handler instance for it.
                Bundle data = new Bundle();
                data.putString("INPUT_ACTION", method);
                WebAction webAction = null;
                try {
                    webAction = (WebAction) LiveBaseActivity.getRouteInstance(RouteTarget.WEBACTIONMANAGER, data);
                } catch (Exception e) {
                    // A routing failure is only logged; webAction stays null and the action is
                    // ignored.
                    LiveLog.logError(e.getMessage(), e);
                }
                if (webAction != null) {
                    try {
                        // Registered with the activity before it runs. A null payload becomes an
                        // empty JSON object, so handlers need not check for null.
                        activity.registerWebAction(webAction);
                        if (jsonObject == null)
                            jsonObject = new JSONObject();
                        webAction.onAction(activity, jsonObject,
                                returnCallback);
                    } catch (JSONException e) {
                        LiveLog.logError(e.getMessage(), e);
                    }

                }
            }
        });

        webView.setPageStatusListener(new HybridWebView.PageStatusListener() {

            @Override
            public void onPageStarted(String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(String url) {
                // Images are held back while the page loads and fetched once it has finished.
                webView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onReceivedTitle(String title) {
                // The title callback is optional; when it is null, titles are dropped.
                if (titleCallBack != null) {
                    titleCallBack.onResult(title);
                }
            }
        });
    }

    public static String processUrl(String url) {
        // Returns the URL as rebuilt by UrlHelper.buildUrl, so callers must use the return value.
        url = UrlHelper.buildUrl(url);
        ToastHelper.show(url);
        return url;
    }

}
