/*
 * Hosts a cached hybrid web page with pull-to-refresh and a loading spinner whose visibility
 * depends on the page's loadingMode. initContentView sets up the refresh layout and RefreshHandler
 * first, then the spinner. The page-state callback shows the spinner when a page starts and hides
 * it when the page finishes. A pull sends "pullRefresh" to the page and arms a 15 s timeout; a
 * page finish ends the refresh and cancels that timeout, while the timeout shows a toast and ends
 * it. Lifecycle changes and title-bar button clicks are forwarded to the page as named events
 * through sendEvent.
 */
package com.syronix.kid.index;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.web.ZybWebParams;
import com.syronix.appfactory.widget.HybridRefreshHeader;
import com.syronix.common.web.WebView;
import com.syronix.design.spin.SpinViewConfig;
import com.syronix.design.spin.LoadingSpinView;
import com.syronix.kid.common.widget.KidCacheHybridWebView;
import com.syronix.kid.common.widget.KidPtrFrameLayout;
import com.syronix.page.callback.PageStateCallback;
import com.syronix.page.model.PageUrlBuilder;
import com.syronix.page.fragment.BaseCacheHybridFragment;
import com.syronix.widget.CacheHybridWebView;
import com.dradenor.doraemon.tracker.action.ZybTrackerAction;
import com.dradenor.doraemon.tracker.action.ZybTrackerStatisticsAction;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Relies on the base class to inflate rootView from getLayoutId() before createHybridWebView and
 * initContentView look views up in it.
 */
public class ZybWebFragment extends BaseCacheHybridFragment {
    private KidPtrFrameLayout refreshLayout;
    /**
     * In "auto" mode, a URL containing this suffix skips both showing and hiding the spinner, so a
     * locally cached page loads without it.
     */
    private static final String HOT_PAGE_LOCAL_PATH = "-hycache.html";
    private RefreshHandler refreshHandler;
    /**
     * Starts true and is overwritten in initPullRefresh only when the builder is a ZybWebParams.
     * Besides the refresh layout's initial state, it also gates the over-scroll listener that
     * re-enables pulling.
     */
    private boolean refreshEnabled = true;
    /**
     * Created once by initLoadingView. handlePageFinished posts on it without a null check, so it
     * must exist before any page finishes loading.
     */
    private LoadingSpinView loadingView;

    /**
     * The builder travels in the arguments under "hybridInfo", so it must survive Bundle
     * serialization.
     */
    public static ZybWebFragment newInstance(PageUrlBuilder hybridInfo) {
        ZybWebFragment fragment = new ZybWebFragment();
        Bundle args = new Bundle();
        args.putSerializable("hybridInfo", hybridInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CacheHybridWebView createHybridWebView() {
        // The view is taken from the inflated layout rather than constructed, so hybrid_layout
        // must contain R.id.hybrid_web.
        CacheHybridWebView hybridWebView = (CacheHybridWebView) rootView.findViewById(R.id.hybrid_web);
        hybridWebView.getWebView().setVerticalScrollBarEnabled(false);
        return hybridWebView;
    }

    @Override
    protected PageStateCallback createPageStateCallback() {
        return new PageStateCallback() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                handlePageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                handlePageFinished(view, url);
                // Ends a refresh in progress and drops its pending timeout message.
                finishRefresh();
            }
        };
    }

    protected void handlePageStarted(WebView view, String url, Bitmap favicon) {
        // "show" always shows the spinner at page start; the equals calls require loadingMode to
        // be non-null.
        if (getHybridInfo().loadingMode.equals("show")) {
            showLoading();
        }

        // For example, in "auto" mode a URL ending in "index-hycache.html" shows nothing, while
        // any URL without the suffix shows the spinner.
        if (getHybridInfo().loadingMode.equals("auto") && !url.contains(HOT_PAGE_LOCAL_PATH)) {
            showLoading();
        }
    }

    protected void handlePageFinished(WebView view, String url) {
        // Only "auto" mode hides on finish directly, using the same URL test as handlePageStarted.
        if (getHybridInfo().loadingMode.equals("auto") && !url.contains(HOT_PAGE_LOCAL_PATH)) {
            hideLoading();
        }

        // A fallback that dismisses the spinner 5000 ms after every page finish in any mode, which
        // is the only path that hides it in "show" mode; each finish queues its own runnable.
        loadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 5000);
    }

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initContentView(inflater, container, savedInstanceState);
        // Pull-refresh setup runs before the spinner is created, and both run after super so that
        // rootView and the hybrid web view exist.
        initPullRefresh();
        setLoadingEnabled(false);
        getTitleBar().setBackgroundColor(getResources().getColor(R.color.kid_color));
        getTitleBar().getLineView().setVisibility(View.GONE);
        initLoadingView();
    }

    private void initLoadingView(){
        // The null check keeps a repeated call from attaching a second spinner to the container.
        if(loadingView==null){
            SpinViewConfig loadingHolder = new SpinViewConfig(getContext());
            // The spinner is attached inside R.id.container_fl; its background is set to white
            // only after create has built the config's views.
            loadingView= LoadingSpinView.create((ViewGroup) rootView.findViewById(R.id.container_fl),loadingHolder);
            loadingHolder.backgroundView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    public void showLoading(){
        if(loadingView!=null){
            loadingView.showLoading();
        }
    }

    public void hideLoading(){
        if(loadingView!=null){
            loadingView.dismiss();
        }
    }

    private void initPullRefresh() {
        // Only ZybWebParams carries hybridRefresh; other builders keep the default of true.
        // The instanceof check already excludes null.
        if (getHybridInfo() != null && getHybridInfo() instanceof ZybWebParams) {
            refreshEnabled = ((ZybWebParams) getHybridInfo()).hybridRefresh;
        }

        // The refresh layout id comes from a different R class than this module's layout ids, and
        // the view must be a KidPtrFrameLayout for the cast to work.
        refreshLayout = (KidPtrFrameLayout) rootView.findViewById(com.dradenor.doraemon.R.id.webview_root_layout);
        // Both the library flag and the view's enabled state follow refreshEnabled; the
        // over-scroll listener below later toggles only the enabled state.
        refreshLayout.setRefreshEnable(refreshEnabled);
        refreshHandler = new RefreshHandler();

        refreshLayout.setEnabled(refreshEnabled);
        // Keeps the header shown until refreshComplete is called from finishRefresh.
        refreshLayout.setKeepHeaderWhenRefresh(true);

        HybridRefreshHeader pullRefreshHeader = new HybridRefreshHeader(getActivity());
        refreshLayout.addPtrUIHandler(pullRefreshHeader);
        pullRefreshHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setHeaderView(pullRefreshHeader);

        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The page is told to reload. The previous timeout is removed before a new 15000
                // ms one is queued, so repeated pulls restart the timer instead of stacking
                // toasts.
                getEventDispatcher().dispatchEvent("pullRefresh", "");
                refreshHandler.removeMessages(RefreshHandler.VALID_FINISH_REFRESH);
                refreshHandler.sendEmptyMessageDelayed(RefreshHandler.VALID_FINISH_REFRESH, 15000);// 在指定时间内未收到finish proxy
            }
        });

        // Over-scroll tracking is attached only if the base class's web view is a
        // KidCacheHybridWebView; any other subtype fails this cast.
        KidCacheHybridWebView hybridWebView = (KidCacheHybridWebView) getHybridWebView();
        if (hybridWebView != null) {
            hybridWebView.setHybridWebviewCallback(new KidCacheHybridWebView.OverScrollListener() {
                @Override
                public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View mWebView) {
                    // Pulling is allowed only while the page sits at its top: scrollY 0 enables
                    // the layout and any other offset disables it. When refreshEnabled is false,
                    // the listener leaves the layout disabled.
                    if (refreshEnabled) {
                        if (scrollY == 0) {
                            refreshLayout.setEnabled(true);
                        } else {
                            refreshLayout.setEnabled(false);
                        }
                    }

                }
            });
        }
    }

    @Override
    protected PageUrlBuilder createHybridInfo() {
        // Returning ZybWebParams means the instanceof test in initPullRefresh passes for the
        // default builder, so hybridRefresh decides whether refresh is on.
        return new ZybWebParams();
    }

    /**
     * Runs after every page finish but acts only while a refresh is in progress. The timeout
     * message is removed inside the branch, so a call when no refresh is in progress leaves any
     * pending message untouched.
     */
    public void finishRefresh() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
            refreshHandler.removeMessages(RefreshHandler.VALID_FINISH_REFRESH);
        }
    }

    /**
     * Reached when no page finish arrived within 15000 ms of a pull; it tells the user and then
     * collapses the header.
     */
    private void showRefreshTimeout() {
        Toast.makeText(getActivity(), getString(R.string.pull_refresh_time_out_toast), Toast.LENGTH_LONG).show();
        finishRefresh();
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that calls initPullRefresh. FRESH_DELAY completes the refresh silently, while
     * VALID_FINISH_REFRESH goes through the timeout toast first.
     */
    class RefreshHandler extends Handler {
        public static final int FRESH_DELAY = 0;
        public static final int VALID_FINISH_REFRESH = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FRESH_DELAY:
                    finishRefresh();
                    break;
                case VALID_FINISH_REFRESH:
                    showRefreshTimeout();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming the fragment sends "onPageActive" to the page, mirroring "onPagePause" in
        // onPause.
        notifyPageActive();
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyPagePause();
    }

    public void notifyPageActive() {
        CacheHybridWebView webView = getHybridWebView();
        if (webView != null) {
            webView.sendEvent("onPageActive", "");
        }
    }

    public void notifyPagePause() {
        CacheHybridWebView webView = getHybridWebView();
        if (webView != null) {
            webView.sendEvent("onPagePause", "");
        }
    }

    @Override
    protected void onNavCustomBtnClick() {
        super.onNavCustomBtnClick();
        // The click is handled by super first and then forwarded to the page as "onNavCustomBtn";
        // the next two handlers repeat this pattern with their own event names.
        CacheHybridWebView webView = getHybridWebView();
        if (webView != null) {
            webView.sendEvent("onNavCustomBtn", "");
        }
    }

    @Override
    protected void onNavCustomBtn2Click() {
        super.onNavCustomBtn2Click();
        CacheHybridWebView webView = getHybridWebView();
        if (webView != null) {
            webView.sendEvent("onNavCustomBtn2", "");
        }
    }

    @Override
    protected void onNavCustomTextClick() {
        super.onNavCustomTextClick();
        CacheHybridWebView webView = getHybridWebView();
        if (webView != null) {
            webView.sendEvent("onNavCustomText", "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshHandler != null) {
            // A pull's pending timeout would otherwise run after the fragment is gone.
            refreshHandler.removeMessages(RefreshHandler.VALID_FINISH_REFRESH);
        }
        // The destroy event is sent after super.onDestroy, so the page gets it only if the base
        // class still returns a web view at that point.
        CacheHybridWebView webView = getHybridWebView();
        if (webView != null) {
            webView.sendEvent("onPageDestroy", "");
        }
    }

    @Override
    protected void registerActions() {
        super.registerActions();
        // Unlike the event senders, this does no null check, so the base class must have created
        // the web view before it calls registerActions.
        CacheHybridWebView webView = getHybridWebView();
        // The page can invoke these two tracker actions by the names registered here.
        webView.addAction("zybTrackerData", new ZybTrackerAction());
        webView.addAction("zybTrackerStatisticsAction", new ZybTrackerStatisticsAction());
    }

    @Override
    protected int getLayoutId() {
        // This layout must provide hybrid_web, container_fl and webview_root_layout for the
        // lookups above.
        return R.layout.hybrid_layout;
    }
}
