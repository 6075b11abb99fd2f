/*
 * Implements WebBridge as a do-nothing fallback. Void methods have empty bodies, and value methods
 * return neutral results: 0, -1, empty strings, false or null. createPageParams returns a fresh
 * empty PageStatParams, and normalizeUrl passes its input through. The static initStatistics is
 * separate from the interface and only forwards the application to DataReporter's common-parameter
 * setup.
 */
package com.syronix.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.action.core.CoreShareWebAction;
import com.syronix.datareport.DataReporter;
import com.syronix.pagestat.PageStatParams;

import java.util.List;

import org.json.JSONObject;

public class DefaultWebBridge implements WebBridge {
    /**
     * Static and not part of WebBridge, so callers reach it through the class rather than through
     * BridgeManager.
     */
    public static void initStatistics(Application application) {
        DataReporter.initCommonParams(application);
    }
    @Override
    public PageStatParams createPageParams() {
        // Each call returns a new object with every field unset, and duration at 0.
        return new PageStatParams();
    }
    @Override
    public long getTimestamp() {
        // Zero rather than the current time, so any duration computed from it will not be
        // meaningful.
        return 0;
    }

    @Override
    public long startSession(
            Context context, int tipsId, String projectId,
            String bduss, String from) {
        // Returns -1 as its session result, which differs from the 0 that getTimestamp returns.
        return -1;
    }

    @Override
    public String getStringValue(String key) {
        // Every key maps to the empty string, not null, so callers can use the result without a
        // null check.
        return "";
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void takePhoto(Activity activity, int requestCode, int resultCode, JSONObject data,
                          HybridWebView.WebActionCallback callback) {
    }

    @Override
    public void showReloginDialog(Activity activity, HybridWebView.WebActionCallback callback) {

    }

    @Override
    public void shareContent(Activity activity, CoreShareWebAction.CommonShareBean bean, HybridWebView.WebActionCallback callback) {

    }

    @Override
    public void login(Activity activity, String loginSource, int requestCode) {

    }

    @Override
    public void shareToPlatform(
            Activity activity, String title, String content, String imgName, String weiboText,
            String url, String origin, List<Integer> platforms,
            HybridWebView.WebActionCallback callback) {

    }

    @Override
    public void onPhotoTaken(Activity activity, JSONObject data, HybridWebView.WebActionCallback callback) {

    }

    @Override
    public void requestPermissions(Activity activity, String[] permissions, int requestCode, int requestCodeRecordVideo) {

    }

    @Override
    public void logEvent(String event, String value, String... params) {

    }

    @Override
    public boolean setLoginInfo(Activity activity, boolean loggedIn, @Nullable JSONObject loginInfo) {
        // Under the WebBridge contract, false means nothing changed, whatever loggedIn and
        // loginInfo hold.
        return false;
    }

    @Override
    public boolean isDefaultAction(WebAction action) {
        // No action is treated as a default one.
        return false;
    }

    @Override
    public String getUserAgent() {
        return "";
    }

    @Override
    public String getCookie(String cookiesJson) {
        // Returns null, not empty, unlike getUserAgent and getStringValue, so callers must handle
        // a missing cookie.
        return null;
    }

    @Override
    public void uploadToBos(Activity activity, JSONObject params, HybridWebView.WebActionCallback callback) {

    }

    /**
     * With false, no action name is known.
     */
    @Override
    public boolean hasAction(String action) {
        return false;
    }

    @Override
    public WebAction findAction(String action) {
        // Matches hasAction returning false: a lookup never yields an action.
        return null;
    }

    @Override
    public void handleShare(Activity activity, JSONObject data, HybridWebView.WebActionCallback callback) {

    }

    @Override
    public boolean isLogin() {
        // Reports the user as logged out at all times.
        return false;
    }
    @Override
    public String getLandscapeActivityName() {
        // An empty name, so no landscape activity class is named.
        return "";
    }

    @Override
    public String normalizeUrl(String url) {
        // Identity: the URL comes back unchanged, including null.
        return url;
    }
}
