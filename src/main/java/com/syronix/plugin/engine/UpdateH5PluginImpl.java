/*
 * Sends new data to a page that is already open, found by url and pid in the shared web view map.
 * A page that has not finished loading gets the model stored at the front of its message cache
 * instead. A loaded page receives a JSON message run as script.
 */
package com.syronix.plugin.engine;

import android.text.TextUtils;

import com.syronix.common.logger.LogcatHelper;
import com.syronix.plugin.H5PluginConfig;
import com.syronix.plugin.webbudel.WebBudelLayoutHelper;
import com.syronix.plugin.model.H5PluginData;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateH5PluginImpl extends EngineComponent {
    public UpdateH5PluginImpl(EngineContext context) {
        super(context);
    }

    public void updateData(String url, int pid, H5PluginData model) {
        if (model == null || TextUtils.isEmpty(url)) {
            return;
        }

        H5PluginConfig config = getWebViewMap().get(WebBudelLayoutHelper.buildUrlKey(url, pid));

        if (config != null && !config.loadFinished) {
            LogcatHelper.e("h5plugin: UpdateH5PluginImpl.updateData !webViewHolder.loadFinish");
            // The model goes to the front of the queue, and nothing is sent until loading
            // finishes.
            config.msgCache.addFirst(model);
            return;
        }

        config = getWebViewMap().get(WebBudelLayoutHelper.buildUrlKey(url, pid));

        if (config == null) {
            LogcatHelper.e("h5plugin: UpdateH5PluginImpl.updateData config == null");
            return;
        }

        String payload;
        try {
            JSONObject message = new JSONObject();
            message.put("action_type", "updateData");
            // nextValue accepts any JSON value, so data may be an object, an array or a plain
            // value; text that does not parse drops the update.
            message.put("data", new JSONTokener(model.h5Data).nextValue());
            payload = message.toString();
        } catch (JSONException e) {
            LogcatHelper.e("h5plugin: UpdateH5PluginImpl.updateData invalid data e=" + e.getMessage());
            return;
        }

        config.webView.evaluateJs(payload);
    }
}
