/*
 * Builds a vertical layout with a title bar above an inflated content layout. initContentView then
 * reads the page info from the arguments and configures the web view. It wraps the view's client
 * so load events reach the PageStateCallback, registers actions and loads the url. When the
 * arguments hold no info, createHybridInfo supplies it. Subclasses change the layout, web view,
 * callback and info by overriding hooks that run in this fixed order.
 */
package com.syronix.page.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syronix.appfactory.R;
import com.syronix.common.web.WebView;
import com.syronix.design.title.CommonTitleBar;
import com.syronix.page.callback.PageStateCallback;
import com.syronix.page.client.HybridWebViewClient;
import com.syronix.page.config.BaseWebConfigurator;
import com.syronix.page.model.PageUrlBuilder;
import com.syronix.page.params.HybridParams;
import com.syronix.widget.CacheHybridWebView;

import java.io.Serializable;

/**
 * A fragment that shows one hybrid page (argument "hybridInfo", a PageUrlBuilder) under a title
 * bar (shown when the info is HybridParams with showTitleBar).
 */
public class BaseHybridFragment extends Fragment {

    /**
     * The LinearLayout built in onCreateView. It is set before initContentView, so
     * createHybridWebView can find the web view in it.
     */
    protected View rootView;
    private CommonTitleBar titleBar;
    private CacheHybridWebView hybridWebView;
    /**
     * Set in initContentView from the arguments or from createHybridInfo, so it is non-null once
     * the view is created.
     */
    private PageUrlBuilder hybridInfo;
    private PageStateCallback pageStateCallback;
    private boolean loadingEnabled = true;

    /**
     * Always creates a plain BaseHybridFragment, never a subclass.
     */
    public static BaseHybridFragment newInstance(PageUrlBuilder hybridInfo) {
        BaseHybridFragment fragment = new BaseHybridFragment();
        Bundle args = new Bundle();
        // Stored under "hybridInfo", the key initContentView reads.
        args.putSerializable("hybridInfo", hybridInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        titleBar = new CommonTitleBar(getContext());
        layout.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the content all the space left below the title bar.
        layout.addView(inflater.inflate(getLayoutId(), layout, false),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Must be set before initContentView, which looks views up in it.
        rootView = layout;
        initContentView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * Reads the page info, sets up the web view, registers the page's actions and loads the page.
     */
    protected void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Serializable info = getArguments() != null ? getArguments().getSerializable("hybridInfo") : null;
        // Missing arguments, a missing key or a value that is not a PageUrlBuilder all fall back
        // to createHybridInfo.
        hybridInfo = info instanceof PageUrlBuilder ? (PageUrlBuilder) info : createHybridInfo();
        // A plain PageUrlBuilder hides the title bar; only HybridParams with showTitleBar shows
        // it.
        boolean showTitleBar = hybridInfo instanceof HybridParams && ((HybridParams) hybridInfo).showTitleBar;
        titleBar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);

        hybridWebView = createHybridWebView();
        // The base configurator is always used here, with null params when the info is not
        // HybridParams.
        new BaseWebConfigurator().configure(getActivity(), hybridWebView,
                hybridInfo instanceof HybridParams ? (HybridParams) hybridInfo : null);
        // Created before the client below, whose overrides call it on every page start and finish.
        pageStateCallback = createPageStateCallback();
        hybridWebView.setWebViewClient(new HybridWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // super runs first, so the cache client handles the event before the callback sees
                // it.
                super.onPageStarted(view, url, favicon);
                pageStateCallback.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageStateCallback.onPageFinished(view, url);
            }
        });
        registerActions();
        // A null or empty url loads nothing.
        if (hybridInfo.url != null && hybridInfo.url.length() > 0) {
            hybridWebView.loadUrl(hybridInfo.url);
        }
    }

    protected int getLayoutId() {
        return R.layout.page_hybrid_fragment;
    }

    protected CacheHybridWebView createHybridWebView() {
        // Expects the layout from getLayoutId to contain a CacheHybridWebView with id hybrid_web.
        return (CacheHybridWebView) rootView.findViewById(R.id.hybrid_web);
    }

    protected PageStateCallback createPageStateCallback() {
        return new PageStateCallback();
    }

    protected PageUrlBuilder createHybridInfo() {
        return new PageUrlBuilder();
    }

    /**
     * Registers actions on this page's web view only; the registry's actions need none.
     */
    protected void registerActions() {
    }

    protected void onNavCustomBtnClick() {
    }

    protected void onNavCustomBtn2Click() {
    }

    protected void onNavCustomTextClick() {
    }

    public PageUrlBuilder getHybridInfo() {
        return hybridInfo;
    }

    public CacheHybridWebView getHybridWebView() {
        return hybridWebView;
    }

    /**
     * Sends events to the page (dispatchEvent(event, data)).
     */
    public CacheHybridWebView getEventDispatcher() {
        // Returns the same object as getHybridWebView.
        return hybridWebView;
    }

    public CommonTitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * False: the page shows its own loading state, this fragment shows none.
     */
    public void setLoadingEnabled(boolean enabled) {
        loadingEnabled = enabled;
    }
}
