/*
 * Builds the JSON the page asks for and returns it through the callback. The base object is the
 * config's nativeData if set, otherwise the parsed h5Data of its plugin model, otherwise an empty
 * object. Device and version fields are then added on top and overwrite any keys of the same name.
 */
package com.syronix.plugin.action;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.baidu.homework.livecommon.util.ScreenUtil;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.action.base.BaseHybridPluginAction;
import com.syronix.log.AppLogger;
import com.syronix.plugin.H5PluginConfig;
import com.syronix.plugin.H5PluginController;
import com.syronix.widget.CacheHybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 前端页面请求native侧提供某些参数或者数据
 * {
 * "action": "requestDataFromNative",
 * }
 */
public class RequestDataFromNativeAction extends BaseHybridPluginAction {

    @Override
    public void onAction(
            H5PluginController controller, CacheHybridWebView webView, String actionName, JSONObject params, HybridWebView.WebActionCallback callback) throws JSONException {
        try {
            H5PluginConfig config = null;

            if (webView.getParent() != null) {
                config = (H5PluginConfig) (((View) webView.getParent())).getTag();
            }

            JSONObject nativeDataJson = null;
            if (config != null) {
                // When present, this object is modified in place, so the device fields stay in
                // config.nativeData after the call.
                nativeDataJson = config.nativeData;
            }

            AppLogger.log("nativeDataJson :" + nativeDataJson);

            JSONObject webviewData = new JSONObject();

            // Example: with no nativeData and h5Data {"a":1}, the reply is that object plus the
            // six device and version fields.
            if (nativeDataJson == null) {
                if (webView.getParent() != null) {
                    config = (H5PluginConfig) (((View) webView.getParent())).getTag();
                }

                if (config != null && config.pluginModel != null && !TextUtils.isEmpty(config.pluginModel.h5Data)) {
                    // Invalid h5Data counts as none, so the page still gets its callback.
                    try {
                        nativeDataJson = new JSONObject(config.pluginModel.h5Data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        nativeDataJson = webviewData;
                    }
                } else {
                    nativeDataJson = webviewData;
                }
            }

            //填充系统信息
            nativeDataJson.put("deviceOs", 1);
            nativeDataJson.put("deviceOsv", Build.VERSION.RELEASE);
            nativeDataJson.put("deviceW", ScreenUtil.getScreenWidth());
            nativeDataJson.put("deviceH", ScreenUtil.getScreenHeight());
            nativeDataJson.put("H5WebPageV", 1.1);
            nativeDataJson.put("H5Version", 1.0);

            AppLogger.log("h5plugin: WebActionHelper.dealRequestDataFromNative data=[" + nativeDataJson + "]");
            // A JSONException from the puts skips this call, so the page gets no reply; an h5Data
            // parse failure above is handled separately by falling back to an empty object.
            callback.call(nativeDataJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
