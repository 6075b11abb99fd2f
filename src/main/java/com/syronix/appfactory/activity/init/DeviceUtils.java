/*
 * Reads the device's WebView user-agent string and its IMEI. The user agent is computed once at
 * class load through a fallback chain that ends in an empty string, and an escaped copy is derived
 * from it. The IMEI is read through TelephonyManager with reflective fallbacks, and only when
 * READ_PHONE_STATE is granted.
 */
package com.syronix.appfactory.activity.init;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baidu.homework.base.DeviceInfo;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.common.web.WebView;
import com.syronix.common.web.UserAgentProvider;
import com.dradenor.permission.PermissionHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class DeviceUtils {

    /**
     * Evaluated at class load, so BaseApplication.getApplication() must already return a context
     * before anything touches this class.
     */
    public static final String userAgent = getWebViewUserAgent(BaseApplication.getApplication());
    static final String[] imageSuffixes = {".img", ""};

    /**
     * Must stay declared after userAgent. Static fields initialize in order, and
     * escapeNonPrintable calls length() on its argument, so an earlier position would pass null
     * and make class initialization throw.
     */
    public static final String escapedUserAgent = escapeNonPrintable(userAgent);

    /**
     * API 17+ 获取 webview 的 UA。
     */
    @TargetApi(17)
    static class WebViewUserAgentHelper {
        static String getUserAgent(Context ctx) {
            String ua;
            try {
                // Tries the provider's default user agent first, then the settings of a newly
                // built WebView. If both throw, the result is an empty string rather than null.
                ua = UserAgentProvider.getDefaultUserAgent(ctx);
            } catch (Throwable e) {
                e.printStackTrace();
                try {
                    ua = new WebView(ctx).getWebSettings().getUserAgentString();
                } catch (Throwable e_) {
                    e_.printStackTrace();
                    ua = "";
                }
            }
            return ua;
        }
    }

    static String escapeNonPrintable(String s) {
        StringBuilder builder = new StringBuilder();
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            if (c > 31 && c < 127) {
                builder.append(c);
            } else {
                builder.append(String.format("", (int) c));
            }
        }
        return builder.toString();
    }

    public static String getWebViewUserAgent(Context ctx) {
        String ua;
        // API 17 and above use the helper. Older versions build a UserAgentProvider through its
        // non-public (Context, WebView) constructor, passing a null WebView, and the finally block
        // restores the accessibility flag either way.
        if (Build.VERSION.SDK_INT >= 17) {
            //use raw WebSettings on API 17+
            ua = WebViewUserAgentHelper.getUserAgent(ctx);
        } else {
            // 需要修改其访问属性
            try {
                Constructor<UserAgentProvider> uaConstructor =
                        UserAgentProvider.class.getDeclaredConstructor(
                                new Class[]{
                                        Context.class,
                                        WebView.class
                                }
                        );
                uaConstructor.setAccessible(true);

                try {
                    UserAgentProvider userAgentProvider =
                            uaConstructor.newInstance(new Object[]{ctx, null});
                    ua = userAgentProvider.getUserAgentString();
                } finally {
                    uaConstructor.setAccessible(false);
                }

            } catch (Exception e) {
                //fallback. If there is some problem w/ the constructor above.
                try {
                    // Any exception from the reflective path, such as a missing constructor, falls
                    // back to a new WebView and then to an empty string.
                    ua = new WebView(ctx).getWebSettings().getUserAgentString();
                } catch (Throwable e_) {
                    e_.printStackTrace();
                    ua = "";
                }
            }
        }

        return ua;
    }

    public static String getImeiIfPermitted() {
        // Returns an empty string when the permission is missing, but getImei itself can still
        // return null.
        if (PermissionHelper.hasPermissions(BaseApplication.getApplication(), Manifest.permission.READ_PHONE_STATE)) {
            return getImei();
        } else {
            return "";
        }
    }

    /**
     * 获取imei，失败时通过反射获取
     *
     * @return 手机的imei值
     */
    @SuppressLint("MissingPermission")
    public static String getImei() {
        Context mContext = DeviceInfo.getContext();
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        try {
            // API 26 and above call getImei directly. Below that, a reflective
            // getDeviceIdGemini(0) is tried first, and getDeviceId() is used when it yields null.
            // Any throwable on these paths falls back to a reflective getDeviceId(0).
            if (Build.VERSION.SDK_INT >= 26) {
                imei = tm.getImei();
            } else {
                imei = getImeiByMethod(mContext, "getDeviceIdGemini", 0);
                if (imei == null) {
                    imei = tm.getDeviceId();
                }
            }
        } catch (Throwable te) {
            imei = getImeiByMethod(mContext, "getDeviceId", 0);

        }
        return imei;
    }

    private static String getImeiByMethod(Context mContext, String method, int para) {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        try {
            // Looks up a public method with a single int parameter on the manager's runtime class.
            // A missing method, a failed call or a null result all leave the return value null.
            Class<?> mClass = Class.forName(tm.getClass().getName());
            Method mMethod = mClass.getMethod(method, int.class);
            Object result = mMethod.invoke(tm, para);

            if (result != null) {
                imei = result.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return imei;
    }
}
