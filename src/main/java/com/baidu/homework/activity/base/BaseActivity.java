/*
 * Base activity that ties several framework hooks together. On every resume it updates
 * process-wide memory-usage statistics and reposts the shared delayed tasks on a fresh Handler,
 * and on pause it removes them again. Activity results go to a Weibo SSO handler, to
 * per-request-code callbacks, to the Tencent SDK and to registered web actions. Launching and
 * finishing apply slide transitions unless one was already set. Query-parameter helpers read the
 * launching intent's data Uri, and both finish and onDestroy drop keyed objects and cancel network
 * requests tied to this activity.
 */
package com.baidu.homework.activity.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.base.ResultCallback;
import com.baidu.homework.common.net.NetRequestManager;
import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.share.ShareResponseHost;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.syronix.appfactory.R;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.login.LoginManager;
import com.syronix.design.dialog.DesignDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends ZybBaseActivity implements ShareResponseHost {
    /**
     * Running mean of heap usage across every resume of any BaseActivity in the process; being
     * static, it is shared by all instances along with resumeCount and peakMemoryUsage.
     */
    private static float averageMemoryUsage;
    private static int resumeCount;
    private static float peakMemoryUsage;
    public boolean alive;
    protected List<WebAction> webActions = new ArrayList<WebAction>();
    public long animDuration = 300L;
    private SparseArray<Object> keyedObjects = new SparseArray<Object>();
    private int requestCodeLimit = 0x10;
    /**
     * Both maps are keyed by request code; an entry is removed just before it is called, and only
     * while the user is logged in (see onActivityResult).
     */
    private SparseArray<ResultCallback> activityResultCallbacks = new SparseArray<ResultCallback>();// Callback
    private SparseArray<ResultCallback> onceResultCallbacks = new SparseArray<ResultCallback>();// Callback
    private IUiListener uiListener;
    /**
     * Set by every overridePendingTransition call, including the one after startActivityForResult,
     * and cleared on resume; finish adds its default slide only while this is false.
     */
    private boolean transitionPending;
    private ArrayMap<String, String> cachedParams;
    private DesignDialogBuilder designLoadingDialog;
    /**
     * Shared by all instances; onResume binds each task to the resuming activity and reposts it,
     * and onPause removes the queued callbacks.
     */
    private static ArrayList<DelayedTask> pendingTasks;

    @Override
    public DialogBuilder getLoadingDialog() {
        return getDesignLoadingDialog();
    }

    /**
     * Created lazily on first request and reused for the activity's lifetime; getLoadingDialog
     * returns this same builder.
     */
    public DesignDialogBuilder getDesignLoadingDialog() {
        if (designLoadingDialog == null) {
            designLoadingDialog = new DesignDialogBuilder();
        }
        return designLoadingDialog;
    }

    private int lastRequestCode = -1;
    private com.sina.weibo.sdk.auth.sso.SsoHandler shareResponseHandler;
    private Handler handler;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A Handler is created only when tasks exist, because removePendingTasks nulls it on pause
        // and postDelayedTasks does nothing without one.
        final ArrayList<DelayedTask> delayedTasks = pendingTasks;
        if (delayedTasks != null) {
            if (delayedTasks.size() > 0) {
                handler = new Handler();
                for (DelayedTask delayedTask : delayedTasks) {
                    // Each task's back-reference is replaced with a weak reference to the current
                    // activity, so a queued task does not keep an earlier activity alive.
                    delayedTask.activity = new WeakReference<BaseActivity>(this);
                }
                postDelayedTasks();
            }
        }

        Runtime rt = Runtime.getRuntime();
        // Fraction of the maximum heap in use, from 0 to 1; for example, 96 MB used of a 256 MB
        // limit gives 0.375.
        float usage = (rt.totalMemory() - rt.freeMemory()) * 1f / rt.maxMemory();
        if (usage > peakMemoryUsage) {
            peakMemoryUsage = usage;
        }
        // Incremental mean that uses the old count before incrementing it: an average of 0.4 over
        // 2 resumes plus a new usage of 0.7 gives (0.4 × 2 + 0.7) / 3 = 0.5, and resumeCount
        // becomes 3.
        averageMemoryUsage = (averageMemoryUsage * resumeCount + usage) / (++resumeCount);
        transitionPending = false;
    }

    void postDelayedTasks() {
        final ArrayList<DelayedTask> delayedTasks = pendingTasks;
        if (delayedTasks == null || handler == null) {
            return;
        }
        if (delayedTasks.size() > 0) {
            for (DelayedTask delayedTask : delayedTasks) {
                // Remaining delay is the original delay minus the time elapsed since startTime. A
                // 1000 ms task started 400 ms ago is posted after 600 ms; one started 1500 ms ago
                // gets −500 and is posted at once.
                long delayed = delayedTask.delayMillis - (System.currentTimeMillis() - delayedTask.startTime);
                if (delayed > 0) {
                    // Removing first keeps the task from being queued twice when this runs again
                    // before it fires.
                    handler.removeCallbacks(delayedTask.action);
                    handler.postDelayed(delayedTask.action, delayed);
                } else {
                    handler.post(delayedTask.action);
                }
            }
        }
    }

    private void removePendingTasks() {
        final ArrayList<DelayedTask> delayedTasks = pendingTasks;
        if (delayedTasks != null) {
            if (handler != null) {
                if (delayedTasks.size() > 0) {
                    for (DelayedTask delayedTask : delayedTasks) {
                        handler.removeCallbacks(delayedTask.action);
                    }
                }
            }
        }
        // Cleared even when nothing was queued, so postDelayedTasks stays a no-op until onResume
        // creates a new Handler.
        handler = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        alive = false;
        keyedObjects.clear();
        // Cancels network requests tied to this activity; finish does the same, so this can run
        // twice for one activity.
        NetRequestManager.cancelRequests(this);
        if (cachedParams != null) {
            cachedParams.clear();
            cachedParams = null;
        }
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);

        // Records that a transition was chosen, so finish does not replace it with the default
        // slide.
        transitionPending = true;
    }

    @Override
    public void finish() {
        super.finish();
        // The default slide-out is used only when no transition was set since the last onResume;
        // after a launch through startActivityForResult the flag stays set until this activity
        // resumes again.
        if (!transitionPending) {
            overridePendingTransition(R.anim.common_activity_slide_in_left, R.anim.common_activity_slide_out_right);
        }
        keyedObjects.clear();
        NetRequestManager.cancelRequests(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        removePendingTasks();
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException from the framework's back handling is printed instead of
        // propagating, so that press is dropped.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a non-negative integer from the data Uri's query, so the intent must carry a data
     * Uri. "42" gives 42. "-5" fails the digits-only check and "99999999999" overflows int, so
     * both return defValue, as an absent or empty value does.
     */
    public int getIntQueryParam(String name, int defValue) {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String id = uri.getQueryParameter(name);
        if (!TextUtils.isEmpty(id)) {
            if (TextUtils.isDigitsOnly(id)) {
                try {
                    return Integer.parseInt(id);
                } catch (NumberFormatException e) {
                    // Too many digits for an int.
                }
            }
        }

        return defValue;
    }

    /**
     * Returns defValue both when the parameter is absent and when it is present but empty.
     */
    public String getQueryParamOrDefault(String name, String defValue) {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String id = uri.getQueryParameter(name);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }

        return defValue;
    }

    /**
     * Unlike the other helpers, this returns the raw value: an absent parameter gives null and an
     * empty one gives an empty string.
     */
    public String getQueryParam(String name) {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String value = uri.getQueryParameter(name);
        if (!TextUtils.isEmpty(value)) {
        }
        return value;
    }

    public boolean getBooleanQueryParam(String name, boolean defValue) {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Uses Uri.getBooleanQueryParameter: "false" or "0", in any case, gives false, any other
        // value gives true, and a missing parameter gives defValue.
        return uri.getBooleanQueryParameter(name, defValue);
    }

    public void registerWebAction(WebAction action) {
        // Only actions that ask for activity results are kept; any other action is ignored.
        if (action.isNeedOnActiviyResult) {
            webActions.add(action);
        }
    }

    public void setUiListener(IUiListener uiListener) {
        this.uiListener = uiListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Weibo SSO handler receives one result only and is then released, whatever the
        // request code.
        if (shareResponseHandler != null) {
            shareResponseHandler.authorizeCallBack(requestCode, resultCode, data);
            shareResponseHandler = null;
        }
        // Callbacks fire only when the user is logged in; otherwise they stay registered and can
        // fire on a later result with the same request code.
        boolean hasLogined = LoginManager.getInstance().isLogin();
        ResultCallback callback = activityResultCallbacks.get(requestCode);
        if (callback != null && hasLogined) {
            // Removed before invocation, so a callback that registers a new one for the same code
            // does not have it deleted afterwards.
            activityResultCallbacks.remove(requestCode);
            callback.onResult(data);
        }
        ResultCallback onceCallback = onceResultCallbacks.get(requestCode);
        if (onceCallback != null && hasLogined) {
            onceResultCallbacks.remove(requestCode);
            onceCallback.onResult(data);
        }

        // these request codes are handed on to the Tencent SDK
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    /**
     * Hands an activity result to every kept web action (those registered with
     * isNeedOnActiviyResult), with the page's web view.
     */
    protected void onWebActionActivityResult(WebView webView, int requestCode, int resultCode, Intent data) {
        // Iterates over a copy, so an action can register further actions during its callback
        // without a ConcurrentModificationException; webView must be a HybridWebView or the cast
        // fails.
        for (WebAction action : new ArrayList<WebAction>(webActions)) {
            action.onActivityResult(this, (HybridWebView) webView, requestCode, resultCode, data);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setShareResponseHandler(com.sina.weibo.sdk.auth.sso.SsoHandler handler) {
        shareResponseHandler = handler;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        try {
            super.startActivityForResult(intent, requestCode, options);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // A missing target activity is only logged in release builds but rethrown in debug
            // builds, which also skips the transition below.
            if (BaseApplication.isDebug()) {
                throw e;
            }
        }
        // Applied even when a release-build launch failed; this call also sets transitionPending.
        overridePendingTransition(
                R.anim.common_activity_slide_in_right, R.anim.common_activity_slide_out_left);
    }

    public boolean isTransitionEnabled() {
        return true;
    }

    public static class DelayedTask {

        /**
         * Filled in on resume with the activity that will run the task.
         */
        WeakReference<BaseActivity> activity;
        private int id;
        /**
         * startTime and delayMillis together give the remaining delay computed in
         * postDelayedTasks.
         */
        long startTime;
        long delayMillis;
        Runnable action;

        @Override
        public boolean equals(Object o) {
            // Equality depends only on id, so two tasks with the same id are equal whatever their
            // action or timing.
            return (o instanceof DelayedTask) && (id == ((DelayedTask) o).id);
        }
    }

}
