/*
 * Shows and hides error UI for a plugin's web view, finding the plugin's H5PluginConfig through
 * the tag of the web view's parent. A part-of-screen plugin keeps its view, turned white, and
 * gains a close button. A full-screen one hides the view and shows a container with retry and
 * leave buttons. Button tags carry the config, which onClick uses to retry or close. The config's
 * errorPageShowed flag stops the UI from being set up twice; leaving, closing or a finished page
 * load clears it.
 */
package com.syronix.plugin.webbudel;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syronix.log.AppLogger;
import com.syronix.plugin.H5PluginConfig;
import com.syronix.plugin.R;
import com.syronix.plugin.controller.PluginController;
import com.syronix.widget.CacheHybridWebView;

public class WebErrorHelper implements View.OnClickListener {
    /**
     * Used only to close the plugin when the user leaves or closes.
     */
    private PluginController controller;

    public WebErrorHelper(PluginController controller) {
        this.controller = controller;
    }

    // 页面错误页
    public void onPageError(CacheHybridWebView webView) {
        // Does nothing without a parent whose tag holds a config with a contentView; a tag of any
        // other type makes the cast throw ClassCastException.
        if (webView == null) return;
        H5PluginConfig config = null;
        if(webView.getParent() != null) {
            config = (H5PluginConfig)((View)webView.getParent()).getTag();
        }
        if (config == null) return;
        if (config.contentView == null) return;
        AppLogger.log("h5plugin: WebLoadResultHelper.onPageError isPartOfScreen=[" + config.partOfScreen
                + "] url=[" + config.url + "] pid=[" + config.exitType + "]");
        // A second error before the page finishes or the plugin closes returns here, so tags and
        // listeners are not bound again.
        if (config.errorPageShowed) {
            return;
        }
        config.errorPageShowed = true;
        View contentView = config.contentView;
        if (config.partOfScreen) {
            config.webView.setVisibility(View.VISIBLE);
            config.webView.setBackgroundColor(Color.parseColor("#ffffff"));
            ImageView closeButton = (ImageView) contentView.findViewById(R.id.web_error_close);
            closeButton.setVisibility(View.VISIBLE);
            // The tag carries the config, so onClick knows which plugin to close without keeping a
            // field.
            closeButton.setTag(config);
            closeButton.setOnClickListener(this);
        } else {
            config.webView.setBackgroundColor(Color.parseColor("#000000"));
            config.webView.setVisibility(View.GONE);
            LinearLayout errorContainer = (LinearLayout) contentView.findViewById(R.id.web_error_container);
            Button webTryAgain = (Button) contentView.findViewById(R.id.web_error_try_again);
            Button webTryChooseLeave = (Button) contentView.findViewById(R.id.web_error_try_choose_leave);
            errorContainer.setVisibility(View.VISIBLE);
            // Tags form a chain, retry button to leave button to config; the leave button starts
            // hidden and appears only after the first retry.
            webTryChooseLeave.setTag(config);
            webTryChooseLeave.setVisibility(View.GONE);
            webTryAgain.setTag(webTryChooseLeave);
            webTryAgain.setOnClickListener(this);
            webTryChooseLeave.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Every button was tagged in onPageError, so each branch reads what it needs from the view
        // tags.
        int id = v.getId();
        if (id == R.id.web_error_try_again) {
            Button webTryChooseLeave = (Button) v.getTag();
            // The first retry click reveals the leave button; every click, including that one,
            // reloads the page.
            if (webTryChooseLeave != null && webTryChooseLeave.getVisibility() == View.GONE) {
                AppLogger.log("h5plugin: WebLoadResultHelper.onClick.webTryAgain visibility==gone");
                webTryChooseLeave.setVisibility(View.VISIBLE);
                v.setTag(webTryChooseLeave);
            }
            if (webTryChooseLeave != null) {
                H5PluginConfig config = (H5PluginConfig) webTryChooseLeave.getTag();
                if (config != null) {
                    config.webView.retryLoad();
                }
            }
        } else if (id == R.id.web_error_try_choose_leave) {
            H5PluginConfig config = (H5PluginConfig) v.getTag();
            // The flag is cleared before closing so that a later error on the same config shows
            // the UI again.
            config.errorPageShowed = false;
            controller.closePlugin(config);
        } else if (id == R.id.web_error_close) {
            H5PluginConfig config = (H5PluginConfig) v.getTag();
            config.errorPageShowed = false;
            controller.closePlugin(config);
        }
    }

    // 隐藏错误提示
    public void onPageFinished(CacheHybridWebView view) {
        // Reverses the full-screen branch of onPageError by hiding config.errorContainer and
        // showing the web view; the close button from the part-of-screen branch is not touched.
        if (view == null) return;
        H5PluginConfig config = null;
        if(view.getParent() != null) {
            config = (H5PluginConfig) ((View) view.getParent()).getTag();
        }
        if (config == null) return;
        if (config.contentView == null) return;
        config.errorPageShowed = false;
        config.errorContainer.setVisibility(View.GONE);
        config.webView.setVisibility(View.VISIBLE);
    }
}
