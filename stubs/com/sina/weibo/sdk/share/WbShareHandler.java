// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.share.WbShareHandler (the SDK is not on Maven
// Central). shareMessage sends the text and image path to Weibo's share screen; Weibo answers by
// starting the sharing activity again with the result code in "_weibo_resp_errcode" (0 success,
// 1 cancel, 2 failure), which the activity hands to doResultIntent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    public static final String WEIBO_SHARE_ACTIVITY = "com.sina.weibo.composerinde.ComposerDispatchActivity";
    public static final String KEY_RESP_ERRCODE = "_weibo_resp_errcode";

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        // Always true here; the SDK reports whether registration succeeded.
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        // clientOnly is ignored, and nothing happens without the app; the SDK, given false, shares
        // through the web instead.
        if (!WbSdk.isWbInstall(activity)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(WbSdk.WEIBO_PACKAGE, WEIBO_SHARE_ACTIVITY);
        intent.putExtra("_weibo_caller", activity.getPackageName());
        if (message.textObject != null) {
            intent.putExtra("_weibo_message_text", message.textObject.text);
        }
        if (message.imageObject != null) {
            intent.putExtra("_weibo_message_image", message.imageObject.imagePath);
        }
        activity.startActivity(intent);
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || callback == null || !data.hasExtra(KEY_RESP_ERRCODE)) {
            return;
        }
        switch (data.getIntExtra(KEY_RESP_ERRCODE, -1)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
