/*
 * Bridges the share SDK's listener to a page callback, for the choice of channel only. The
 * listener's onStart receives the picked channel and calls onChannelSelected, which builds
 * {"channel": ordinal} and hands it to the callback given at construction.
 */
package com.syronix.appfactory.activity.share;

import com.baidu.homework.base.ResultCallback;
import com.baidu.homework.share.ShareUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the channel the user picked in the share dialog to the page, as {"channel": number}
 * (the number as in the page's share types).
 */
public class ShareChannelSelectHandler {

    /**
     * Pass this listener to the share dialog. All outcome callbacks below are empty, so this
     * handler tells the page nothing about success, failure or cancel.
     */
    public final ShareUtils.ShareListener channelListener = new ShareUtils.ShareListener() {
        @Override
        public void onStart(ShareUtils.ShareChannel shareChannel) {
            onChannelSelected(shareChannel);
        }

        @Override
        public void onDialogCancel() {
        }

        @Override
        public void onComplete(ShareUtils.ShareChannel shareChannel) {
        }

        @Override
        public void onCancel(ShareUtils.ShareChannel shareChannel) {
        }

        @Override
        public void onFailure(ShareUtils.ShareChannel shareChannel, int errorCode, String msg) {
        }

        @Override
        public void onSuccess(ShareUtils.ShareChannel shareChannel) {
        }
    };

    private final ResultCallback<JSONObject> callback;

    public ShareChannelSelectHandler(ResultCallback<JSONObject> callback) {
        this.callback = callback;
    }

    public void onChannelSelected(ShareUtils.ShareChannel channel) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The number sent is the enum ordinal, so it follows the declaration order of
            // ShareUtils.ShareChannel; for example, the third constant is sent as 2. A
            // JSONException is only logged, and the object then goes out without the key.
            jsonObject.put("channel", channel.ordinal());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With a null callback, a selection does nothing.
        if (callback != null) {
            callback.onResult(jsonObject);
        }
    }
}
