/*
 * Builds and shows web-page plugins on top of an activity and wires each page's web view to the
 * app's error, finish and action handling. show and showFromJson check their input, then hand off
 * to showPage, which also takes a bare url and builds the page data itself. showPage looks up or
 * creates an H5PluginConfig in the shared web view map, keyed by url and pid. It inflates or
 * reuses the page layout and attaches it to a container. It then installs the listeners, settings
 * and bridge on the web view and loads the url last. Errors, finish and exit events are forwarded
 * to both the event dispatcher and the reporter, whichever are set.
 */
package com.syronix.plugin.engine;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.TextUtil;
import com.syronix.action.HybridActionManager;
import com.syronix.action.base.BaseHybridPluginAction;
import com.syronix.action.core.CoreOpenWindowAction;
import com.syronix.bridge.AppConfig;
import com.syronix.cache.WebCacheManager;
import com.syronix.common.HybridSwitchKey;
import com.syronix.common.logger.LogcatHelper;
import com.syronix.common.web.WebRequest;
import com.syronix.common.web.WebResourceError;
import com.syronix.common.web.WebSettings;
import com.syronix.common.web.WebView;
import com.syronix.config.HybridJsBridgeConfig;
import com.syronix.page.config.PageConfigUtils;
import com.syronix.plugin.H5PluginConfig;
import com.syronix.plugin.H5PluginController;
import com.syronix.plugin.PluginCloseTask;
import com.syronix.plugin.R;
import com.syronix.plugin.callback.EmptyPluginCallback;
import com.syronix.plugin.webbudel.UrlParamUtils;
import com.syronix.plugin.webbudel.WebBudelDataParser;
import com.syronix.plugin.webbudel.WebBudelLayoutHelper;
import com.syronix.plugin.webbudel.WebErrorHelper;
import com.syronix.plugin.listener.EventDispatcher;
import com.syronix.plugin.listener.ViewProvider;
import com.syronix.plugin.model.H5PluginData;
import com.syronix.support.ActivityStateHelper;
import com.syronix.log.AppLogger;
import com.syronix.utils.DeviceUtils;
import com.syronix.utils.UrlFormatter;
import com.syronix.utils.UrlUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowH5PluginImpl extends EngineComponent {
    /**
     * Receives error, resume and exit events; it may be null, so every send is guarded.
     */
    private EventDispatcher eventDispatcher;
    private EmptyPluginCallback reporter;
    private WebErrorHelper errorHelper;
    private ViewProvider viewGroupProvider;
    private H5PluginController pluginController;
    /**
     * Activity class name returned by the core_openWindow action; when empty, a fixed default
     * class is used instead.
     */
    private String openWindowClassName;
    /**
     * Read once when the object is built and attached to every load-failure and load-success
     * report.
     */
    private long userId;

    /**
     * The error helper is bound to the context's controller, so page error and finish states go
     * through that controller.
     */
    public ShowH5PluginImpl(H5PluginController pluginController, EngineContext context) {
        super(context);
        this.errorHelper = new WebErrorHelper(context.controller);
        this.userId = AppConfig.getUserId();
        this.pluginController = pluginController;
    }

    /**
     * The listener that hears the pages' errors, finish and exit events.
     */
    public void setEventDispatcher(EventDispatcher dispatcher) {
        this.eventDispatcher = dispatcher;
    }

    public void show(H5PluginData model) {
        AppLogger.log("h5plugin: ShowH5PluginImpl.show model=[" + model + "]");
        if (getActivity() == null) {
            notifyError("", "页面未被成功创建activity=null");
            return;
        }
        // Checked after the activity check, so a missing activity is reported first even when the
        // model is also null.
        if (model == null) {
            notifyError("", "没有数据，不能展示");
            return;
        }

        JSONObject dataJson = null;
        try {
            // The JSON is parsed only to check that h5Data is valid; the parsed object is not used
            // past the null check below.
            dataJson = new JSONObject(model.h5Data);
        } catch (JSONException e) {
            e.printStackTrace();
            notifyError("", "解析json串异常，页面创建失败" + " e=[" + e.getMessage() + "] model=[" + model + "]");
        }

        if (dataJson == null) {
            return;
        }

        String url = model.url;
        int pid = model.pid;
        if (TextUtils.isEmpty(url)) {
            notifyError("", "h5地址是空");
            return;
        }
        // With showMutex set to 1, any page already shown under the same pid is hidden before the
        // new one opens.
        if (model.showMutex == 1) {
            if (getController() != null) {
                getController().hideByPageId(model.pid);
            }
        }
        // Always passes true for isMultiWindow, so a page shown through here replaces any earlier
        // container for the same url and pid.
        showPage(context.getActivity(), url, pid, model, true);
    }

    public void showFromJson(String data) {
        if (TextUtils.isEmpty(data)) {
            notifyError("", "没有数据，不能展示");
            return;
        }

        if (getActivity() == null) {
            notifyError("", "页面未被成功创建activity=null");
            return;
        }

        try {
            H5PluginData model = WebBudelDataParser.parse(data);
            // Only opType 1 leads to a page being shown; any other value is ignored without
            // reporting an error.
            if (model.opType == 1) {
                show(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            notifyError("", "解析json串异常，页面创建失败" + " e=[" + e.getMessage() + "] model=[" + data + "]");
        }
    }

    /**
     * Sends the same url and reason to both listeners; either one may be missing.
     */
    private void notifyError(String url, String reason) {
        if (eventDispatcher != null) {
            eventDispatcher.sendEvent(url, reason);
        }

        if (reporter != null) {
            reporter.sendEvent(url, reason);
        }
    }

    private void notifyReceivedError(H5PluginConfig config, String originUrl, String errorUrl, String reason, int errorcode) {
        if (eventDispatcher != null) {
            eventDispatcher.sendPageEvent(config, originUrl, errorUrl, reason, errorcode);
        }

        if (reporter != null) {
            reporter.sendPageEvent(config, originUrl, errorUrl, reason, errorcode);
        }
    }

    // 通过url构建model
    private H5PluginData createWebModel(String url, int exitType) throws JSONException {
        // model.url keeps the url as given, while the h5Data JSON gets the resolved url. With
        // exitType 3, h5Data becomes {"webBundleData":{"url":<resolved>,"pid":3}}.
        String resolvedUrl = resolveUrl(url);

        H5PluginData model = new H5PluginData();
        model.url = url;
        model.pid = exitType;
        model.opType = 1;

        JSONObject json = new JSONObject();
        JSONObject web = new JSONObject();
        web.put("url", resolvedUrl);
        web.put("pid", exitType);
        json.put("webBundleData", web);

        model.h5Data = json.toString();
        return model;
    }

    /**
     * 解析url，补全相对路径
     * @param url 需要解析的url地址
     * @return 补全后的地址
     */
    private String resolveUrl(String url) {
        // A relative url is joined to the base url by plain concatenation with no separator added,
        // so the base url must end in any needed slash. An absolute url is returned unchanged.
        if (!UrlUtils.isAbsoluteUrl(url)) {
            String baseUrl = AppConfig.getBaseUrl();
            url = baseUrl + url;
        }

        return url;
    }

    public void showPage(Activity activity, String originUrl, int exitType, H5PluginData lcsModel, boolean isMultiWindow) {
        AppLogger.log("h5plugin: ShowH5PluginImpl.show url=[" + originUrl + "] pid=[" + exitType + "] lcsModel=[" + lcsModel + "] hide=[" + isMultiWindow + "]");
        String url = resolveUrl(originUrl);

        // The key combines the resolved url and exitType, so the same url opened with two pids
        // gets two separate configs.
        H5PluginConfig config = getWebViewMap().get(WebBudelLayoutHelper.buildUrlKey(url, exitType));

        // 先关闭上一次的页面
        if (config != null && isMultiWindow) {
            // Hides the page already open under this key before its config is replaced below.
            if (getController() != null) {
                getController().hide(config);
            }
        }

        // 获取相应的页面容器
        if (isMultiWindow) {
            // In multi-window mode a fresh config is always stored, so its contentView is null and
            // a new layout and web view get built. Otherwise the stored config, and any layout it
            // still holds, is reused.
            config = new H5PluginConfig();
            getWebViewMap().put(WebBudelLayoutHelper.buildUrlKey(url, exitType), config);
        } else if (config == null) {
            config = new H5PluginConfig();
            getWebViewMap().put(WebBudelLayoutHelper.buildUrlKey(url, exitType), config);
        }

        // 传递的model是一个空的，要通过url构建一个model，或者创建空model
        try {
            if (lcsModel == null) {
                lcsModel = createWebModel(url, exitType);
            }
        } catch (JSONException e) {
            // If the JSON cannot be built, an empty model is used so the page can still load from
            // config.url.
            lcsModel = new H5PluginData();
        }

        // config.url must be set before createWebView, which reads the page config for this url.
        config.url = url;
        config.exitType = exitType;
        config.pluginModel = lcsModel;
        config.activity = activity;

        // 上次创建好而没有被销毁的，则使用上次的布局
        if (config.contentView == null) {
            config.contentView = (ViewGroup) View.inflate(activity, R.layout.h5plugin_webview, null);
            config.webContainer = (ViewGroup) config.contentView.findViewById(R.id.web_container);
            config.errorContainer = (ViewGroup) config.contentView.findViewById(R.id.web_error_container);
            // The web container carries the config as its tag. The listeners below recover the
            // config from the web view's parent through this tag.
            config.webContainer.setTag(config);

            createWebView(activity, config);
        }

        // A reused contentView may still sit in an old container. It must be removed first, or
        // addView in attachToContainer would throw because the view already has a parent.
        if (config.contentView.getParent() != null) {
            ((ViewGroup) config.contentView.getParent()).removeView(config.contentView);
        }

        // 判断当前是不是后台显示的
        config.onBackgroundShowing = ActivityStateHelper.isInBackground(activity);
        AppLogger.log("ShowH5Plugin.show onBackground=[" + config.onBackgroundShowing + "]");

        // 设置退出任务
        config.exitRunnable = new PluginCloseTask(getController(), config, getHandler());

        // 设置需要展示的页面样式
        WebBudelLayoutHelper.setupLayout(config, getHandler());

        // The container type comes from the config that setupLayout has just prepared.
        attachToContainer(activity, WebBudelLayoutHelper.getContainerType(config), config);

        // Final local so the anonymous listeners below can capture the web view.
        final CacheHybridWebView webView = config.webView;
        webView.setBackgroundColor(Color.TRANSPARENT);

        // 配置网页缓存策略
        int strategy = UrlParamUtils.getIntParam(url, "cacheStrategy", 0);
        // Read from the url's cacheStrategy parameter. 1 gives NORMAL and 2 gives NO_CACHE. A
        // missing parameter defaults to 0, and 0 or any other value gives FORCE; for example,
        // cacheStrategy=5 still gives FORCE.
        if (strategy == 1) {
            webView.setCacheStrategy(WebCacheManager.CacheStrategy.NORMAL);
        } else if (strategy == 2) {
            webView.setCacheStrategy(WebCacheManager.CacheStrategy.NO_CACHE);
        } else {
            webView.setCacheStrategy(WebCacheManager.CacheStrategy.FORCE);
        }

        // 设置页面事件监听器
        webView.setPageStatusListener(new HybridWebView.PageStatusListener() {
            @Override
            public void onReceivedError(WebView wv, int errorCode, String description, String failingUrl) {
                AppLogger.log("h5plugin: ShowH5PluginImpl.onReceivedError errorCode=" + errorCode + "," +
                        "description=" + description + ", failingUrl=" + failingUrl);
                // Reports the failure against the url the caller asked for; failingUrl goes only
                // to the listeners.
                NLog.reportEventWithParams("H5_PAGE_LOAD_FAILURE", "url", originUrl, "reason", "on received error", "uid", "" + userId);
                if (errorHelper != null) {
                    errorHelper.onPageError(webView);
                }
                H5PluginConfig webViewHolder = null;
                if (webView.getParent() != null) {
                    // The config is null when the web view has been detached, and listeners then
                    // receive a null config.
                    webViewHolder = (H5PluginConfig) ((View) webView.getParent()).getTag();
                }
                notifyReceivedError(webViewHolder, originUrl, failingUrl, description, errorCode);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                AppLogger.log("h5plugin: ShowH5PluginImpl.onPageFinished isReceivedError=[" + isReceivedError + "] url=" + pageUrl);
                super.onPageFinished(view, pageUrl);

                H5PluginConfig webViewHolder = null;
                if (webView.getParent() != null) {
                    webViewHolder = (H5PluginConfig) ((View) webView.getParent()).getTag();
                }

                // pid falls back to 0 when the web view has no parent to take the config from.
                int pid = webViewHolder == null ? 0 : webViewHolder.exitType;
                if (webViewHolder != null) {
                    webViewHolder.onPageFinished = true;
                }
                // The success event is reported even when an error was received; the error check
                // only comes after it.
                NLog.reportEventWithParams("LIVE_H5PAGE_SHOW_SUNCESS", "pageUrl", pageUrl, "uid", userId + "", "pid", pid + "");

                // After an error, the finish step does not clear the error view or send resume
                // events.
                if (isReceivedError) {
                    return;
                }

                if (errorHelper != null) {
                    errorHelper.onPageFinished(webView);
                }

                if (eventDispatcher != null) {
                    eventDispatcher.sendResumeEvent(webViewHolder);
                }

                if (reporter != null) {
                    reporter.sendResumeEvent(webViewHolder);
                }
            }
        });

        // 网络错误回调
        webView.setiReceivedErrorListener(new CacheHybridWebView.ReceivedErrorListener() {
            @Override
            public void onReceivedError(WebView view, WebRequest request, WebResourceError error) {
                AppLogger.log("h5plugin: ShowH5PluginImpl.onReceivedError ,error=" + error.toString());
                NLog.reportEventWithParams("H5_PAGE_LOAD_FAILURE", "url", originUrl, "reason", "on received error", "uid", "" + userId);
                if (errorHelper != null) {
                    errorHelper.onPageError(webView);
                }
                H5PluginConfig webViewHolder = null;
                if (webView.getParent() != null) {
                    webViewHolder = (H5PluginConfig) ((View) webView.getParent()).getTag();
                }
                // On Android M and later the failing request url, description and error code are
                // forwarded. Older versions forward the original url, a fixed reason and code -1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    notifyReceivedError(webViewHolder, originUrl, request.getUrl().toString(), TextUtil.normalize(error.getDescription().toString()), error.getErrorCode());
                } else {
                    notifyReceivedError(webViewHolder, originUrl, originUrl, "onReceiveError", -1);
                }
            }
        });

        // 资源加载失败回调
        webView.setUrlLoadAdapter(new CacheHybridWebView.UrlLoadAdapter() {
            @Override
            public void onLoadError(WebView view, IOException e, String url) {
                AppLogger.log("h5plugin: ShowH5PluginImpl.onError url=" + url + ",error=" + e.getMessage());
                H5PluginConfig webViewHolder = null;
                if (webView.getParent() != null) {
                    webViewHolder = (H5PluginConfig) ((View) webView.getParent()).getTag();
                }
                // Resource download failures always use code -1; the failing resource url is
                // passed as the error url.
                notifyReceivedError(webViewHolder, originUrl, url, "下载资源失败" + e.getMessage(), -1);
                AppLogger.log("页面打开失败 " + (e == null ? "HTTP ERROR" : e.getMessage()));
                if (errorHelper != null) {
                    errorHelper.onPageError(webView);
                }
            }
        });

        // js调用原生action的回调
        webView.setWebActionListener(new HybridWebView.WebActionListener() {

            @Override
            public void onAction(String action, JSONObject jsObj, HybridWebView.WebActionCallback callback) {
                AppLogger.log("h5plugin: ShowH5PluginImpl.onAction onAction=" + action + ",param=" + (jsObj == null ? "null" : jsObj.toString()));
                // The action is looked up by name for this web view; unknown names get no
                // response.
                WebAction act = HybridActionManager.getInstance().getWebAction(webView, action);
                if (act != null) {
                    // The action is registered on the web view before it runs and unregistered if
                    // it throws JSONException.
                    webView.addWebAction(act);
                    try {
                        // Plugin actions also get the controller and web view; plain web actions
                        // get only the activity.
                        if (act instanceof BaseHybridPluginAction) {
                            ((BaseHybridPluginAction) act).onAction(pluginController, webView, action, jsObj, callback);
                        } else {
                            act.onAction(getActivity(), jsObj, callback);
                        }
                    } catch (JSONException e) {
                        webView.removeWebAction(act);
                    }
                }
            }
        });

        // The bridge, current config, settings, destroy rule and touch listener are all set before
        // loading, so the first page callbacks already see them.
        initJsBridge(webView);
        setCurrentConfig(config);
        configureWebSettings(webView);
        setDestroyInterceptor(webView);
        webView.setOnTouchListener(new WebViewTouchListener(webView));

        // Listeners are told with the config before its url starts loading.
        if (eventDispatcher != null) {
            eventDispatcher.sendExitEvent(config);
        }

        if (reporter != null) {
            reporter.sendExitEvent(config);
        }

        // The load runs last, after every listener has been installed.
        config.webView.loadUrl(UrlFormatter.format(url));
    }

    private void createWebView(Activity activity, H5PluginConfig config) {
        // 创建webView
        boolean isX5Kit = PageConfigUtils.getBoolean(PageConfigUtils.getPageConfig(config.url), "isX5Kit", true);
        CacheHybridWebView webView = new CacheHybridWebView(activity, isX5Kit);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        // The web view fills the web container, so its parent is the view tagged with the config.
        config.webContainer.addView(webView, layoutParams);
        config.webView = webView;
    }

    private void attachToContainer(Activity activity, int containerType, H5PluginConfig config) {
        // The activity's content root is the fallback for every container type.
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);

        switch (containerType) {
            // Type 0 always uses the content root. Type 1 uses the provider's main container when
            // there is one. Any other type asks the provider for the container at that index and
            // falls back to the content root when it gets null.
            case 0:
                break;
            case 1:
                if (viewGroupProvider != null && viewGroupProvider.getContainer() != null) {
                    container = viewGroupProvider.getContainer();
                }
                break;
            default:
                if (viewGroupProvider != null) {
                    ViewGroup viewGroup = viewGroupProvider.getContainerAt(containerType);
                    if (viewGroup != null) {
                        container = viewGroup;
                    }
                }
                break;
        }

        container.addView(config.contentView);
    }

    private void initJsBridge(CacheHybridWebView webView) {
        WebSettings settings = webView.getWebSettings();
        // When switch config is disabled, the flag is 0. Otherwise it comes from the hybrid switch
        // key.
        int newJsBridge = AppConfig.isSwitchConfigEnabled()
                ? HybridJsBridgeConfig.getConfigValue(HybridSwitchKey.KEY_USE_NEW_HYBRID_SWITCH) : 0;
        // Tokens are appended to the existing user agent, for example "<agent>
        // jsBridge_isNewJsBridge/0 jsBridge_vc/2.1.0 jsBridge_os_version/<release>", so pages can
        // detect the bridge version.
        String userAgent = String.format("%s jsBridge_isNewJsBridge/%d jsBridge_vc/%s jsBridge_os_version/%s",
                settings.getUserAgentString(),
                newJsBridge,
                "2.1.0",
                Build.VERSION.RELEASE);
        LogcatHelper.e("showh5plugin:jsbridgeUserAgent:" + userAgent);
        settings.setUserAgentString(userAgent);

        // The hybrid bridge is turned on only on Jelly Bean MR1 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.enableHybridBridge();
        }
        webView.registerAction("core_openWindow", new CoreOpenWindowAction() {
            @Override
            protected String getOpenWindowClassName() {
                if (TextUtils.isEmpty(openWindowClassName)) {
                    return "com.baidu.homework.activity.live.web.LiveCacheHybridActivity";
                } else {
                    return openWindowClassName;
                }
            }
        });
    }

    private void configureWebSettings(WebView web) {
        WebSettings settings = web.getWebSettings();
        // Text zoom and initial scale are fixed at 100, so the page renders at its own size
        // whatever the device font scale is.
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);

        settings.setUseWideViewPort(true);
        settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);

        web.setInitialScale(100);

        settings.setSaveFormData(true);
        settings.setSavePassword(false);
        settings.setSupportMultipleWindows(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, http content is never loaded inside an https page.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Remote debugging of page content is turned on only in debug builds on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppConfig.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        settings.setTextZoom(100);
    }

    private void setDestroyInterceptor(CacheHybridWebView webView) {
        if (webView == null) {
            return;
        }

        webView.setWhetherInterceptDestroyMethodDelegate(new CacheHybridWebView.DestroyInterceptor() {
            @Override
            public boolean shouldIntercept(CacheHybridWebView self) {
                // The delegate answers true only on KitKat and later, when the view is no longer
                // attached to a window and the device passes either of the two DeviceUtils checks.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        && !self.isAttachedToWindow() && (DeviceUtils.isCompatDevice() || DeviceUtils.isLegacyDevice());
            }
        });
    }

    /**
     * 页面禁止滚动时，拦截滑动事件
     */
    private static class WebViewTouchListener implements View.OnTouchListener {
        private CacheHybridWebView webView;

        public WebViewTouchListener(CacheHybridWebView webView) {
            this.webView = webView;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // A detached web view has no config to read, so every event passes through.
            if (webView.getParent() != null) {
                H5PluginConfig config = (H5PluginConfig) ((View) webView.getParent()).getTag();
                // Only move events are consumed when scrolling is disabled; taps and other actions
                // still reach the page.
                if (config.disableScroll && motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
            }
            return false;
        }
    }
}
