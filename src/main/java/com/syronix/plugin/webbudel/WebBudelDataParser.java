/*
 * Turns a JSON string into an H5PluginData, taking the payload object and an operation type from
 * whichever of three keys is present. Empty input gives an empty result, and malformed JSON throws
 * to the caller.
 */
package com.syronix.plugin.webbudel;

import android.text.TextUtils;

import com.syronix.bridge.AppConfig;
import com.syronix.log.AppLogger;
import com.syronix.log.CrashReporter;
import com.syronix.util.UrlUtils;
import com.syronix.plugin.model.H5PluginData;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBudelDataParser {
    public static H5PluginData parse(String h5Data) throws JSONException {
        if(TextUtils.isEmpty(h5Data)) return new H5PluginData();
        H5PluginData data = new H5PluginData();
        JSONObject json = new JSONObject(h5Data);
        int opType = json.optInt("optype");
        JSONObject webBudelObj = json.optJSONObject("webBudelData");
        // "webBudelData" keeps the given optype, with 0 becoming 1; otherwise "updateWebBudelData"
        // forces 3, and if that is also missing "closeWebBudelData" forces 5. For example,
        // {"webBudelData":{"url":"/a"}} yields opType 1.
        if (webBudelObj != null) {
            if (opType == 0) {
                opType = 1;
            }
        } else {
            webBudelObj = json.optJSONObject("updateWebBudelData");
            opType = 3;
        }
        if (webBudelObj == null) {
            webBudelObj = json.optJSONObject("closeWebBudelData");
            opType = 5;
        }
        try {
            // With none of the three keys present, webBudelObj is null here; the exception is
            // caught below and reported, and data comes back with its defaults.
            String url = webBudelObj.optString("url");
            if (TextUtils.isEmpty(url)) {
                AppLogger.log("H5ParseDataHelper url is empty");
                return new H5PluginData();
            }
            int pid = webBudelObj.optInt("pid");
            // showMutex is read from the top-level object, not from the payload.
            int showMutex = json.optInt("showMutex");
            data.h5Data = h5Data;
            // A relative url such as "/page" is prefixed with the app's base URL.
            data.url = UrlUtils.isAbsoluteUrl(url) ? url : AppConfig.getBaseUrl() + url;
            data.pid = pid;
            data.opType = opType;
            data.showMutex = showMutex;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report(e.toString());
        }
        return data;
    }
}
