/*
 * Base activity that wraps every content view in a SwapBackLayout for swipe-to-exit, can make the
 * status bar translucent and pad the content below it, and keeps per-page scratch state. Each
 * setContentView overload works in three steps: it first decides on status bar fitting, which also
 * switches the window to translucent. It then installs the wrapped view. Finally it pads and
 * colors the status bar once the content is attached. finish() and onDestroy() clear temporary
 * objects and cancel this activity's network requests, and onDestroy() also releases any web views
 * still reachable.
 */
package com.baidu.homework.activity.base;

import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.baidu.homework.base.DeviceInfo;
import com.baidu.homework.common.net.NetRequestManager;
import com.baidu.homework.common.skin.base.BaseSkinActivity;
import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.utils.StatusBarUtil;
import com.dradenor.lib.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * BaseActivity
 */
public class ZybBaseActivity extends BaseSkinActivity {

    /**
     * 页面额外参数
     */
    private Map<String, Object> extras;

    /**
     * HybridWebView集合，自动在onDestroy()里调用release方法
     */
    protected List<WeakReference<HybridWebView>> webViews;
    /**
     * Integer-keyed scratch objects. They are cleared in both finish() and onDestroy(), so nothing
     * stored here outlives the page.
     */
    private SparseArray<Object> tempObjects = new SparseArray<Object>();
    private SwapBackLayout swapBackLayout;

    private DialogBuilder loadingDialog;

    protected Integer statusBarColor;

    /**
     * Holds the view only weakly, so registering it does not keep it alive. The list is created on
     * first use, and duplicates are not checked.
     */
    public void addWebView(HybridWebView webView) {
        if (webViews == null) {
            webViews = new LinkedList<WeakReference<HybridWebView>>();
        }
        webViews.add(new WeakReference<HybridWebView>(webView));
    }

    public void putData(String key, Object value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }

    public Object getData(String key) {
        if (extras != null) {
            return extras.get(key);
        } else {
            return null;
        }
    }

    /**
     * Created on the first call and reused afterwards, so every caller shares one DialogBuilder.
     */
    public DialogBuilder getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new DialogBuilder();
        }
        return loadingDialog;
    }

    /**
     * 放置临时Object，退出页面时，自动消除
     */
    public void putObject(int key, Object obj) {
        tempObjects.put(key, obj);
    }

    /**
     * 移除临时Object
     *
     * @return 之前是否有存储
     */
    public boolean removeObject(int key) {
        // A key mapped to null counts as absent, so storing null and then removing it returns
        // false.
        boolean exist = tempObjects.get(key) != null;
        tempObjects.remove(key);
        return exist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutId) {
        // Must run before the view is installed: besides answering, it switches the window to a
        // translucent status bar.
        boolean doFit = needsStatusBarFit();
        super.setContentView(wrapContent(View.inflate(this, layoutId, null)));
        if (doFit) {
            // Runs after installation because it looks up the first child of the content frame,
            // which is the wrapper just set.
            applyStatusBarPadding();
        }
    }

    @Override
    public void setContentView(View view) {
        boolean doFit = needsStatusBarFit();
        super.setContentView(wrapContent(view));
        if (doFit) {
            applyStatusBarPadding();
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        boolean doFit = needsStatusBarFit();
        // The caller's layout params apply to the wrapper, while the original view fills the
        // wrapper with MATCH_PARENT.
        super.setContentView(wrapContent(view), params);
        if (doFit) {
            applyStatusBarPadding();
        }
    }

    private View wrapContent(View view) {
        // A view that already is a SwapBackLayout is used as is rather than nested inside a second
        // one.
        if (view instanceof SwapBackLayout) {
            swapBackLayout = (SwapBackLayout) view;
        } else {
            swapBackLayout = new SwapBackLayout(view.getContext());
            swapBackLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Only the first child gets the default page background, and only when it has none, so an
        // explicit background is kept.
        if (swapBackLayout.getChildCount() > 0) {
            View child = swapBackLayout.getChildAt(0);
            if (child != null && child.getBackground() == null) {
                child.setBackgroundResource(R.color.common_activity_background);
            }
        }
        return swapBackLayout;
    }

    public SwapBackLayout getSwapBackLayout() {
        return swapBackLayout;
    }

    /**
     * 设置是否支持左滑退出
     */
    public void setSwipeEnabled(boolean enabled) {
        if (swapBackLayout != null) {
            swapBackLayout.setEnabled(enabled);
        }
    }

    protected boolean needsStatusBarFit() {
        // All three must hold: API 19 or newer, immersion enabled for the device, and this page
        // opting in through isStatusBarAdaptable().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DeviceInfo.isStatusBarImmersionEnabled() &&
                isStatusBarAdaptable()) {
            StatusBarUtil.setTranslucentStatus(this);
            return true;
        }
        return false;
    }

    protected void applyStatusBarPadding() {
        // 全屏后无资源适配
        if (!isFullScreen()) {
            StatusBarUtil.initStatusBar(this);
            ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
            View child = rootView.getChildAt(0);
            if (child != null) {
                // fitsSystemWindows makes the content leave room for the translucent status bar.
                child.setFitsSystemWindows(true);
            }

            Integer finalColor = getStatusBarColor();
            if (finalColor != null) {
                if (isStatusBarDarkMode()) {
                    // If the icon mode cannot be set, the color is forced to 0 and stored. Later
                    // getStatusBarColor() calls then return 0 rather than the default.
                    if (!StatusBarUtil.setStatusBarDarkMode(this)) {
                        finalColor = 0;
                        statusBarColor = finalColor;
                    }
                } else {
                    if (!StatusBarUtil.setStatusBarLightMode(this)) {
                        finalColor = 0;
                        statusBarColor = finalColor;
                    }
                }
                StatusBarUtil.setStatusBarColor(this,
                        finalColor);
            }
        }
    }

    public final Integer getStatusBarColor() {
        if (statusBarColor == null) {
            return getDefaultStatusBarColor();
        }
        return statusBarColor;
    }

    protected Integer getDefaultStatusBarColor() {
        return getResources().getColor(R.color.status_bar_default);
    }

    // 当前页面是否全屏
    public boolean isFullScreen() {
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing again here covers destruction without finish(), such as the system destroying
        // the activity.
        tempObjects.clear();
        NetRequestManager.cancelAll(this);
        if (webViews != null) {
            for (int i = 0; i < webViews.size(); i++) {
                // A reference whose web view was already collected yields null and is skipped.
                HybridWebView webView = webViews.get(i).get();
                if (webView != null) {
                    webView.release();
                }
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
        tempObjects.clear();
        NetRequestManager.cancelAll(this);
    }

    /**
     * Subclasses override these two hooks. By default every page asks for dark status bar icons
     * and for status bar fitting.
     */
    public boolean isStatusBarDarkMode() {
        return true;
    }

    /**
     * 是否状态栏适配
     */
    public boolean isStatusBarAdaptable() {
        return true;
    }

}
