/*
 * Captures the hybrid web view on the page's request and replies with the image location. The
 * target follows the view's capture mode, as in DoBgCaptureAction, but the path stays local and
 * goes only to the page.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.webkit.WebView;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.recorder.CaptureUtils;
import com.syronix.widget.CacheHybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class FgCaptureAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject args, HybridWebView.WebActionCallback callback) throws JSONException {
        WebView.enableSlowWholeDocumentDraw();
        String capturePath;
        CacheHybridWebView webView = (CacheHybridWebView) callback.getWebview();
        if (webView.getCaptureMode() == 0) {
            capturePath = CaptureUtils.capture(webView.getDefaultCaptureTarget());
        } else {
            capturePath = CaptureUtils.capture(webView.getAlternateCaptureTarget());
        }

        JSONObject jsonObject = new JSONObject();
        // A null or empty path counts as failure: status 1 and no file field.
        if (capturePath == null || capturePath.isEmpty()) {
            jsonObject.put("status", 1);
        } else {
            capturePath = "file://" + capturePath;
            jsonObject.put("status", 0);
            jsonObject.put("file", capturePath);
        }
        callback.call(jsonObject);
    }
}
