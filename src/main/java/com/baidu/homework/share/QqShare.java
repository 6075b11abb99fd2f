/*
 * Sends images, files, links and QZone posts through QQ. The SDK-based methods each create a
 * Tencent instance from the configured QQ app id and fill a Bundle of share parameters. They pass
 * that Bundle with a listener from bindQqListener, which wraps the caller's QqShareListener
 * through createQqListener and attaches it to the host activity before the SDK call. shareFileToQq
 * instead sends an ACTION_SEND intent aimed at the QQ app. The SDK-based methods catch any
 * Throwable and only print it, so a failure before the SDK call never reaches the listener.
 */
package com.baidu.homework.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.homework.activity.base.BaseActivity;
import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.baidu.homework.common.utils.UriUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class QqShare {

    /**
     * The listener is attached to the host activity before the SDK call starts. Homework app
     * activities take it through setUiListener. Other hosts get it only if they declare a public
     * setUiListener(IUiListener). In every case the same listener is returned for the share call.
     */
    private static IUiListener bindQqListener(Activity activity, final QqShareListener listener) {
        IUiListener qqListener = createQqListener(listener);
        // A homework-app host that is not a BaseActivity gets no listener attached, though the
        // wrapper is still returned and handed to the SDK.
        if (ShareUtils_Impl.isHomeworkApp(activity)) {
            if (activity instanceof BaseActivity) {
                BaseActivity homeworkActivity = (BaseActivity) activity;
                homeworkActivity.setUiListener(qqListener);
            }
        } else {
            try {
                Class<?> clazz = activity.getClass();
                // getMethod finds public methods only, inherited ones included; when none matches
                // it throws NoSuchMethodException, which the catch below absorbs.
                Method method = clazz.getMethod("setUiListener", IUiListener.class);
                method.invoke(activity, qqListener);
            } catch (Exception e) {
                // 宿主Activity未提供setUiListener时忽略
            }
        }
        return qqListener;
    }

    public static void shareImageToQq(Activity activity, File file, final QqShareListener listener) {
        try {
            // A fresh Tencent instance is created on every share, built from the application
            // context rather than the activity.
            Tencent mTencent = Tencent.createInstance(ShareConfig.getInstance().getQqAppId(), activity.getApplicationContext());
            Bundle shareParams = new Bundle();
            // req_type 5 is the same value shareImageToQqFlagged sends; the link and QZone shares
            // send 1.
            shareParams.putInt("req_type", 5);
            shareParams.putString("appName", activity.getString(R.string.app_name));
            // If the file is null or missing, imageLocalUrl is left out and the bundle still goes
            // to the SDK without a local image.
            if (file != null && file.exists()) {
                shareParams.putString("imageLocalUrl", file.getAbsolutePath());
            }
            // bindQqListener is evaluated as an argument, so the host activity already holds the
            // listener when shareToQQ starts.
            mTencent.shareToQQ(activity, shareParams, bindQqListener(activity, listener));
        } catch (Throwable t) {
            // Errors are only printed; the caller's listener is not told.
            t.printStackTrace();
        }
    }

    public static void shareFileToQq(Activity activity, File file, final QqShareListener listener) {
        try {
            // 兼容不支持分享的QQ
            if (file == null) {
                DialogBuilder.showMessage(activity, "暂不支持该版本QQ文件分享。", false);
                return;
            }
            // The explicit component sends the intent straight to QQ's JumpActivity, and the
            // chooser below wraps it.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setComponent(new ComponentName("com.tencent.mobileqq",
                    "com.tencent.mobileqq.activity.JumpActivity"));
            // The chooser intent is passed to UriUtils.getFileUri, so it must exist before the
            // stream extra is built. The extras on sendIntent are filled after createChooser but
            // before startActivity.
            Intent shareIntent = Intent.createChooser(sendIntent, "发送");
            sendIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.getFileUri(activity, file, shareIntent));
            sendIntent.setType("*/*");
            activity.startActivity(shareIntent);
        } catch (Throwable t) {
            // Any failure, such as no activity able to handle the intent, shows the same message
            // as a null file.
            DialogBuilder.showMessage(activity, "暂不支持该版本QQ文件分享。", false);
            t.printStackTrace();
        }
    }

    public static void shareLinkToQq(Activity activity, String title, String text,
               String imgUrl, String targetUrl, final QqShareListener listener) {
        try {
            Tencent mTencent = Tencent.createInstance(ShareConfig.getInstance().getQqAppId(), activity.getApplicationContext());
            final Bundle shareParams = new Bundle();
            shareParams.putInt("req_type", 1);
            shareParams.putString("targetUrl", appendShareParam(targetUrl, ShareUtils.SHARE_PATH, ShareUtils.SHARE_PATH_QQ));
            shareParams.putString("appName", activity.getString(R.string.app_name));
            shareParams.putString("title", title);
            // imageUrl is a single string here, whereas shareToQzone puts a string list under the
            // same key.
            shareParams.putString("imageUrl", imgUrl);
            shareParams.putString("summary", text);
            mTencent.shareToQQ(activity, shareParams, bindQqListener(activity, listener));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Builds the same bundle as shareImageToQq, plus an extra cflag entry of 1.
     */
    public static void shareImageToQqFlagged(Activity activity, File file, final QqShareListener listener) {
        try {
            Tencent mTencent = Tencent.createInstance(ShareConfig.getInstance().getQqAppId(), activity.getApplicationContext());
            Bundle shareParams = new Bundle();
            shareParams.putInt("req_type", 5);
            shareParams.putString("appName", activity.getString(R.string.app_name));
            shareParams.putInt("cflag", 1);
            if (file != null && file.exists()) {
                shareParams.putString("imageLocalUrl", file.getAbsolutePath());
            }
            mTencent.shareToQQ(activity, shareParams, bindQqListener(activity, listener));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void shareToQzone(Activity activity, String title, String summary,
                      String url, String shareLink, final QqShareListener listener) {
        try {
            Tencent mTencent = Tencent.createInstance(ShareConfig.getInstance().getQqAppId(), activity.getApplicationContext());
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);

            ArrayList<String> imageUrls = new ArrayList<String>(1);
            if (url.contains("?")) {
                url=url+"&_dc_="+ Math.random();
            } else {
                url=url+"?_dc_="+ Math.random();
            }
            imageUrls.add(url);

            // QZone takes image URLs as a string list; this list holds only the one altered URL.
            params.putStringArrayList("imageUrl", imageUrls);
            // The page link gets the QZone share path value, not the QQ value that shareLinkToQq
            // uses.
            params.putString("targetUrl", appendShareParam(shareLink, ShareUtils.SHARE_PATH, ShareUtils.SHARE_PATH_QZ));
            params.putString("summary", summary);
            mTencent.shareToQzone(activity, params, bindQqListener(activity, listener));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Maps SDK callbacks onto QqShareListener: onComplete becomes onSuccess with the result object
     * dropped, and onError passes on only the UiError message.
     */
    private static IUiListener createQqListener(final QqShareListener listener) {
        return new IUiListener() {
            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onComplete(Object arg0) {
                listener.onSuccess();
            }

            @Override
            public void onError(UiError e) {
                listener.onFailure(e.errorMessage);
            }
        };
    }

    public static String appendShareParam(String url, String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (!TextUtils.isEmpty(url) && url.contains("?")) {
                url = url + "&" + key + "=" + value;
            } else {
                url = url + "?" + key + "=" + value;
            }
        }
        return url;
    }

    /**
     * Caller's view of a QQ share result; the three methods map one to one from the SDK's
     * complete, error and cancel callbacks.
     */
    public interface QqShareListener {
        void onSuccess();

        void onFailure(String errMsg);

        void onCancel();
    }
}
