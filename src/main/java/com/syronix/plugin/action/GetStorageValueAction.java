/*
 * Answers a page's request for a stored value by reading either the controller's in-memory params
 * map or the database cache. It returns the value as a JSON string through the callback. Nothing
 * is sent back when the callback, params or key is missing.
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
 * 获取某个缓存标记类型的Value
 * {
 * "action": "getStorageValue",
 * "saveKey" : "keySave",
 * "saveType" : 2
 * }
 */
public class GetStorageValueAction extends BaseHybridPluginAction {

    @Override
    public void onAction(H5PluginController controller, CacheHybridWebView webView, String actionName, JSONObject params, HybridWebView.WebActionCallback callback) throws JSONException {
        if (callback == null) {
            return;
        }

        if (params == null) {
            return;
        }

        try {
            int saveType = params.optInt("saveType");
            String key = params.optString("saveKey");

            if (TextUtils.isEmpty(key)) {
                return;
            }

            // Without a controller an empty map is used, so saveType 1 then answers null.
            Map<String, String> pluginKVData = null;
            if (controller != null) {
                pluginKVData = controller.getParams();
            }

            if (pluginKVData == null) {
                pluginKVData = new HashMap<>();
            }

            // Starts empty, so an unknown saveType answers with a quoted empty string; only the
            // map lookup can yield null, since the database read defaults to empty.
            String value = "";
            if (saveType == 1) { //取参数中的值
                value = pluginKVData.get(key);
            } else if (saveType == 2) { //从数据库中取值
                value = ConfigDbCache.getInstance().getStringOrDefault(" webBudle", key, "");
            }

            //没有值时回传 null，否则回传带引号的字符串
            callback.call(value == null ? "null" : JSONObject.quote(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
