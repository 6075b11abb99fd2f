/*
 * Captures the hybrid web view to an image and hands the path to a native CaptureCallback rather
 * than to the page. The path is also left in the static CaptureUtils.capturePath for other code to
 * read. After capturing, the view is passed to WebViewUtils.prepare and then told that the capture
 * is finished.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.webkit.WebView;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.WebViewUtils;
import com.syronix.appfactory.common.recorder.CaptureUtils;
import com.syronix.widget.CacheHybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class DoBgCaptureAction extends WebAction {

    /**
     * Optional native listener set through setCallback before the action runs; when it is null the
     * path is only stored.
     */
    CaptureCallback callback;

    @Override
    public void onAction(Activity activity, JSONObject args, HybridWebView.WebActionCallback callback) throws JSONException {
        // Lets WebView draw the whole document, not just the visible part, so the capture can
        // include off-screen content.
        WebView.enableSlowWholeDocumentDraw();
        // 以下是view截出当前屏幕的内容
        CacheHybridWebView webView = (CacheHybridWebView) callback.getWebview();
        // Capture mode 0 selects the view's default target; any other value selects its alternate
        // target.
        if (webView.getCaptureMode() == 0) {
            CaptureUtils.capturePath = CaptureUtils.capture(webView.getDefaultCaptureTarget());
        } else {
            CaptureUtils.capturePath = CaptureUtils.capture(webView.getAlternateCaptureTarget());
        }
        if (this.callback != null) {
            this.callback.onCaptured(CaptureUtils.capturePath);
        }

        // Runs only after the path is recorded and delivered, so the listener gets the path before
        // the view is reset.
        WebViewUtils.prepare(webView);
        webView.finishCapture();
    }

    public void setCallback(CaptureCallback callback) {
        this.callback = callback;
    }

    public interface CaptureCallback {
        void onCaptured(String capturePath);
    }
}
