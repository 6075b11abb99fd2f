/*
 * Shows a single agreement page in a WebView. createIntent packs the URL into the "url" extra,
 * onCreate reads it back, resolves it through ServerConfig and loads it, and onDestroy releases
 * the WebView.
 */
package com.syronix.appfactory.activity.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.homework.activity.base.CompatTitleActivity;
import com.syronix.appfactory.base.ServerConfig;

/**
 * A page of the user agreement, opened from the links in the agreement dialog. A relative link
 * is resolved against the current server.
 */
public class PermissionUserProtocolActivity extends CompatTitleActivity {

    private static final String INPUT_URL = "url";

    private WebView webView;

    public static Intent createIntent(Activity activity, String url) {
        Intent intent = new Intent(activity, PermissionUserProtocolActivity.class);
        intent.putExtra(INPUT_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // Setting a plain WebViewClient makes links load inside this WebView instead of being
        // handed to an external browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(INPUT_URL);
        // The WebView is created before this check, so an intent without a URL still leaves a view
        // for onDestroy to destroy. The screen then closes without loading anything.
        if (url == null) {
            finish();
            return;
        }
        webView.loadUrl(ServerConfig.resolveUrl(url));
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
