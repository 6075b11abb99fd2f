/*
 * Preloads pages one after another in a single hidden CacheHybridWebView so that their resources
 * go into the app's web cache. Each start intent adds URLs to a first-in-first-out queue; a load
 * begins only when no chain is running, and each page finish or load error moves on to the next
 * URL. When the queue runs out, the WebView is destroyed, the state is reset and the service stops
 * itself.
 */
package com.syronix.cache;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.common.web.WebView;
import com.syronix.log.AppLogger;
import com.baidu.homework.livecommon.helper.UrlHelper;
import com.syronix.widget.CacheHybridWebView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 在后台 WebView 中按队列依次加载网页, 用于预先缓存页面资源
 */
public class WebPreloadService extends Service {

    private Queue<String> urlQueue = new LinkedList<>();
    private CacheHybridWebView webView;
    /**
     * True while no load chain is running. Only then, with a URL queued, does handlePreload start
     * a load; later intents just add to the queue.
     */
    private boolean firstLoad = true;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.baidu.homework.livecommon.cache.action.WebPreloadService".equals(action)) {
                // Both extras are optional: the single URL comes first, then the group, in order;
                // an empty intent queues nothing.
                String url = intent.getStringExtra("input_url");
                ArrayList<String> urls = (ArrayList<String>) intent.getSerializableExtra("input_url_group");
                ArrayList<String> list = new ArrayList<>();
                if (!TextUtils.isEmpty(url)) {
                    list.add(url);
                }
                if (urls != null && urls.size() > 0) {
                    list.addAll(urls);
                }
                handlePreload(list);
            }
        }
    }

    private void handlePreload(ArrayList<String> urls) {
        AppLogger.log("WebPreloadService.handleActionPreload url = [" + urls + "]");
        if (urls != null && urls.size() > 0) {
            for (int i = 0, len = urls.size(); i < len; i++) {
                urlQueue.offer(urls.get(i));
            }
        }
        // Done before the check so a running chain keeps its WebView; an already existing one is
        // reused.
        createWebView();
        if (firstLoad && !urlQueue.isEmpty()) {
            // poll removes the URL, so each queued URL is loaded once.
            webView.loadUrl(UrlHelper.buildCacheUrl(urlQueue.poll()));
            firstLoad = false;
        }
    }

    private void createWebView() {
        if (webView == null) {
            // Created once and reused for every queued URL; preloading, the FORCE strategy and the
            // turned-off built-in cache are all set before the first load.
            webView = new CacheHybridWebView(getApplication());
            webView.preloadEnabled = true;
            webView.getWebSettings().setCacheEnabled(false);
            webView.setCacheStrategy(WebCacheManager.CacheStrategy.FORCE);
            webView.setPageStatusListener(new HybridWebView.PageStatusListener() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    AppLogger.log("WebPreloadService.onPageFinished");
                    // A page that fails still moves the chain on, so one bad URL can't stall the
                    // queue.
                    gotoNext("page finished");
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    AppLogger.log("WebPreloadService.onReceivedError errorCode=[" + errorCode + "] description=[" + description + "] failingUrl=[" + failingUrl + "]");
                    gotoNext("receive error");
                }

            });
        }
    }

    //继续加载下一个
    private void gotoNext(String from) {
        AppLogger.log("WebPreloadService.gotoNext from=[" + from + "]");
        if (!urlQueue.isEmpty()) {
            // element only peeks for the log line; poll below removes that same head.
            String url = urlQueue.element();
            AppLogger.log("WebPreloadService.cacheNext url=[" + url + "]");
            //确保webView实例存在
            createWebView();

            webView.loadUrl(UrlHelper.buildCacheUrl(urlQueue.poll()));
        } else {
            // The queue is drained, so destroy the WebView and reset firstLoad, and stop the
            // service; the next intent then starts a new chain.
            release();
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    public void release() {
        AppLogger.log("WebPreloadService.release");
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        // Reset so the next intent after a release starts a new chain.
        firstLoad = true;
        if (urlQueue != null && !urlQueue.isEmpty()) {
            urlQueue.clear();
            urlQueue = null;
        }
    }

}
