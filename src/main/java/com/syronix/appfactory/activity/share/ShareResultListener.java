/*
 * Turns each share outcome into one JSON report. The public listener maps success, failure,
 * per-channel cancel and dialog cancel onto report, which builds the object and passes it to the
 * callback given at construction. onStart and onComplete produce no report.
 */
package com.syronix.appfactory.activity.share;

import com.baidu.homework.base.ResultCallback;
import com.baidu.homework.share.ShareUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the outcome of a share into the JSON object handed back to the page: "result" is
 * "success", "cancel" or "fail", "channel" the channel's number (as in the page's share types).
 */
public class ShareResultListener {

    public final ShareUtils.ShareListener listener = new ShareUtils.ShareListener() {
        @Override
        public void onStart(ShareUtils.ShareChannel shareChannel) {
        }

        @Override
        public void onDialogCancel() {
            // Closing the dialog before a channel is picked yields {"result":"cancel"} with no
            // channel key, because the channel is null.
            report("cancel", null, 0, null);
        }

        @Override
        public void onComplete(ShareUtils.ShareChannel shareChannel) {
        }

        @Override
        public void onCancel(ShareUtils.ShareChannel shareChannel) {
            report("cancel", shareChannel, 0, null);
        }

        @Override
        public void onFailure(ShareUtils.ShareChannel shareChannel, int errorCode, String msg) {
            report("fail", shareChannel, errorCode, msg);
        }

        @Override
        public void onSuccess(ShareUtils.ShareChannel shareChannel) {
            report("success", shareChannel, 0, null);
        }
    };

    private final ResultCallback<JSONObject> callback;

    public ShareResultListener(ResultCallback<JSONObject> callback) {
        this.callback = callback;
    }

    /**
     * Optional keys are added only when they carry a value: channel when it is not null, errorCode
     * when it is not 0, msg when it is not null. For example, onFailure(a channel with ordinal 1,
     * 0, null) sends {"result":"fail","channel":1}.
     */
    private void report(String result, ShareUtils.ShareChannel channel, int errorCode, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            if (channel != null) {
                jsonObject.put("channel", channel.ordinal());
            }
            if (errorCode != 0) {
                jsonObject.put("errorCode", errorCode);
            }
            if (msg != null) {
                jsonObject.put("msg", msg);
            }
        } catch (JSONException e) {
            // A JSONException is only logged; the partly built object is still delivered to the
            // callback.
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onResult(jsonObject);
        }
    }
}
