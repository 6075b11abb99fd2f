/*
 * Page options for ZybWebActivity, filled first from the launching intent and then from the page
 * URL's query parameters. parseIntent reads a VIEW deep link and the Zyb-specific extras before
 * base parsing. parseUrlParams lets URL flags such as land, ZybMethodPost, ZybScreenFull and
 * hideNativeTitleBar set the matching options. Defaults turn caching on with storeMode 1.
 */
package com.syronix.appfactory.activity.web;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syronix.page.params.HybridParams;
import com.baidu.homework.common.utils.UrlUtils;

public class ZybWebParams extends HybridParams {

    public boolean disableLoading;
    public boolean hybridRefresh = false;

    public ZybWebParams() {
        cacheEnabled = true;
        storeMode = 1;
    }

    @Override
    protected void parseIntent(Intent intent) {
        // Runs first, so a url taken from the deep link's url query is seen by the checks below
        // and by base parsing.
        parseViewIntent(intent);

        // For inline HTML with no url, the inputHtmlContentUrl extra is used as url.
        if (TextUtils.isEmpty(url) && intent.hasExtra("inputHtml")
                && intent.hasExtra("inputHtmlContentUrl")) {
            url = intent.getStringExtra("inputHtmlContentUrl");
        }

        if (intent.hasExtra("ZybShowShare")) {
            showShare = intent.getBooleanExtra("ZybShowShare", false);
        }

        if (intent.hasExtra("ignoreUnknownProtocol")) {
            ignoreUnknownProtocol = intent.getBooleanExtra("ignoreUnknownProtocol", false);
        }

        if (intent.hasExtra("ZybWideViewport")) {
            wideViewport = intent.getBooleanExtra("ZybWideViewport", false);
        }

        if (intent.hasExtra("hybridRefresh")) {
            hybridRefresh = intent.getBooleanExtra("hybridRefresh", false);
        }

        // Base parsing runs only after the values above are applied.
        super.parseIntent(intent);
    }

    @Override
    protected void parseUrlParams() {
        super.parseUrlParams();

        if (UrlUtils.hasParam(url, "land")) {
            orientation = UrlUtils.getIntParam(url, "land", 0);
        }

        if (UrlUtils.hasParam(url, "ZybMethodPost")) {
            requestMethod = UrlUtils.getIntParam(url, "ZybMethodPost", 0);
        }

        if (UrlUtils.hasParam(url, "ZybDisableLoading")) {
            disableLoading = UrlUtils.getBooleanParam(url, "ZybDisableLoading", false);
        }

        if (UrlUtils.hasParam(url, "hybridRefresh")) {
            hybridRefresh = UrlUtils.getBooleanParam(url, "hybridRefresh", false);
        }

        // These are plain substring checks. A URL containing ZybHideTitle=1 anywhere, even inside
        // another parameter's value, hides the title bar.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("ZybScreenFull=1")) {
                fullScreen = 1;
            }

            if (url.contains("ZybHideTitle=1")) {
                showTitleBar = false;
            }
            if (url.contains("hideNativeTitleBar=1")) {
                showTitleBar = false;
            }
        }

        // Reached only while the title bar is still shown. A true hideNativeTitleBar value hides
        // it and a false one leaves it shown, so this step never turns a hidden bar back on.
        if (showTitleBar && UrlUtils.hasParam(url, "hideNativeTitleBar")) {
            showTitleBar = !UrlUtils.isParamTrue(url, "hideNativeTitleBar");
        }
    }

    private void parseViewIntent(Intent intent) {
        // Applies only to ACTION_VIEW intents with data. Each value is taken only when its query
        // parameter is non-empty, so absent keys keep their earlier values.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            Uri uri = intent.getData();
            if (!TextUtils.isEmpty(uri.getQueryParameter("url"))) {
                url = uri.getQueryParameter("url");
            }

            if (!TextUtils.isEmpty(uri.getQueryParameter("land"))) {
                schemeOrientation = UrlUtils.getParamValue(uri.toString(), "land");
            }

            if (!TextUtils.isEmpty(uri.getQueryParameter("isshare"))) {
                showShare = UrlUtils.isParamTrue(uri.toString(), "isshare");
            }

            if (!TextUtils.isEmpty(uri.getQueryParameter("stayApp"))) {
                stayApp = UrlUtils.getBooleanParam(uri.toString(), "stayApp", false);
            }
        }
    }

}
