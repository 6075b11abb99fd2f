/*
 * Defines the services that hybrid web pages need from the host app. These include sessions and
 * timestamps, photo capture, login state and relogin, sharing, permissions, event logging, user
 * agent and cookies, uploads, web action lookup, page-stat parameters and URL normalization.
 * BridgeManager holds the active implementation and falls back to DefaultWebBridge. Many methods
 * take the calling Activity and a HybridWebView.WebActionCallback so that results can be sent back
 * to the page.
 */
package com.syronix.bridge;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.action.core.CoreShareWebAction;
import com.syronix.pagestat.PageStatParams;

import java.util.List;

import org.json.JSONObject;

public interface WebBridge {

    long getTimestamp();

    /**
     * DefaultWebBridge returns -1 here, so callers should not assume a positive session value.
     */
    long startSession(Context context, int tipsId, String projectId,
                      String bduss, String from);

    String getStringValue(String key);

    void onStatusChanged(int status);

    void takePhoto(Activity activity, int requestCode, int resultCode, JSONObject data,
                   HybridWebView.WebActionCallback callback);

    void showReloginDialog(Activity activity, HybridWebView.WebActionCallback callback);

    void shareContent(Activity activity, CoreShareWebAction.CommonShareBean bean,
                      HybridWebView.WebActionCallback webActionCallback);

    void login(Activity activity, String loginSource, int requestCode);

    void shareToPlatform(Activity activity, String title, String content, String imgName,
                         String weiboText, String url,
                         String origin, List<Integer> platforms, HybridWebView.WebActionCallback callback);

    void onPhotoTaken(Activity activity, JSONObject data, HybridWebView.WebActionCallback callback);

    void requestPermissions(Activity activity, String[] permissions, int requestCode, int requestCodeRecordVideo);

    /**
     * Extra params follow value as a variable-length list; DefaultWebBridge ignores them all.
     */
    void logEvent(String event, String value, String... params);

    /**
     * True means the login was set from the JSON or, with loggedIn false, the user was logged out.
     * False means nothing changed.
     */
    boolean setLoginInfo(Activity activity, boolean loggedIn, @Nullable JSONObject loginInfo);

    /**
     * DefaultWebBridge answers false for every action.
     */
    boolean isDefaultAction(WebAction action);

    String getUserAgent();

    /**
     * Takes the cookies as a JSON string; DefaultWebBridge returns null, so callers must handle
     * null.
     */
    String getCookie(String cookiesJson);

    void uploadToBos(Activity activity, JSONObject params, HybridWebView.WebActionCallback callback);

    /**
     * Pairs with findAction, which DefaultWebBridge answers with null when this gives false.
     */
    boolean hasAction(String action);

    WebAction findAction(String action);

    /**
     * Produces the PageStatParams object that is filled in and then passed to PageStatManager
     * through submit.
     */
    PageStatParams createPageParams();

    void handleShare(Activity activity, JSONObject data, HybridWebView.WebActionCallback callback);

    boolean isLogin();

    String getLandscapeActivityName();

    /**
     * DefaultWebBridge returns the URL unchanged, so implementations may return their input as is.
     */
    String normalizeUrl(String url);
}
