/*
 * Writes saveData under saveKey through StorageHelper, to a file for saveType "1" or to shared
 * preferences for "2"; CoreGetStorageAction reads the value back with the same type and key, and
 * no reply is ever sent.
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
 * Common方法：存储
 */
public class CoreStorageAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject args, HybridWebView.WebActionCallback callback) throws JSONException {
        if (args == null) {
            return;
        }

        // optString gives "" for any missing field, so a missing key or missing data is passed on
        // as an empty string; any other saveType stores nothing.
        String saveType = args.optString("saveType");
        String saveKey = args.optString("saveKey");
        String saveData = args.optString("saveData");
        if (TextUtils.equals(saveType, "1")) {
            StorageHelper.saveFile(saveKey, saveData);
        } else if (TextUtils.equals(saveType, "2")) {
            StorageHelper.saveSharePreference(saveKey, saveData);
        }

    }
}
