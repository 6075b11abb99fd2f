/*
 * Runs a web action named in an intent's "url" extra, on the IntentService worker thread.
 * onHandleIntent cuts the action name out of the URL. createAction then builds the action, first
 * by reflection from a class name that resolveClassName looks up in two action managers, and
 * otherwise through the bridge's own lookup. Any "data" query parameter is parsed as JSON and
 * passed to the action's onAction, with no activity and no web view.
 */
package com.syronix.test;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.action.HybridCoreActionManager;
import com.syronix.action.HybridCorebusActionManager;
import com.syronix.bridge.BridgeManager;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONException;
import org.json.JSONObject;

//Action测试服务
public class ActionCmdIntentService extends IntentService {

    /**
     * The name given to the superclass becomes the name of the worker thread.
     */
    public ActionCmdIntentService() {
        super(ActionCmdIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) return;
        String url = intent.getStringExtra("url");
        // When getStringExtra yields null, the extras bundle is read directly as a second try.
        if(url == null && intent.getExtras() != null) {
            url = intent.getExtras().getString("url", null);
        }
        // Without a URL no action runs, and the missing value is only printed.
        if(url == null) {
            System.out.println("xxxxxxxxxxxxxxxx    url is null");
            return;
        }
        // The action name is the text after the first 14 characters, up to the first '?' if any.
        // For example, a 14-character prefix followed by "share?data={}" yields "share".
        String actionPath = url.substring(Math.min(14, url.length()));
        int i = actionPath.indexOf("?");
        String actName = i >= 0 ? actionPath.substring(0, i) : actionPath;

        WebAction act = createAction(actName);
        if(act != null) {
            // The text after '?' is decoded as UTF-8. With no '?', the empty string gives an empty
            // list, so paramData stays an empty JSON object.
            List<NameValuePair> nameValuePairList = URLEncodedUtils.parse(i >= 0 ? actionPath.substring(i + 1) : "", Charset.forName("UTF-8"));
            JSONObject paramData = new JSONObject();
            Iterator<NameValuePair> iterator = nameValuePairList.iterator();
            while(iterator.hasNext()) {
                NameValuePair next = iterator.next();
                // If "data" appears more than once, the last value that parses wins. Invalid JSON
                // keeps the previous value.
                if(next.getName().equals("data")) {
                    try {
                        paramData = new JSONObject(next.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // The activity and web view arguments are null here, so only actions that can run
                // without them succeed.
                act.onAction(null, paramData, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new instance of the class mapped to the name, flagged when that class itself
     * declares onActivityResult. If no class name maps, or instantiation fails, it asks the bridge
     * for the action. It returns null only when that lookup throws.
     */
    private WebAction createAction(String actionName) {
        try {
            String actionClassName = resolveClassName(actionName);
            if (!TextUtils.isEmpty(actionClassName)) {
                try {
                    Class<?> cls = Class.forName(actionClassName);
                    WebAction action = (WebAction) cls.newInstance();
                    try {
                        // actions declaring onActivityResult want activity results delivered
                        cls.getDeclaredMethod("onActivityResult", Activity.class, HybridWebView.class,
                                int.class, int.class, Intent.class);
                        action.isNeedOnActiviyResult = true;
                    } catch (Exception e) {
                        //ignore
                    }
                    return action;
                } catch (Exception e) {
                    //ignore
                }
            }
            // Reached when no class name resolved or the reflection above failed.
            return BridgeManager.getInstance().getBridge().findAction(actionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The core manager's mapping takes priority. The bus manager is asked only when the core one
     * returns an empty or null name.
     */
    private String resolveClassName(String action) {
        String className = HybridCoreActionManager.getActionClassName(action);
        if (!TextUtils.isEmpty(className)) {
            return className;
        }
        return HybridCorebusActionManager.getActionClassName(action);
    }

}
