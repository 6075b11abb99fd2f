/*
 * Saves a key and value sent by the page. saveType 2 writes them into the database cache, and
 * saveType 1 writes them into the controller's params map, where GetStorageValueAction reads them
 * back.
 */
package com.syronix.plugin.action;

import android.text.TextUtils;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.action.base.BaseHybridPluginAction;
import com.syronix.plugin.H5PluginController;
import com.syronix.plugin.webbudel.ConfigDbCache;
import com.syronix.widget.CacheHybridWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 前端页面请求native侧存储某个键值
 * {
 * "action": "setStorageValue",
 * "saveData" : "vaue1",
 * "saveKey" : "keySave",
 * "saveType" : 1 , //1表示使用内存或者成员变量进行存储，2表示存入数据库
 * }
 */
public class StorageAction extends BaseHybridPluginAction {

    @Override
    public void onAction(
            H5PluginController controller, CacheHybridWebView webView, String actionName, JSONObject params, HybridWebView.WebActionCallback callback) throws JSONException {
        try {
            int saveType = params.optInt("saveType");
            String key = params.optString("saveKey");
            String value = params.optString("saveData");

            // An empty key or value is ignored, so this command cannot store or clear an empty
            // string; other saveType values are ignored too.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return;
            }

            if (saveType == 2) {
                ConfigDbCache.getInstance().putString(" webBudle", key, value);
            } else if (saveType == 1) {
                // Without a controller the value goes into this local map and is dropped when the
                // method returns.
                Map<String, String> pluginKVData = new HashMap<>();
                if (controller != null) {
                    pluginKVData = controller.getParams();
                }

                pluginKVData.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
