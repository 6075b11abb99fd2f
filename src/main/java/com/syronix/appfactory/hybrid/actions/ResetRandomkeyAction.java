/*
 * Resets the anti-spam state and refreshes the random key on a background thread, then initialises
 * AntiSpam again; the page gets no reply.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.net.core.AntiSpam;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.crypto.RandomKeyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5方法：重置Random_key
 */
public class ResetRandomkeyAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject args, HybridWebView.WebActionCallback callback) throws JSONException {
        // Runs off the calling thread, so onAction returns before the reset is done.
        new Thread("resetRandomkey") {
            @Override
            public void run() {
                super.run();
                // A NoClassDefFoundError from either call is swallowed, and AntiSpam.init still
                // runs after it.
                try {
                    AntiSpam.reset();
                    RandomKeyManager.getInstance().refresh();
                } catch (NoClassDefFoundError e) {
                }
                AntiSpam.init();
            }
        }.start();
    }

}
