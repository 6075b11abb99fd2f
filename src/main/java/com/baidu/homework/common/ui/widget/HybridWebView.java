/*
 * Web view through which page script triggers native WebAction objects and receives JSON replies.
 * Calls arrive through JsBridge.callNative, which moves to the main thread, or through
 * HybridClient catching URL-form navigations. Both routes meet in handleAction, which parses the
 * JSON and picks a handler in this order: the per-view map, then the action listeners, then the
 * bridge's finder, then DefaultAction. runAction runs that handler with a ReplyCallback, and
 * replies and events return through runJs, which always evaluates on the main thread. loadUrl
 * normalizes each url through the installed bridge, records it and syncs cookies before loading.
 */
package com.baidu.homework.common.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.baidu.homework.activity.base.BaseActivity;
import com.baidu.homework.activity.base.ZybBaseActivity;
import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.base.BaseAppHandler;
import com.baidu.homework.base.HandlerRegistry;
import com.syronix.appfactory.base.ActivityHelper;
import com.syronix.appfactory.hybrid.actions.DefaultAction;
import com.syronix.bridge.BridgeManager;
import com.syronix.common.web.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Web view whose page calls native actions by name.
 *
 * A page calls an action in one of two forms:
 * - the JavascriptInterface bridge (after {@link #enableHybridBridge()}):
 *   {@code window.ZybJsBridge.callNative(action, paramsJsonText, callbackFunctionName)};
 * - the URL form: a navigation to {@code zybjsbridge://<action>?data=<url-encoded JSON>&callback=<function>}.
 * The action is looked up in the actions registered on this view first, then in the action
 * finder tables; an unknown name is answered by DefaultAction. Each {@code call(...)} of the
 * callback runs {@code <function>(<json>)} in the page.
 */
public class HybridWebView extends WebView {

    /**
     * Prefix of the URL form of a call; 14 characters, as ActionCmdIntentService cuts it.
     */
    public static final String ACTION_SCHEME = "zybjsbridge://";
    /**
     * Name of the JavascriptInterface object in the page.
     */
    public static final String BRIDGE_NAME = "ZybJsBridge";

    /**
     * Bound to the main looper so runJs and the bridge can move work off binder or script threads
     * onto the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WebAction> registeredActions = new HashMap<>();
    /**
     * The per-view map is checked before any listener. Once a single listener is added, unknown
     * names go to the listeners instead of the finder or DefaultAction.
     */
    private final List<ActionListener> actionListeners = new ArrayList<>();
    /**
     * Protected so the error-tip wrapper can read the current listener and wrap it.
     */
    protected PageStatusListener pageStatusListener;
    private boolean hybridBridgeEnabled;
    private boolean domainMonitorEnabled;
    private boolean domainBlockerEnabled;
    private final List<String> blockedUrlPatterns = new ArrayList<>();
    /**
     * Set in both loadUrl overloads after normalization, so it holds the normalized form rather
     * than the caller's url.
     */
    private String pageUrl;

    public HybridWebView(Context context) {
        super(context);
        init(context);
    }

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HybridWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // JavaScript and DOM storage must be on for the hybrid pages and for both call routes to
        // work at all.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // the installed WebBridge's part of the page's user agent
        String bridgeAgent = BridgeManager.getInstance().getBridge().getUserAgent();
        // The bridge's agent is appended after a space only when present, so the default agent is
        // left untouched otherwise.
        if (!TextUtils.isEmpty(bridgeAgent)) {
            getSettings().setUserAgentString(getSettings().getUserAgentString() + " " + bridgeAgent);
        }
        setWebViewClient(new HybridClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (pageStatusListener != null) {
                    pageStatusListener.onReceivedTitle(title);
                }
            }
        });
        // Downloads are handed to the app handler; when none is registered the download request is
        // ignored.
        setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                BaseAppHandler handler = appHandler();
                if (handler != null) {
                    handler.onDownloadStart(HybridWebView.this, url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
        // ZybBaseActivity releases its web views in onDestroy
        Activity activity = getActivity();
        if (activity instanceof ZybBaseActivity) {
            ((ZybBaseActivity) activity).addWebView(this);
        }
    }

    /**
     * Exposes the JavascriptInterface bridge to the page.
     */
    public void enableHybridBridge() {
        // The flag makes repeat calls harmless. Call this before loading, because an injected
        // interface becomes visible to a page only on its next load.
        if (!hybridBridgeEnabled) {
            hybridBridgeEnabled = true;
            addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
        }
    }

    public void loadPage(String url) {
        loadUrl(url);
    }

    public void setPageStatusListener(PageStatusListener pageStatusListener) {
        this.pageStatusListener = pageStatusListener;
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    /**
     * Binds an action to a name on this view only; it wins over the finder tables.
     */
    public void registerAction(String name, WebAction action) {
        // A later registration under the same name replaces the earlier one.
        registeredActions.put(name, action);
    }

    /**
     * True: the app's network handler reports resources from unknown domains (isCheckDomain).
     */
    public void setDomainMonitorEnabled(boolean enabled) {
        domainMonitorEnabled = enabled;
    }

    /**
     * True: requests matching getBlockedUrlPatterns are answered empty.
     */
    public void setDomainBlockerEnabled(boolean enabled) {
        domainBlockerEnabled = enabled;
    }

    public boolean isCheckDomain() {
        return domainMonitorEnabled;
    }

    /**
     * Regexes of whole urls the page may not load; none unless the blocker is on and patterns
     * were added.
     */
    public List<String> getBlockedUrlPatterns() {
        return domainBlockerEnabled ? blockedUrlPatterns : null;
    }

    public void setHasUnknownRequest(boolean hasUnknownRequest) {
    }

    /**
     * The url of the page loaded last.
     */
    public String getPageUrl() {
        return pageUrl;
    }

    @Override
    public void loadUrl(String url) {
        // Normalize first so the recorded url, the cookie sync and the actual load all use the
        // same string.
        url = BridgeManager.getInstance().getBridge().normalizeUrl(url);
        pageUrl = url;
        // Cookies are written before super.loadUrl so the first request already carries them.
        syncCookies(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        url = BridgeManager.getInstance().getBridge().normalizeUrl(url);
        pageUrl = url;
        syncCookies(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * The app's handler of web view events (cookies, request interception, downloads), if set.
     */
    protected static BaseAppHandler appHandler() {
        // Returns null when the registered handler is missing or is another NetHandler type, and
        // every caller checks for that.
        return HandlerRegistry.getHandler() instanceof BaseAppHandler ? (BaseAppHandler) HandlerRegistry.getHandler() : null;
    }

    private void syncCookies(String url) {
        BaseAppHandler handler = appHandler();
        // The "http" prefix covers both http and https, so the sync is skipped for schemes such as
        // file or javascript.
        if (handler != null && url != null && url.startsWith("http")) {
            handler.syncCookies(url);
        }
    }

    /**
     * Runs {@code fn(json)} in the page.
     */
    public void callJsMethod(String fn, String json) {
        // Example: fn "cb" and json {"a":1} give cb({"a":1}), while an empty json gives cb().
        runJs(fn + "(" + (TextUtils.isEmpty(json) ? "" : json) + ")");
    }

    /**
     * Fires an event at the page: {@code window.ZybJsBridge_onEvent(event, data)} when the page
     * defines it.
     */
    public void dispatchEvent(String event, String data) {
        // The guard makes this a no-op on pages without the handler. Example: event "show" with
        // null data runs window.ZybJsBridge_onEvent&&window.ZybJsBridge_onEvent("show","").
        runJs("window." + BRIDGE_NAME + "_onEvent&&window." + BRIDGE_NAME + "_onEvent("
                + JSONObject.quote(event) + "," + JSONObject.quote(data == null ? "" : data) + ")");
    }

    protected void runJs(final String js) {
        // evaluateJavascript must run on the UI thread, so calls from other threads repost
        // themselves to the main handler and run again there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    runJs(js);
                }
            });
            return;
        }
        evaluateJavascript(js, null);
    }

    /**
     * Listeners are dropped before destroy so that late callbacks find nothing to notify.
     */
    public void release() {
        registeredActions.clear();
        actionListeners.clear();
        pageStatusListener = null;
        stopLoading();
        destroy();
    }

    /**
     * True when the url is the URL form of a call; the call is then run.
     */
    protected boolean handleActionUrl(String url) {
        if (url == null || !url.startsWith(ACTION_SCHEME)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = url.substring(ACTION_SCHEME.length());
        int end = path.indexOf('?');
        String action = end >= 0 ? path.substring(0, end) : path;
        handleAction(action, uri.getQueryParameter("data"), uri.getQueryParameter("callback"));
        return true;
    }

    /**
     * Runs the named action with the page's JSON text; its replies go to the page function
     * callbackName (none if empty).
     */
    protected void handleAction(String action, String params, String callbackName) {
        JSONObject json;
        try {
            // Missing or malformed params do not abort the call; the action receives an empty
            // object instead.
            json = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        ReplyCallback callback = new ReplyCallback(callbackName);
        WebAction webAction = registeredActions.get(action);
        // With listeners present, a name that is not registered on this view goes only to the
        // listeners and this method returns. The bridge finder and DefaultAction are then never
        // consulted.
        if (webAction == null && !actionListeners.isEmpty()) {
            // The loop iterates over a copy, so a listener may add or remove listeners during
            // dispatch without a ConcurrentModificationException.
            for (ActionListener listener : new ArrayList<>(actionListeners)) {
                listener.onAction(action, json, callback);
            }
            return;
        }
        if (webAction == null) {
            webAction = BridgeManager.getInstance().getBridge().findAction(action);
        }
        if (webAction == null) {
            webAction = new DefaultAction();
        }
        runAction(webAction, json, callback);
    }

    protected void runAction(WebAction webAction, JSONObject params, WebActionCallback callback) {
        Activity activity = getActivity();
        // Actions flagged this way are registered with the hosting BaseActivity before they run.
        // Other activity types skip the registration but still run the action.
        if (webAction.isNeedOnActiviyResult && activity instanceof BaseActivity) {
            ((BaseActivity) activity).registerWebAction(webAction);
        }
        // A JSONException thrown by the action is printed and swallowed, so the page gets no reply
        // for that call.
        try {
            webAction.onAction(activity, params, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Activity getActivity() {
        return ActivityHelper.getActivity(getContext());
    }

    /**
     * Reply channel to the page function named by the call.
     */
    private class ReplyCallback extends WebActionCallback {
        private final String callbackName;

        ReplyCallback(String callbackName) {
            this.callbackName = callbackName;
        }

        @Override
        public void call(JSONObject json) {
            // A null object is sent as the text "null", so the page function receives cb(null).
            call(json == null ? "null" : json.toString());
        }

        @Override
        public void call(String json) {
            // Without a callback name every reply is silently dropped, but the action itself still
            // ran.
            if (!TextUtils.isEmpty(callbackName)) {
                callJsMethod(callbackName, json);
            }
        }

        @Override
        public HybridWebView getWebview() {
            return HybridWebView.this;
        }
    }

    /**
     * The object the page reaches as window.ZybJsBridge.
     */
    private class JsBridge {
        /**
         * Script calls this off the UI thread, so all work is posted to the main handler and
         * handleAction always runs on the main thread.
         */
        @JavascriptInterface
        public void callNative(final String action, final String params, final String callbackName) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleAction(action, params, callbackName);
                }
            });
        }
    }

    /**
     * System client: runs URL-form calls and reports page status.
     */
    protected class HybridClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            // Returning true cancels the navigation, so bridge URLs never load as pages.
            return handleActionUrl(url) || super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
            return handleActionUrl(request.getUrl().toString()) || super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
            // A null result lets the web view fetch the resource itself. This callback runs off
            // the UI thread.
            BaseAppHandler handler = appHandler();
            return handler != null ? handler.shouldInterceptRequest(HybridWebView.this, url) : null;
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, WebResourceRequest request) {
            // The request variant delegates to the string one, so both API levels get the same
            // interception.
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            super.onLoadResource(view, url);
            BaseAppHandler handler = appHandler();
            if (handler != null) {
                handler.onLoadResource(HybridWebView.this, url);
            }
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (pageStatusListener != null) {
                pageStatusListener.onPageStarted(HybridWebView.this, url, favicon);
            }
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            super.onPageFinished(view, url);
            if (pageStatusListener != null) {
                pageStatusListener.onPageFinished(HybridWebView.this, url);
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (pageStatusListener != null) {
                pageStatusListener.onReceivedError(HybridWebView.this, errorCode, description, failingUrl);
            }
        }
    }

    public interface ReturnCallback {
        void call(JSONObject json);

        /**
         * json is JSON text and reaches the page as it is.
         */
        void call(String json);
    }

    /**
     * A reply channel that may be called many times, bound to the web view of the call.
     */
    public abstract static class WebActionCallback implements ReturnCallback {
        /**
         * Gives an action the view that made the call, for example to call runJs or dispatchEvent
         * on it.
         */
        public abstract HybridWebView getWebview();
    }

    public interface ActionListener {
        void onAction(String action, JSONObject params, ReturnCallback callback);
    }

    /**
     * A listener that needs the richer callback type. The default method casts, which holds for
     * calls from handleAction because ReplyCallback is a WebActionCallback.
     */
    public interface WebActionListener extends ActionListener {
        void onAction(String action, JSONObject params, WebActionCallback callback);

        @Override
        default void onAction(String action, JSONObject params, ReturnCallback callback) {
            onAction(action, params, (WebActionCallback) callback);
        }
    }

    /**
     * Page status callbacks; the forms without the view are the older ones and get the same
     * events.
     */
    public static class PageStatusListener {
        /**
         * Set by the default onReceivedError and never reset by this class.
         */
        public boolean isReceivedError;

        /**
         * The view-taking forms are what HybridClient calls; by default they forward to the older
         * url-only forms.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            onPageStarted(url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            onPageFinished(url);
        }

        /**
         * The default only sets the flag and does not forward to any url-only form.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            isReceivedError = true;
        }

        public void onPageStarted(String url, Bitmap favicon) {
        }

        public void onPageFinished(String url) {
        }

        public void onReceivedTitle(String title) {
        }
    }

    public static class PageStatusAdapter extends PageStatusListener {
    }

    /**
     * Status listener that also learns of load errors the web cache reports (hasLoadError).
     */
    public static class ErrorPageStatusListenerAdapter extends PageStatusListener {
        public boolean hasLoadError;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Reset on each start so an error from a previous load does not carry over to the new
            // page.
            hasLoadError = false;
            super.onPageStarted(view, url, favicon);
        }
    }
}
