/*
 * A web view that adds two things to the caching hybrid view. It answers .ttf font requests from
 * the app's assets/fonts folder when a file with the same name is there, and it passes over-scroll
 * events to a listener set through setHybridWebviewCallback. Both hooks are installed by
 * overriding the parent's client and callback factory methods. Any request that is not matched
 * falls through to the parent's handling.
 */
package com.syronix.kid.common.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebViewCallbackClient;
import com.syronix.common.web.WebRequest;
import com.syronix.common.web.WebResponse;
import com.syronix.common.web.WebView;
import com.syronix.widget.CacheHybridWebView;

import java.io.IOException;
import java.util.Arrays;

public class KidCacheHybridWebView extends com.syronix.widget.CacheHybridWebView {

    private static final String TAG = "KidCacheHybridWebView";
    /**
     * Optional over-scroll receiver; while it is null, events stop at the parent callback.
     */
    OverScrollListener callback;

    public interface OverScrollListener {
        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View webview);
    }

    public KidCacheHybridWebView(Context context) {
        super(context);
    }

    public KidCacheHybridWebView(Context context, boolean cacheEnabled) {
        super(context, cacheEnabled);
    }

    public KidCacheHybridWebView(Context context, boolean cacheEnabled, int defStyleAttr, int defStyleRes) {
        super(context, cacheEnabled, defStyleAttr, defStyleRes);
    }

    public KidCacheHybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KidCacheHybridWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setupClients() {
        // The parent's clients are set up first. The web view client is then replaced with a
        // subclass of the parent's caching client, so caching still applies to everything not
        // intercepted here.
        super.setupClients();

        // 拦截 .ttf 字体请求，若 assets/fonts 中存在同名字体则直接返回本地文件
        this.setWebViewClient(
                new CacheHybridWebView.CacheWebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public WebResponse shouldInterceptRequest(WebView view, WebRequest request) {
                        // Only the URL path is checked, so a query string does not hide the
                        // extension; getFontFileName still needs the path to end in .ttf.
                        if (request.getUrl() !=  null && request.getUrl().getPath().contains(".ttf")) {
                            String fontName = getFontFileName(request.getUrl().getPath());
                            AssetManager mAssetManager = view.getContext()
                                .getAssets();
                            try {
                                // The asset folder is listed again on every font request, and the
                                // name must match a file exactly. For example, path
                                // /static/fonts/Round.ttf looks for fonts/Round.ttf.
                                String[] allFonts = mAssetManager.list("fonts");
                                if (allFonts != null && allFonts.length > 0
                                    && Arrays.asList(allFonts).indexOf(fontName) != -1) {
                                    String path =  "fonts/"+ fontName;
                                    // The response carries the opened asset stream. If listing or
                                    // opening fails, the error is logged and the request goes to
                                    // the parent.
                                    return new WebResponse("application/x-font-ttf", "UTF8",
                                        view.getContext().getAssets().open(path));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        return super.shouldInterceptRequest(view, request);
                    }

                    @Override
                    public WebResponse shouldInterceptUrl(WebView view, String url) {
                        // Same lookup for the URL-string callback, but here the whole URL is used.
                        // A URL such as .../a.ttf?v=2 contains .ttf yet gives an empty font name,
                        // so it falls through to the parent.
                        if (url != null && url.contains(".ttf")) {
                            String fontName = getFontFileName(url);
                            AssetManager mAssetManager = view.getContext()
                                .getAssets();
                            try {
                                String[] allFonts = mAssetManager.list("fonts");
                                if (allFonts != null && allFonts.length > 0
                                    && Arrays.asList(allFonts).indexOf(fontName) != -1) {
                                    String path =  "fonts/"+ fontName;
                                    return new WebResponse("application/x-font-ttf", "UTF8",
                                        view.getContext().getAssets().open(path));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        return super.shouldInterceptUrl(view, url);
                    }
                }
        );
    }

    @Override
    protected WebViewCallbackClient createCallbackClient() {
        return new com.syronix.common.web.WebView.WebViewCallback() {

            @Override
            public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View webview) {
                // The parent's handling runs before the listener is told.
                super.onOverScrolled(scrollX, scrollY, clampedX, clampedY, webview);
                if (callback != null) {
                    callback.onOverScrolled(scrollX, scrollY, clampedX, clampedY, webview);
                }
            }
        };
    }

    public void setHybridWebviewCallback(OverScrollListener cb) {
        callback = cb;
    }

    /**
     * Returns the text after the last slash of a path that ends in .ttf, e.g. /a/b/c.ttf gives
     * c.ttf. Anything else, including a .ttf path with no slash, gives an empty string.
     */
    final String getFontFileName(String fontPath) {
        if (!TextUtils.isEmpty(fontPath) && fontPath.endsWith(".ttf")) {
            int lastIndex = fontPath.lastIndexOf("/");
            return lastIndex != -1 ? fontPath.substring(lastIndex + 1) : "";
        } else {
            return "";
        }
    }
}
