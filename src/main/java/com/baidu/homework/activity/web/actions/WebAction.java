/*
 * Base class for native actions called from web pages, with two onAction entry points that forward
 * to each other, a no-op activity-result hook, and a shared counter for request codes.
 */
package com.baidu.homework.activity.web.actions;

import android.app.Activity;
import android.content.Intent;

import com.baidu.homework.common.ui.widget.HybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A native action a web page calls by name. Subclasses override one of the two onAction forms;
 * the web view always calls the WebActionCallback form, which hands on to the ReturnCallback form
 * when a subclass overrides that one.
 */
public abstract class WebAction {

    private static final AtomicInteger requestCodes = new AtomicInteger(0x5000);

    /**
     * True keeps the action in BaseActivity.registerWebAction so activity results reach it.
     */
    public boolean isNeedOnActiviyResult;

    public void onAction(Activity activity, JSONObject params, HybridWebView.WebActionCallback callback) throws JSONException {
        onAction(activity, params, (HybridWebView.ReturnCallback) callback);
    }

    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        // Forwards back only when a subclass overrides the WebActionCallback form; with neither
        // form overridden the chain ends here doing nothing.
        if (callback instanceof HybridWebView.WebActionCallback && overridesWebActionCallbackForm()) {
            onAction(activity, params, (HybridWebView.WebActionCallback) callback);
        }
    }

    private boolean overridesWebActionCallbackForm() {
        try {
            // getMethod finds the public method wherever it is declared in the hierarchy, so its
            // declaring class is WebAction only when no subclass overrides it.
            return getClass().getMethod("onAction", Activity.class, JSONObject.class,
                    HybridWebView.WebActionCallback.class).getDeclaringClass() != WebAction.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public void onActivityResult(Activity activity, HybridWebView webView, int requestCode, int resultCode, Intent data) {
    }

    /**
     * A request code no other caller of this method gets.
     */
    protected static int generateRequestCode() {
        // Atomic counter shared by all actions: the first code is 0x5001, and codes stay distinct
        // across threads.
        return requestCodes.incrementAndGet();
    }
}
