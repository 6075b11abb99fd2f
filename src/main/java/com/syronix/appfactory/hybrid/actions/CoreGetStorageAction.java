/*
 * Reads a stored string for the page and returns it as {"data": ...}. A saveType of "1" reads
 * through StorageHelper's file store and "2" through its shared-preference store, the same pairs
 * CoreStorageAction writes; any other type replies with an empty string.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.StorageHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common方法：获取存储
 */
public class CoreGetStorageAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject args, HybridWebView.WebActionCallback callback) throws JSONException {
        // Without a callback there is nowhere to send the value, so nothing is read.
        if (callback == null) {
            return;
        }

        if (args == null) {
            return;
        }

        try {
            String saveKey = args.optString("saveKey");
            // An absent or empty saveKey ends the call with no reply at all, unlike an unknown
            // saveType, which still replies.
            if (TextUtils.isEmpty(saveKey)) {
                return;
            }
            String saveType = args.optString("saveType");
            String data = "";
            if (TextUtils.equals(saveType, "1")) {
                data = StorageHelper.getFile(saveKey);
            } else if (TextUtils.equals(saveType, "2")) {
                data = StorageHelper.getSharePreference(saveKey);
            }

            // A null or empty read becomes "", so the page always gets a string in "data".
            if (TextUtils.isEmpty(data)) {
                data = "";
            }

            JSONObject json = new JSONObject();
            json.put("data", data);
            callback.call(json);
        } catch (Exception e) {
            // Any exception during the read or the reply is only logged, and the page then gets no
            // reply.
            e.printStackTrace();
        }


    }
}
