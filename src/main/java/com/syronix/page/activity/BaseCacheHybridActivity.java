/*
 * Runs one hybrid page inside an activity. onCreate settles the parameters, inflates the layout,
 * sets up pull-to-refresh, and then builds and loads the web view. The parameters come from
 * createParams unless the intent carries a serialized BaseHybridParams, and parse(intent) is
 * always applied on top. The web view is built through a fixed order of hooks (web view,
 * configurator, client, actions, loader), so subclasses change behaviour by overriding them. The
 * pull layout, placeholder views and refresh state are all found through rootView, which must
 * exist before any of them is used.
 */
package com.syronix.page.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.homework.activity.base.CompatTitleActivity;
import com.syronix.appfactory.R;
import com.syronix.appfactory.widget.HybridRefreshHeader;
import com.syronix.page.PageLoader;
import com.syronix.page.client.HybridWebViewClient;
import com.syronix.page.config.BaseWebConfigurator;
import com.syronix.page.config.WebConfigurator;
import com.syronix.page.params.BaseHybridParams;
import com.syronix.page.params.HybridParams;
import com.syronix.page.share.ShareProvider;
import com.syronix.page.view.PullLayout;
import com.syronix.widget.CacheHybridWebView;

import java.io.Serializable;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A screen that shows one hybrid page in a CacheHybridWebView. Subclasses choose the web view,
 * the parameters, the loader, the configurator, the page client, the sharer and the actions the
 * page may call besides the registry's.
 */
public abstract class BaseCacheHybridActivity extends CompatTitleActivity {

    /**
     * Intent extra holding the page's parameters (a BaseHybridParams).
     */
    public static final String EXTRA_PARAMS = "HybridParamsInfo";

    /**
     * The inflated page layout. It is set in onCreate before initViews, initPull and buildWebView
     * look views up in it.
     */
    protected ViewGroup rootView;
    protected CacheHybridWebView hybridWebView;
    /**
     * Its webMode is copied from the parameters in onCreate, before createWebView reads it.
     */
    protected final HybridConfig hybridConfig = new HybridConfig();
    protected PageContainer pageContainer;
    protected PageViews pageViews;
    private BaseHybridParams params;
    /**
     * An inner class instance, so it reaches this activity's pull layout.
     */
    private final RefreshHelper refreshHelper = new RefreshHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These defaults stay in use when the intent has no serialized params or holds some other
        // type.
        params = createParams();
        Serializable info = getIntent().getSerializableExtra(EXTRA_PARAMS);
        if (info instanceof BaseHybridParams) {
            params = (BaseHybridParams) info;
        }
        // parse runs on whichever object was chosen, so values read from the intent apply on top
        // of a serialized params object.
        params.parse(getIntent());
        // Must be set before buildWebView, because createWebView builds the view in this mode.
        hybridConfig.webMode = params.cacheEnabled;
        pageContainer = new PageContainer(params);

        rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.page_cache_hybrid_activity, null);
        setContentView(rootView);
        initViews();
        initPull();
        // Only HybridParams that ask for it hide the title bar; any other params type keeps it
        // visible.
        if (params instanceof HybridParams && !((HybridParams) params).showTitleBar) {
            setTitleBarVisible(false);
        }
        // Runs last, so views, pull handling and title state are ready before the page starts
        // loading.
        buildWebView();
    }

    /**
     * Makes the web view, sets it up, registers the page's actions and loads the page.
     */
    private void buildWebView() {
        // The configurator, client and actions below all act on this new view. A null configurator
        // or client leaves the view's defaults as they are.
        hybridWebView = createWebView();
        WebConfigurator configurator = createWebConfigurator();
        if (configurator != null) {
            configurator.configure(this, hybridWebView, getPageParams());
        }
        HybridWebViewClient client = createWebViewClient();
        if (client != null) {
            hybridWebView.setWebViewClient(client);
        }
        registerActions();
        // Every build, a rebuild included, loads from params.url, whatever loadUrl held before.
        params.loadUrl = params.url;
        // A new loader is requested on every build.
        createPageLoader().load(params, hybridWebView);
    }

    /**
     * Builds a new web view for the page and loads it again (after the old one was released).
     */
    protected void rebuildWebView() {
        // Null only if nothing was built yet. Otherwise the old view is detached and released
        // before the field is replaced, and createWebView adds the new one to webview_root_layout
        // again.
        if (hybridWebView != null) {
            hybridWebView.detach();
            hybridWebView.release();
        }
        buildWebView();
    }

    /**
     * A pull down, while the page is at its top, loads the page again; the refresh ends through
     * the RefreshHelper.
     */
    private void initPull() {
        HybridRefreshHeader header = new HybridRefreshHeader(this);
        getPullLayout().setHeaderView(header);
        getPullLayout().addPtrUIHandler(header);
        getPullLayout().setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The web view is passed in place of content, so a pull starts only when the page
                // itself is scrolled to its top. No refresh starts before the web view exists.
                return hybridWebView != null && super.checkCanDoRefresh(frame, hybridWebView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads the current page. The pull layout stays refreshing until
                // refreshComplete, which RefreshHelper.finishRefresh calls.
                hybridWebView.reload();
            }
        });
    }

    protected void initViews() {
        // Runs after setContentView, so these ids are looked up in the inflated page layout.
        pageViews = new PageViews(rootView.findViewById(R.id.page_top_view),
                rootView.findViewById(R.id.page_placeholder_view));
    }

    /**
     * The web view, added to the layout's webview_root_layout.
     */
    protected CacheHybridWebView createWebView() {
        // Built in the mode from hybridConfig.webMode and sized to fill its parent.
        CacheHybridWebView webView = new CacheHybridWebView(this, hybridConfig.webMode);
        ((ViewGroup) rootView.findViewById(R.id.webview_root_layout)).addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    /**
     * Registers actions on this page's web view only; the registry's actions need none.
     */
    protected void registerActions() {
    }

    /**
     * A null return skips configuration in buildWebView.
     */
    protected WebConfigurator createWebConfigurator() {
        return new BaseWebConfigurator();
    }

    /**
     * Used as the fallback when the intent holds no BaseHybridParams.
     */
    protected BaseHybridParams createParams() {
        return new HybridParams();
    }

    protected PageLoader createPageLoader() {
        return new PageLoader() {
            @Override
            public void load(BaseHybridParams params, CacheHybridWebView webView) {
                // A non-empty loadUrl wins. Otherwise inputHtml is loaded, and when both are
                // missing nothing loads.
                if (params.loadUrl != null && params.loadUrl.length() > 0) {
                    webView.loadUrl(params.loadUrl);
                } else if (params.inputHtml != null) {
                    // With a null base URL, relative links in the html resolve against
                    // about:blank.
                    webView.loadDataWithBaseURL(null, params.inputHtml, "text/html", "utf-8", null);
                }
            }
        };
    }

    protected ShareProvider createShareProvider() {
        return null;
    }

    /**
     * A null return keeps the web view's current client.
     */
    protected HybridWebViewClient createWebViewClient() {
        return new HybridWebViewClient();
    }

    public HybridParams getPageParams() {
        // Null when the params are some other BaseHybridParams; configure then receives that null.
        return params instanceof HybridParams ? (HybridParams) params : null;
    }

    public CacheHybridWebView getHybridWebView() {
        return hybridWebView;
    }

    public View getTitleBarView() {
        return getTitleBar();
    }

    public PullLayout getPullLayout() {
        // Looked up on every call, so it needs rootView from onCreate.
        return (PullLayout) rootView.findViewById(R.id.page_pull_layout);
    }

    public RefreshHelper getRefreshHelper() {
        return refreshHelper;
    }

    public Object getExtraValue(String name) {
        // Null when the intent has no extras or no extra of that name.
        Bundle extras = getIntent().getExtras();
        return extras == null ? null : extras.get(name);
    }

    /**
     * Runs before a back press goes back in the page or leaves it.
     */
    protected void handleBack() {
    }

    @Override
    public void onBackPressed() {
        // handleBack runs on every back press, whether the page or the activity goes back
        // afterwards.
        handleBack();
        // The page's history is used first. Only when it cannot go back does the back press reach
        // the activity.
        if (hybridWebView != null && hybridWebView.canGoBack()) {
            hybridWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to onWebActionActivityResult together with the current web
        // view.
        onWebActionActivityResult(hybridWebView, requestCode, resultCode, data);
    }

    protected void onNavCustomButtonClicked() {
    }

    protected void onNavCustomButton2Clicked() {
    }

    protected void onNavCustomTextClicked() {
    }

    /**
     * Builds the intent that opens a hybrid page screen with its parameters.
     */
    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context, Class<?> activityClass) {
            intent = new Intent(context, activityClass);
        }

        public IntentBuilder setParams(BaseHybridParams params) {
            // Stored under EXTRA_PARAMS, where onCreate reads it back.
            intent.putExtra(EXTRA_PARAMS, params);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    /**
     * How the page's web view is made: webMode true puts it on the web cache.
     */
    public static class HybridConfig {
        /**
         * Filled from params.cacheEnabled in onCreate.
         */
        public boolean webMode;
    }

    /**
     * The page's parameters as the screen holds them.
     */
    public static class PageContainer {
        private final BaseHybridParams params;

        PageContainer(BaseHybridParams params) {
            this.params = params;
        }

        public HybridParams getHybridParams() {
            // Never returns null. For any other params type it returns a new default HybridParams,
            // and changes made to that object are not kept.
            return params instanceof HybridParams ? (HybridParams) params : new HybridParams();
        }
    }

    /**
     * The views around the page: the strip above it and the placeholder shown instead of it.
     */
    public static class PageViews {
        private final View topView;
        private final View placeholderView;

        /**
         * Built by initViews from the layout's top and placeholder views.
         */
        PageViews(View topView, View placeholderView) {
            this.topView = topView;
            this.placeholderView = placeholderView;
        }

        public View getTopView() {
            return topView;
        }

        public View getPlaceholderView() {
            return placeholderView;
        }
    }

    /**
     * Pull-to-refresh state of the page: the pull layout's.
     */
    public class RefreshHelper {

        /**
         * Both methods look up the pull layout on each call, so they need rootView to be set.
         */
        public boolean isRefreshing() {
            return getPullLayout().isRefreshing();
        }

        public void finishRefresh() {
            getPullLayout().refreshComplete();
        }
    }
}
