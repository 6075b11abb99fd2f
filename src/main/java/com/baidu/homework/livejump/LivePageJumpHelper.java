package com.baidu.homework.livejump;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.livecommon.util.PreferenceUtil;
import com.baidu.homework.livecommon.log.LiveLog;
import com.baidu.homework.livecommon.LiveCommon;
import com.baidu.homework.livecommon.helper.UrlHelper;
import com.baidu.homework.livecommon.preference.LiveCommonPreference;
import com.baidu.homework.router.provider.ActivityNavigationProvider;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.common.CommonPreference;
import com.syronix.config.ConfigPreferences;
import com.baidu.homework.common.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePageJumpHelper {

    /**
     * Query parameter names read from the jump URL; their values decide which web container opens.
     */
    private static final String KEY_USE_COMMON_WEB = "useCommonWeb";
    private static final String KEY_IS_USE_WEB_CACHE = "isWebCache"; //1：使用缓存，其他值：不使用
    private static final String KEY_USE_OLD_WEB = "useOldWeb";


    /**
     * 跳转某个页面,调用者必须是个activity
     * 目标页面关闭后不回调
     */
    public static void jump(Activity activity, String jumpUrl) {
        // A requestCode of 0 makes jumpInternal call startActivity rather than
        // startActivityForResult, so no result comes back.
        jumpForResult(activity, jumpUrl, 0);
    }


    /**
     * 跳转某个页面
     * requestCode>0 的时候会回调，关闭目标页面后可在onActivityResult中收到回调
     */
    public static void jumpForResult(Activity activity, String jumpUrl, int requestCode) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        // Both cache flags are false here, so resolveWebType gives 0 unless the URL carries
        // useCommonWeb or isWebCache.
        jumpInternal(activity, jumpUrl, null, requestCode, false, false);
    }

    /**
     * jump to H5 or native page, the callback receives the jump result
     *
     * @param callback receives whether the page jump succeeded
     */
    public static void jumpWithCallback(Activity activity, String jumpUrl, HybridWebView.WebActionCallback callback) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        jumpInternal(activity, jumpUrl, callback, 0, false, false);
    }

    /**
     * A URL such as "/live/page" parses with a null scheme and counts as missing one.
     */
    private static boolean isMissingScheme(String jumpUrl) {
        Uri uri = Uri.parse(jumpUrl);
        if (uri == null) {
            return true;
        }
        if (uri.getScheme() == null) {
            return true;
        }
        return false;
    }

    //兼容错误格式xxxx@xxx@xxx#xxx?xxx&xxxx
    private static String normalizeFragmentUrl(String jumpUrl) {
        Uri uri = Uri.parse(jumpUrl);
        if (uri == null) {
            return jumpUrl;
        }
        String fragment = uri.getFragment();
        if (TextUtils.isEmpty(fragment)) {
            return jumpUrl;
        }
        if (!fragment.contains("?")) {
            return jumpUrl;
        }
        String[] split = fragment.split("\\?");
        String scheme = uri.getScheme();
        String fragmentPrefix = scheme + ":";

        String schemeSpecificPart = uri.getSchemeSpecificPart();
        String base = fragmentPrefix + schemeSpecificPart;
        if (schemeSpecificPart.contains("?")) {
            base = base + "&" + split[1];
        } else {
            base = base + "?" + split[1];
        }
        return base + "#" + split[0];
    }

    private static boolean hasQueryParam(String jumpUrl, String queryName) {
        if (TextUtils.isEmpty(jumpUrl)) {
            return false;
        }
        Uri uri = Uri.parse(jumpUrl);
        // Presence is enough: "?useCommonWeb=" still counts, since getQueryParameter gives an
        // empty string for a parameter with no value, not null.
        return uri.getQueryParameter(queryName) != null;
    }

    private static int getIntQueryParam(String jumpUrl, String queryName, int defaultValue) {
        if (TextUtils.isEmpty(jumpUrl)) {
            return defaultValue;
        }
        Uri uri = Uri.parse(jumpUrl);
        String result = uri.getQueryParameter(queryName);
        if (TextUtils.isEmpty(result)) {
            return defaultValue;
        }
        // isDigitsOnly rejects signs, so "-1" or "+1" give the default.
        if (!TextUtils.isDigitsOnly(result)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(result);
        } catch (NumberFormatException e) {
            // Too many digits for an int.
            return defaultValue;
        }
    }

    /**
     * Returns 1 to open the page through ActivityNavigationProvider and anything else to open
     * ZybWebActivity. The first rule that applies wins: useCommonWeb, then isWebCache, then the
     * stored preferences.
     */
    private static int resolveWebType(String jumpUrl, boolean useCache, boolean isUseWebViewCache) {
        jumpUrl = normalizeFragmentUrl(jumpUrl);


        // 判断是否有useCommonWeb字段,有直接使用:1：走通用WebActivity, 其他：走LiveCacheWebActivity
        if (hasQueryParam(jumpUrl, KEY_USE_COMMON_WEB)) {
            // The parsed value is returned as is, so only 1 selects ActivityNavigationProvider;
            // "abc" or an empty value gives 0.
            return getIntQueryParam(jumpUrl, KEY_USE_COMMON_WEB, 0);
        }
        // 判断是否有isWebCache字段，有直接使用：1：使用Webview缓存, 其他：不使用Webview缓存
        if(hasQueryParam(jumpUrl, KEY_IS_USE_WEB_CACHE)){
            // The mapping is inverted: isWebCache=1 gives 0 (ZybWebActivity), and any other value,
            // e.g. isWebCache=0, gives 1.
            return getIntQueryParam(jumpUrl, KEY_IS_USE_WEB_CACHE, 0) == 1 ? 0 : 1;
        }
        //useCache 判断是否使用各自的缓存，如果不使用则直接使用普通LiveCacheWebActivity
        if (useCache) {
            if(isUseWebViewCache){
                // Only a stored value of exactly 1 maps to 1; any other stored int maps to 0.
                int webviewCache =  PreferenceUtil.getIntValue(LiveCommonPreference.KEY_ISUSE_WEBVIEW_CACHE);
                return webviewCache == 1 ? 1 : 0;
            } else {
                return PreferenceUtil.getBooleanValue(LiveCommonPreference.KEY_SELL_USE_CACHE_CONTROLLER) ? 0 : 1;
            }
        } else {
            return 0;
        }
    }

    private static void jumpInternal(final Activity activity, String jumpUrl, final HybridWebView.WebActionCallback callback, final int requestCode,
                                     boolean useCache, boolean isUseWebViewCache) {
        LiveLog.error("LivePageJumpHelper.jump" + " jumpUrl=[" + jumpUrl + "] callback=[" + callback + "]");
        if (isMissingScheme(jumpUrl)) {
            // A bare path is put under the server host.
            jumpUrl = UrlHelper.buildUrl(jumpUrl);
        }
        try {
            if (UrlUtils.isWebUrl(jumpUrl)) {
                //统一到新的HybridActivity
                if (shouldUseNewHybrid(jumpUrl)) {
                    LiveLog.error("LivePageJumpHelper.jump to LiveCacheHybridActivity 使用新的hybrid壳");
                    // Only a positive requestCode asks for a result; 0 or a negative value starts
                    // the page without one.
                    if (requestCode > 0) {
                        activity.startActivityForResult(ZybWebActivity.createIntent(activity, jumpUrl), requestCode);
                    } else {
                        activity.startActivity(ZybWebActivity.createIntent(activity, jumpUrl));
                    }
                } else if (resolveWebType(jumpUrl, useCache, isUseWebViewCache) == 1) {
                    LiveLog.error("LivePageJumpHelper.jump to WebActivity");
                    ARouter.getInstance().navigation(ActivityNavigationProvider.class).openPage(activity, jumpUrl, requestCode);

                } else {
                    LiveLog.error("LivePageJumpHelper.jump to LiveCacheWebActivity");
                    if (requestCode > 0) {
                        activity.startActivityForResult(ZybWebActivity.createIntent(activity, jumpUrl), requestCode);
                    } else {
                        activity.startActivity(ZybWebActivity.createIntent(activity, jumpUrl));
                    }
                }
                // Success is reported once the start call returns without throwing.
                invokeCallback(callback, jumpUrl, true);
            } else if (NativeSchemeUtil.isNativeScheme(jumpUrl)) {
                // Returns false when the URL's path matches no NativeRoute, which the callback
                // reports as 404.
                boolean jumpNativePage = NativeSchemeUtil.jumpNativePage(activity, jumpUrl, requestCode);
                if (jumpNativePage) {
                    LiveLog.error("LivePageJumpHelper.jump jumpNativePage success");
                    invokeCallback(callback, jumpUrl, true);
                } else {
                    LiveLog.error("LivePageJumpHelper.jump scheme is not defined");
                    invokeCallback(callback, jumpUrl, false);
                }
            } else {
                LiveLog.error("LivePageJumpHelper.jump scheme is not native");
                invokeCallback(callback, jumpUrl, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            invokeCallback(callback, jumpUrl, false);
        }
    }

    //是否使用新的hybrid壳
    public static boolean shouldUseNewHybrid(String url) {
        // All three must hold: the remote switch equals 1, the URL lacks useOldWeb=1, and
        // LiveCommon.isAirClass() is true. A missing useOldWeb counts as 0.
        return ConfigPreferences.getInt(CommonPreference.KEY_USE_NEW_HYBRID_SWITCH) == 1 && UrlUtils.getIntParam(url, KEY_USE_OLD_WEB, 0) != 1 && LiveCommon.isAirClass();
    }

    private static void invokeCallback(HybridWebView.WebActionCallback callback, String jumpUrl, boolean success) {
        // A null callback means nothing is built or sent. Otherwise the callback gets {"code":200
        // or 404,"data":{"url":jumpUrl}}, where url is the URL after any host prefixing, not the
        // caller's original.
        if (callback != null) {
            JSONObject sendMessageResultJson = new JSONObject();
            try {
                sendMessageResultJson.put("code", success ? 200 : 404);

                JSONObject dataJson = new JSONObject();
                dataJson.put("url", jumpUrl);
                sendMessageResultJson.put("data", dataJson);

                callback.call(sendMessageResultJson);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

}
