// Stand-in for the QQ Connect SDK's com.tencent.tauth.Tencent (the SDK is not on Maven Central).
// QQ counts as installed only when the package com.tencent.mobileqq is known to the package
// manager (on a device: QQ is installed; in a test: the test installs it). Without it a share ends
// at once with an error and nothing is sent. With it the share request goes to QQ's share screen
// by startActivityForResult, and QQ's answer comes back through the host activity's
// onActivityResult to onActivityResultData, as with the real SDK.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final int REQUEST_LOGIN = 11101;
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String QQ_SHARE_ACTIVITY = "com.tencent.open.agent.AgentActivity";
    public static final String QQ_LOGIN_ACTIVITY = "com.tencent.open.agent.AuthorityActivity";
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_DETAIL = "key_error_detail";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * Returns a new object on each call and never uses the context, where the SDK keeps one shared
     * instance.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QQ_SHARE, "shareToQQ");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QZONE_SHARE, "shareToQzone");
    }

    /**
     * QQ's sign-in: QQ answers with {"openid", "access_token", "expires_in"}.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        // Without QQ this gives error -6 and returns -1, where the SDK opens a web sign-in page
        // instead.
        return startQq(activity, QQ_LOGIN_ACTIVITY, params, listener, REQUEST_LOGIN, "action_login") ? 0 : -1;
    }

    private void share(Activity activity, Bundle params, IUiListener listener, int requestCode, String action) {
        startQq(activity, QQ_SHARE_ACTIVITY, params, listener, requestCode, action);
    }

    /**
     * Starts QQ's activity with the params, the appid and the action; without QQ installed the
     * listener gets error -6 at once and nothing is started. Returns whether QQ was started.
     */
    private boolean startQq(Activity activity, String qqActivity, Bundle params, IUiListener listener,
            int requestCode, String action) {
        if (!isQqInstalled(activity)) {
            if (listener != null) {
                listener.onError(new UiError(-6, "未安装手机QQ", null));
            }
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(QQ_PACKAGE, qqActivity);
        intent.putExtras(params);
        intent.putExtra("appid", appId);
        intent.putExtra("key_action", action);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    private static boolean isQqInstalled(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands QQ's answer to the listener: a cancelled screen is a cancel, an error code an error,
     * and otherwise the JSON response completes the share.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE
                && requestCode != REQUEST_LOGIN)) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra(KEY_ERROR_CODE, 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra(KEY_ERROR_MSG),
                    data.getStringExtra(KEY_ERROR_DETAIL)));
            return true;
        }
        String response = data.getStringExtra(KEY_RESPONSE);
        try {
            listener.onComplete(response == null ? new JSONObject() : new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "返回数据格式错误", response));
        }
        return true;
    }
}
