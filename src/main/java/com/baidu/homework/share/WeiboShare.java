/*
 * Runs one Weibo share at a time and routes the client's reply back to its caller. share checks
 * that the client is installed, builds the message and parks the instance in the static
 * pendingShare before sending. handleResultIntent takes and clears that slot, then lets the SDK
 * parse the intent into one of three Result statuses, which go to the stored callback. The static
 * slot is the only link between the two calls, so a newer share replaces an older one that is
 * still waiting.
 */
package com.baidu.homework.share;

import android.app.Activity;
import android.content.Intent;

import com.baidu.homework.base.ResultCallback;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.File;

/**
 * Shares a text with an optional image through the Weibo client. Weibo answers by starting the
 * sharing activity again; that activity passes the intent to handleResultIntent, which reports to
 * the share started last.
 */
public class WeiboShare {

    public static class Result {

        public enum Status {
            SUCCESS,
            CANCEL,
            FAIL
        }

        private final Status status;
        private final String message;

        Result(Status status, String message) {
            this.status = status;
            this.message = message;
        }

        public Status getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Set just before shareMessage and cleared on the first reply, so each share reports at most
     * once; null means nothing is waiting.
     */
    private static WeiboShare pendingShare;

    private WbShareHandler shareHandler;
    private ResultCallback<Result> callback;

    public void share(Activity activity, String text, File image, ResultCallback<Result> callback) {
        if (!WbSdk.isWbInstall(activity)) {
            // A missing client fails at once through the callback and leaves pendingShare
            // untouched.
            callback.onResult(new Result(Result.Status.FAIL, "未安装微博客户端"));
            return;
        }
        this.callback = callback;
        shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = new TextObject();
        message.textObject.text = text;
        // A null or nonexistent image file leaves the message text-only.
        if (image != null && image.exists()) {
            message.imageObject = new ImageObject();
            message.imageObject.imagePath = image.getAbsolutePath();
        }
        // Must be set before shareMessage, since the reply is found only through this static slot.
        pendingShare = this;
        shareHandler.shareMessage(message, false);
    }

    public static void handleResultIntent(Intent intent) {
        final WeiboShare share = pendingShare;
        if (share == null) {
            return;
        }
        pendingShare = null;
        share.shareHandler.doResultIntent(intent, new WbShareCallback() {
            @Override
            public void onWbShareSuccess() {
                share.callback.onResult(new Result(Result.Status.SUCCESS, ""));
            }

            @Override
            public void onWbShareCancel() {
                share.callback.onResult(new Result(Result.Status.CANCEL, ""));
            }

            @Override
            public void onWbShareFail() {
                share.callback.onResult(new Result(Result.Status.FAIL, ""));
            }
        });
    }
}
