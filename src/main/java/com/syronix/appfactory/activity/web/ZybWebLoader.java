/*
 * Loads a hybrid page into the web view from either a URL or inline HTML. A URL without a host is
 * resolved through the server config, and a zyb: URL is rewritten by the router. The tips flag is
 * then appended. The page is loaded either by GET with a Referer header or by POST of postData.
 */
package com.syronix.appfactory.activity.web;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.homework.common.net.core.NetConfig;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.page.PageLoader;
import com.syronix.page.params.BaseHybridParams;
import com.syronix.router.RouterFacade;
import com.syronix.widget.CacheHybridWebView;

import java.util.HashMap;
import java.util.Map;

class ZybWebLoader implements PageLoader {

    @Override
    public void load(BaseHybridParams params, CacheHybridWebView webView) {
        if (!TextUtils.isEmpty(params.loadUrl)) {
            Uri uri = Uri.parse(params.loadUrl);
            if (uri.getHost() == null) {
                params.loadUrl = ServerConfig.resolveUrl(params.loadUrl);
            }

            if (params.loadUrl.startsWith("zyb:")) {
                params.loadUrl = RouterFacade.getInstance().transformUri(params.loadUrl);
            }

            params.loadUrl = appendTipsParam(params.loadUrl);
            Map<String, String> header = new HashMap<>();
            header.put("Referer", "https://www.studyapp.example/" + BaseApplication.getCuid());
            // requestMethod 1 means POST, as set from the ZybMethodPost URL parameter; the Referer
            // header is sent only with GET.
            if (params.requestMethod == 1) {
                webView.postUrl(params.loadUrl, params.postData.getBytes());
            } else {
                webView.loadUrl(params.loadUrl, header);
            }
        } else {
            // Inline HTML is used only when loadUrl is empty, with the server base URL as its
            // base.
            if (!TextUtils.isEmpty(params.inputHtml)) {
                webView.loadDataWithBaseURL(ServerConfig.getBaseUrl(), params.inputHtml, "text/html", "utf-8", "");
            }
        }
    }

    public static String appendTipsParam(String path) {
        if (!TextUtils.isEmpty(path) && NetConfig.isTipsEnabled()) {
            String append;
            if (path.contains("?")) {
                append = "&";
            } else {
                append = "?";
            }
            // With tips enabled, "a?b=1" becomes "a?b=1&__tips__=1" and "a" becomes
            // "a?__tips__=1".
            return path + append + (NetConfig.isTipsEnabled() ? "__tips__=1" : "");
        }

        return path;
    }

}
