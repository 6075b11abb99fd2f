/*
 * Hosts a cached hybrid web page. It fills the base activity's factory hooks with this package's
 * params, loader, configurator, sharer and web view client. Lifecycle and navigation events are
 * forwarded to the page as named events such as onPageActive and onPageDestroy. A loading spinner
 * is shown when a page starts and hidden by loadingMode rules, with a five-second fallback.
 * Pull-refresh completion and timeout come through a Handler bound to the activity. As a
 * HybridPageCallback it can release the web view, keeping a snapshot in the event, and later
 * rebuild it.
 */
package com.syronix.appfactory.activity.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.common.utils.StatusBarUtil;
import com.baidu.homework.common.utils.WebViewUtils;
import com.baidu.homework.share.ShareUtils;
import com.syronix.action.core.CoreModifyPageTitleAction;
import com.syronix.appfactory.R;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.push.PushHelper;
import com.syronix.appfactory.common.utils.ToastHelper;
import com.syronix.appfactory.common.voice.EvaluateManager;
import com.syronix.appfactory.hybrid.constraint.HybridContainerObserver;
import com.syronix.appfactory.hybrid.constraint.HybridPageCallback;
import com.syronix.appfactory.hybrid.constraint.HybridPageEvent;
import com.syronix.appfactory.hybrid.constraint.HybridStateManager;
import com.syronix.common.web.WebView;
import com.syronix.design.spin.LoadingSpinView;
import com.syronix.design.spin.SpinViewConfig;
import com.syronix.kid.common.widget.KidCacheHybridWebView;
import com.syronix.page.PageLoader;
import com.syronix.page.activity.BaseCacheHybridActivity;
import com.syronix.page.client.HybridWebViewClient;
import com.syronix.page.config.WebConfigurator;
import com.syronix.page.params.BaseHybridParams;
import com.syronix.page.share.DefaultShareProvider;
import com.syronix.page.share.ShareProvider;
import com.syronix.page.share.Sharer;
import com.syronix.widget.CacheHybridWebView;
import com.dradenor.doraemon.tracker.action.ZybTrackerAction;
import com.dradenor.doraemon.tracker.action.ZybTrackerStatisticsAction;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ZybWebActivity extends BaseCacheHybridActivity implements HybridPageCallback {

    /**
     * Message codes for MessageHandler: completion stops the pull-refresh, while overtime shows a
     * toast and then stops it.
     */
    private static final int MSG_PULL_REFRESH_OVER_TIME = 1;
    private static final int MSG_PULL_REFRESH_COMPLETE = 0;

    private PtrFrameLayout pullRefreshLayout;
    private LoadingSpinView loadingView;
    private HybridContainerObserver hybridObserver;


    public static Intent createIntent(Context context, String url) {
        // Opens the page with the title bar hidden.
        return createIntent(context, url, false);
    }

    public static Intent createIntent(Context context, String url, boolean showTitleBar) {
        BaseCacheHybridActivity.IntentBuilder builder = new BaseCacheHybridActivity.IntentBuilder(context, ZybWebActivity.class);
        ZybWebParams params = new ZybWebParams();
        // Mode "show" makes showLoadingForPage display the spinner on every page start. url and
        // showTitleBar are assigned to the same params object already handed to the builder.
        params.loadingMode = "show";
        builder.setParams(params);
        params.url = url;
        params.showTitleBar = showTitleBar;
        return builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // With no url, inline HTML, data URI or serialized params, there is nothing to load, so
        // the activity shows a toast and finishes at once.
        if (!intent.hasExtra("url") && !intent.hasExtra("inputHtml") && intent.getData() == null
                && intent.getSerializableExtra("HybridParamsInfo") == null) {
            ToastHelper.show(BaseApplication.getAppContext().getString(R.string.empty_page));
            finish();
            return;
        }

        StatusBarUtil.setColor(this, getResources().getColor(R.color.kid_color));
        if (getTitleBarView() != null) {
            getTitleBarView().setBackgroundColor(getResources().getColor(R.color.kid_color));
        }
        // Pull effect at half strength; the same layout is kept in pullRefreshLayout for
        // stopPullRefresh.
        getPullLayout().setEffectDownRatio(0.5f);
        pullRefreshLayout = getPullLayout();
        // The handler calls back through its activity field, so that field must be set before any
        // refresh message is sent.
        messageHandler = new MessageHandler();
        messageHandler.activity = this;
        PushHelper.init();

        // Registered here and removed again in onDestroy.
        hybridObserver = new HybridContainerObserver();
        getLifecycle().addObserver(hybridObserver);

        initLoadingView();
    }

    private void initLoadingView() {

        // Prevents a second spinner from being created over rootView if this runs again.
        if (loadingView != null) {
            return;
        }

        SpinViewConfig spinConfig = new SpinViewConfig(this);
        loadingView = LoadingSpinView.create(rootView, spinConfig);
        // The config's background view is made white after the spinner is created from that
        // config.
        spinConfig.backgroundView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    @Override
    protected CacheHybridWebView createWebView() {
        CacheHybridWebView webView = new KidCacheHybridWebView(this, hybridConfig.webMode);
        // The web view fills webview_root_layout; releaseWebView later empties this same
        // container.
        RelativeLayout root = (RelativeLayout) rootView.findViewById(R.id.webview_root_layout);
        root.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        webView.getWebView().setVerticalScrollBarEnabled(false);
        return webView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hybridWebView != null) {
            // Tells the page it is visible again; onPause sends the matching onPagePause.
            hybridWebView.dispatchEvent("onPageActive", "");
        }
        NLog.logState("PageShow");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hybridWebView != null) {
            hybridWebView.dispatchEvent("onPagePause", "");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        NLog.logState("PageHide");
    }

    @Override
    protected void registerActions() {
        super.registerActions();
        // Adds page-callable actions by name after the base set: a title change and two tracking
        // actions.
        hybridWebView.registerAction("modifyTitleText", new CoreModifyPageTitleAction());
        hybridWebView.registerAction("zybTrackerData", new ZybTrackerAction());
        hybridWebView.registerAction("zybTrackerStatisticsAction", new ZybTrackerStatisticsAction());
    }

    @Override
    protected WebConfigurator createWebConfigurator() {
        return new ZybWebPageFactory();
    }

    @Override
    protected BaseHybridParams createParams() {
        return new ZybWebParams();
    }

    @Override
    protected PageLoader createPageLoader() {
        return new ZybWebLoader();
    }

    @Override
    protected ShareProvider createShareProvider() {
        return new DefaultShareProvider() {
            @Override
            protected Sharer createSharer() {
                return new ZybWebSharer();
            }
        };
    }

    @Override
    protected HybridWebViewClient createWebViewClient() {
        return new HybridWebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Every new page hides the placeholder and may show the spinner; setRefreshEnabled
                // does nothing in this class.
                setPlaceholderVisible(false);
                setRefreshEnabled(true);
                showLoadingForPage(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Ends a pull-refresh run through the refresh helper once the page has loaded.
                if (ZybWebActivity.this.getRefreshHelper().isRefreshing()) {
                    ZybWebActivity.this.getRefreshHelper().finishRefresh();
                }
                hideLoadingForPage(webView, url);
            }
        };
    }

    protected void showLoadingForPage(WebView webView, String url, Bitmap favicon ){
        // In mode "show" the spinner appears for every page. In mode "auto" it appears only for
        // URLs without "-hycache.html". Any other mode shows nothing.
        if (getPageParams().loadingMode.equals("show") ||
                (getPageParams().loadingMode.equals("auto") && !url.contains("-hycache.html"))) {
            showLoading();
        }
    }

    protected void hideLoadingForPage(WebView webView, String url) {

        // Only "auto" mode hides the spinner right away, for the same URLs that showed it. In
        // "show" mode it stays up until the delayed hide below.
        if (getPageParams().loadingMode.equals("auto") && !url.contains("-hycache.html") )  {
            hideLoading();
        }

        // 兜底：5 秒后无论页面状态都隐藏 loading
        if (loadingView != null) {
            // Each finished page queues its own hide five seconds later, whatever page is showing
            // by then.
            loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            }, 5000);
        }
    }

    @Override
    public boolean isFullScreen() {
        // Full screen only when the container exists and its params have fullScreen set to 1,
        // which ZybWebParams sets for ZybScreenFull=1.
        return pageContainer != null && pageContainer.getHybridParams().fullScreen == 1;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The base top view is hidden after the base views are set up.
        pageViews.getTopView().setVisibility(View.GONE);
    }

    public View getPlaceholderView() {
        return pageViews.getPlaceholderView();
    }

    /**
     * Created in onCreate on that thread's looper; it turns message codes into calls on the
     * activity.
     */
    class MessageHandler extends Handler {

        ZybWebActivity activity;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PULL_REFRESH_COMPLETE:
                    activity.stopPullRefresh();
                    break;
                case MSG_PULL_REFRESH_OVER_TIME:
                    activity.showPullRefreshTimeout();
                    break;
            }
        }

    }

    private MessageHandler messageHandler;


    protected void setRefreshEnabled(boolean enabled) {
    }

    protected void setPlaceholderVisible(boolean show) {
        // Shows or hides the base page's placeholder view; onPageStarted always hides it.
        getPlaceholderView().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void stopPullRefresh() {
        // Does nothing unless a refresh is running. Removing the overtime message stops the
        // timeout toast from appearing after the refresh has ended.
        if (pullRefreshLayout != null && pullRefreshLayout.isRefreshing()) {
            pullRefreshLayout.refreshComplete();
            messageHandler.removeMessages(MSG_PULL_REFRESH_OVER_TIME);
        }
    }

    @Override
    public void updateState(int type) {
        // Page state changes go to the shared HybridStateManager rather than being kept in this
        // activity.
        HybridStateManager.getInstance().updateState(type);
    }

    private void showPullRefreshTimeout() {
        Toast.makeText(this, getString(R.string.pull_refresh_time_out_toast), Toast.LENGTH_LONG).show();
        stopPullRefresh();
    }

    @Override
    protected void handleBack() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPageDestroy is sent while the web view still exists, before it is cleared, emptied and
        // destroyed.
        EvaluateManager.getInstance().release();
        getLifecycle().removeObserver(hybridObserver);
        if (hybridWebView != null) {
            hybridWebView.dispatchEvent("onPageDestroy", "");
            WebViewUtils.clearWebView(hybridWebView);
            hybridWebView.removeAllViews();
            hybridWebView.destroyWebView();
        }
    }

    @Override
    protected void onNavCustomButtonClicked() {
        super.onNavCustomButtonClicked();
        if (hybridWebView != null) {
            // Each native nav tap runs the base handling first and then reaches the page under its
            // own event name.
            hybridWebView.dispatchEvent("onNavCustomBtn", "");
        }
    }

    @Override
    protected void onNavCustomButton2Clicked() {
        super.onNavCustomButton2Clicked();
        if (hybridWebView != null) {
            hybridWebView.dispatchEvent("onNavCustomBtn2", "");
        }
    }

    @Override
    protected void onNavCustomTextClicked() {
        super.onNavCustomTextClicked();
        if (hybridWebView != null) {
            hybridWebView.dispatchEvent("onNavCustomText", "");
        }
    }

    @Override
    public void onLeftButtonClicked(View view) {
        // The left title button acts like the system back key.
        onBackPressed();

    }

    @Override
    public void releaseWebView(HybridPageEvent event) {
        // Stores a snapshot of the page in the event, detaches the web view, empties its container
        // and drops the reference. Until restoreWebView rebuilds it, later lifecycle callbacks see
        // null and skip their dispatch.
        if (hybridWebView == null || event == null) {
            return;
        }
        event.snapshot = hybridWebView.snapshot();
        hybridWebView.detach();
        ViewGroup root = (ViewGroup) findViewById(R.id.webview_root_layout);
        root.removeAllViews();
        hybridWebView = null;
    }

    public void notifyEnterForeground(){
        if (hybridWebView != null) {
            hybridWebView.dispatchEvent("onEnterForeground", "");
        }
    }

    public void notifyEnterBackground() {
        if (hybridWebView != null) {
            hybridWebView.dispatchEvent("onEnterBackground", "");
        }
    }


    @Override
    public void restoreWebView(HybridPageEvent event) {
        // Rebuilds through the base class; the event and its snapshot are not read here.
        rebuildWebView();
    }

    @Override
    public CacheHybridWebView getHybridWebView() {
        return hybridWebView;
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public String getSourceRouter() {
        // Gives an empty string instead of null when no source_router extra is set.
        String source = (String) getExtraValue("source_router");
        if (TextUtils.isEmpty(source)) {
            source = "";
        }
        return source;
    }

    public void onShareCompleted(ShareUtils.ShareChannel channel) {
    }
}
