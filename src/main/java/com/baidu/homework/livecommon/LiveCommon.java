/*
 * Stores the Application and a LiveComponents object handed over once through init, then serves
 * process-wide values through static accessors that forward to that object's info and timer
 * members. Each accessor checks mainAppFun and the member it needs for null and falls back to "",
 * 0, false, null or the input text, so callers get a default before init or when a member is
 * absent. The package-name checks read application directly, so they need a successful init first.
 */
package com.baidu.homework.livecommon;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.baidu.homework.livecommon.base.LiveComponents;

public class LiveCommon {
    /**
     * Eager singleton built in the static block; it carries no state of its own because init
     * writes only static fields.
     */
    private static LiveCommon instance;

    /**
     * Becomes true on the first successful init; every later init call is logged and ignored.
     */
    private static boolean isInit;

    private static Application application;

    private static String clazz = null;

    /**
     * Source of every delegated value; stays null until init succeeds, which is what triggers the
     * fallback branches below.
     */
    private static LiveComponents mainAppFun;

    public static Application getApplication() {
        return application;
    }

    private LiveCommon() {
    }

    static {
        instance = new LiveCommon();
    }

    public static LiveCommon getInstance() {
        return instance;
    }


    /**
     * 在线课工具依赖方法初始化，如果已经初始化，将不会再次初始化
     *
     * @param app          Application非空
     * @param mainAppFun   LiveComponents接口，不可缺少
     */
    public void init(Application app, LiveComponents mainAppFun) {
        // A repeat call or a null argument only logs; nothing is stored and values from an earlier
        // init are kept.
        if (isInit || null == mainAppFun || null == app) {
            Log.e("LiveCommon", " init fail: isInit=" + isInit + "  ,Application=" + app + "  ,MainAppFun=" + mainAppFun);
            return;
        }
        application = app;
        LiveCommon.mainAppFun = mainAppFun;
        isInit = true;
    }

    /**
     * 获取服务器时间
     */
    public long getServerTime() {
        // Returns 0 when there is no components object or timer, so 0 means no timer, not an
        // actual time.
        if (mainAppFun != null && mainAppFun.timer != null)
            return mainAppFun.timer.getTimestamp();
        else
            return 0;
    }

    /**
     * application is null until init has run, so these package-name checks must only be called
     * after it.
     */
    public static boolean isAirClass() {
        return application.getPackageName().equals("com.syronix.airclass");
    }

    public static boolean isHomework() {
        return application.getPackageName().equals("com.baidu.homework");
    }

    public static boolean isParent() {
        return application.getPackageName().equals("com.dradenor.parent");
    }

    /**
     * 获取版本号name
     *
     * @return 版本号name
     */
    public static String getVersionName() {
        // The same null guard on mainAppFun and info is used by every info accessor below, each
        // with its own default.
        return null != mainAppFun && null != mainAppFun.info ? mainAppFun.info.getVersionName() : "";

    }

    /**
     * 获取版本号code
     *
     * @return 版本号code
     */
    public static int getVersionCode() {
        return null != mainAppFun && null != mainAppFun.info ? mainAppFun.info.getVersionCode() : 0;
    }

    /**
     * 判断是否调试版本
     *
     * @return true/false
     */
    public static boolean isDebugMode() {
        return null != mainAppFun && null != mainAppFun.info && mainAppFun.info.isDebugMode();
    }


    /**
     * 获取当前设备id
     *
     * @return 当前设备id
     */
    public static String getDeviceId() {
        return null != mainAppFun && null != mainAppFun.info ? mainAppFun.info.getDeviceId() : "";
    }

    /**
     * 获取用户name
     *
     * @return 用户name
     */
    public static String getUserName() {
        return null != mainAppFun && null != mainAppFun.info ? mainAppFun.info.getUserName() : "";
    }

    /**
     * 获取当前activity
     *
     * @return 当前activity
     */
    public static Activity getTopActivity() {
        return null != mainAppFun && null != mainAppFun.info ? mainAppFun.info.getActivity() : null;
    }

    /**
     * 获取动态配置
     *
     * @param key key
     * @return 动态配置 或 ""
     */
    public static String getConfig(String key) {
        return null != mainAppFun && null != mainAppFun.info ? mainAppFun.info.getConfig(key) : "";
    }

    /**
     * 获取token
     *
     * @return 当前token
     */
    public static String getSessionToken() {
        return null != mainAppFun && null != mainAppFun.info ? mainAppFun.info.getToken() : "";
    }

    /**
     * 获取本地动态配置
     *
     * @param key key
     * @return 动态配置 或 ""
     */
    public static String getConfigValue(String key) {
        return null != mainAppFun && null != mainAppFun.info ? mainAppFun.info.getConfigValue(key) : "";
    }

    /**
     * 获取AppType，未初始化时家长端为 16，其余为 0
     */
    public static int getAppType() {
        // The timer decides when present; otherwise the package name does: 16 for the parent
        // package, 0 for any other.
        return null != mainAppFun && null != mainAppFun.timer ? mainAppFun.timer.getAppType() : isParent() ? 16 : 0;
    }

    /**
     * 获取当前服务器地址
     */
    public static String getServerHost() {
        return null != mainAppFun && null != mainAppFun.info ? mainAppFun.info.getServerHost() : "";
    }

    /**
     * 获取当前CDN服务器地址
     */
    public static String getCdnHost() {
        return null != mainAppFun && null != mainAppFun.info ? mainAppFun.info.getCdnHost() : "";
    }

    /**
     * 获取api地址Host
     */
    public static String getApiHost() {
        return null != mainAppFun && null != mainAppFun.info ? mainAppFun.info.getApiHost() : "";
    }

    /**
     * 未初始化时原样返回 text
     */
    public static String resolveText(String text) {
        // Passes text to info.getExtra and returns that result; without info the text comes back
        // unchanged.
        return null != mainAppFun && null != mainAppFun.info ? mainAppFun.info.getExtra(text) : text;
    }
}
