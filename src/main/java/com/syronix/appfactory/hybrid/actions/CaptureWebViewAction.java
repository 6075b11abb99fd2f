/*
 * Renders a given URL in a hidden, full-size web view added to the activity and replies with the
 * path of a screenshot taken through a doBgCapture action registered on that view. URLs with the
 * router prefix are first turned into web URLs. A capture callback or a page load error sends a
 * status to the caller and then removes and releases the web view.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.ViewUtils;
import com.syronix.action.HybridActionManager;
import com.syronix.common.web.WebView;
import com.syronix.router.RouterFacade;
import com.syronix.widget.CacheHybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureWebViewAction extends WebAction {

    @Override
    public void onAction(final Activity activity, JSONObject data, final HybridWebView.ReturnCallback callback) throws JSONException {
        String url = data.optString("url");

        String RouterStr = "zyb://";
        // Only URLs with the router prefix are transformed; all others load as given.
        if (url.startsWith(RouterStr)) {
            url = RouterFacade.getInstance().transformUri(url);
        }

        final CacheHybridWebView webView = new CacheHybridWebView(activity, false);

        // MATCH_PARENT renders the view at the activity's full size. INVISIBLE, unlike
        // GONE, keeps it laid out.
        activity.addContentView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setVisibility(View.INVISIBLE);
        webView.setVerticalScrollBarEnabled(false);
        DoBgCaptureAction action = new DoBgCaptureAction();
        // Registers this action under the name doBgCapture for this web view, so the loaded page
        // can trigger the capture.
        HybridActionManager.getInstance().registerHereditrayAction(webView, "doBgCapture", action);
        action.setCallback(new DoBgCaptureAction.CaptureCallback() {
            @Override
            public void onCaptured(String path) {
                JSONObject callData = new JSONObject();
                try {
                    if (path == null || path.isEmpty()) {
                        //截图失败
                        callData.put("status", 1);
                    } else {
                        String wholePath = "file://" + path;
                        callData.put("status", 0);
                        callData.put("file", wholePath);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The view is removed and released after the reply, so it lives for only one
                // capture.
                callback.call(callData);
                //完成截图后销毁webview
                ViewUtils.removeFromParent(webView);
                webView.releaseWebView();
            }
        });
        webView.loadPage(url);
        webView.setPageStatusListener(new HybridWebView.PageStatusAdapter() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //加载出现了问题
                JSONObject callData = new JSONObject();
                try {
                    callData.put("status", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.call(callData);
                //销毁webview
                ViewUtils.removeFromParent(webView);
                webView.releaseWebView();
            }
        });
    }
}
