/*
 * Runs start-up in two phases. onCreate sets the static references, the shared holders, the
 * database, networking, the web bridge and routes. initAfterAgreement does the device-reading and
 * reporting steps: at once when the terms were accepted earlier, otherwise when
 * PrivacyPermissionHelper calls it. The remaining methods are static accessors that other code
 * reads instead of holding a Context: version data from the package manager, the signed-in user
 * and token from preferences, and the top activity from DeviceInfo.
 */
package com.syronix.appfactory.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.baidu.android.db.core.DatabaseManager;
import com.baidu.homework.base.DeviceInfo;
import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.utils.DeviceUtils;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.livecommon.LiveCommon;
import com.baidu.homework.livecommon.lifecycle.ActivityTracker;
import com.syronix.appfactory.activity.init.LiveConfigHolder;
import com.syronix.appfactory.activity.user.passport.PassportManager;
import com.syronix.appfactory.hybrid.HybridBridge;
import com.syronix.bridge.BridgeManager;
import com.syronix.appfactory.common.CommonPreference;
import com.syronix.kid.router.AppRouteMap;
import com.syronix.kid.router.Router;
import com.syronix.router.RouterFacade;
import com.syronix.kid.common.db.resoures.DownloadResouresModel;

import org.json.JSONObject;

/**
 * The app's Application: it fills the holders every part reads (InitApplication, DeviceInfo, the
 * preferences, the activity tracker, LiveCommon) and starts the parts in order.
 */
public class BaseApplication extends InitApplication {
    public static Application application;
    private static BaseApplication instance;
    private boolean initializedAfterAgreement;

    @Override
    public void onCreate() {
        // The application first: ServerConfig's static set-up reads it.
        application = this;
        instance = this;
        super.onCreate();
        // FLAG_DEBUGGABLE is set on debuggable builds; this one bit becomes DeviceInfo's debug
        // flag.
        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // The holders.
        DeviceInfo.init(debug, getChannel(), getPackageName(), getVersionCode());
        PreferenceUtils.init(this);
        // Registered in onCreate, before any activity is created, so the tracker sees every
        // activity's lifecycle from the first one on.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        LiveCommon.getInstance().init(this, LiveConfigHolder.getLiveConfig());
        // The table database (block downloads).
        DatabaseManager.init(this, DownloadResouresModel.class);

        // Network: the server the settings choose, the net hooks, the stored login token.
        ServerConfig.loadEnvironment();
        ServerConfig.registerNetworkHandler();
        PassportManager.getInstance().loadToken();
        // The web bridge: the app's web features behind every hybrid page.
        BridgeManager.getInstance().setBridge(new HybridBridge(this));
        // The native screens the page action navigateTo opens by path.
        Router.getInstance().collectRoutes(new AppRouteMap());

        // A later start: the user agreed to the privacy terms before.
        if (!PrivacyPermissionHelper.needsAgreement()) {
            initAfterAgreement();
        }
    }

    /**
     * The start-up steps that read the device or send data; they run once the user has agreed to
     * the privacy terms (PrivacyPermissionHelper calls this on agreement).
     */
    public void initAfterAgreement() {
        // The flag makes repeated calls no-ops, so the check in onCreate and a later agreement
        // never run these steps twice.
        if (initializedAfterAgreement) {
            return;
        }
        initializedAfterAgreement = true;
        // Statistics: the device's IMEI (if permitted) and the NLog analytics with the app's parameters.
        DeviceInfo.setImei(com.syronix.appfactory.activity.init.DeviceUtils.getImeiIfPermitted());
        NLog.init(new StatsParamProvider());
        // Routes: the route table syncs from the route source the settings choose.
        RouterFacade.getInstance().start(ServerConfig.getRouteSource().url);
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Same object as getApplication, typed as Context; null until onCreate has run.
     */
    public static Context getAppContext() {
        return application;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * isDebug and isDebugMode both return the flag DeviceInfo received from FLAG_DEBUGGABLE in
     * onCreate.
     */
    public static boolean isDebug() {
        return DeviceInfo.isDebug();
    }

    public static boolean isDebugMode() {
        return DeviceInfo.isDebug();
    }

    // The device id is read through getCuid() and the user id through getCurrentUserId():
    // Context has instance methods getDeviceId() and getUserId(), which statics may not hide.

    public static String getCuid() {
        // Comes from the imported library DeviceUtils, not the init package's one used for the
        // IMEI.
        return DeviceUtils.getDeviceId();
    }

    /**
     * Any failure from the package manager is turned into null, so the getters below fall back to
     * their defaults.
     */
    private static PackageInfo getPackageInfo() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // With no package info, versionCode is 0, and onCreate then passes that 0 to
        // DeviceInfo.init.
        return info == null ? 0 : info.versionCode;
    }

    /** The distribution channel; this build has none. */
    public static String getChannel() {
        return "";
    }

    /** This app runs no live classes: no live id, type 0, never live. */
    public static String getLiveId() {
        return "";
    }

    public static int getLiveType() {
        return 0;
    }

    public static boolean isLive() {
        return false;
    }

    // The uid and token are read where PassportManager stores them.

    /** The signed-in user's uid, "" when signed out. */
    public static String getCurrentUserId() {
        // A missing object gives -1 and a missing uid key gives optLong's 0, and both count as
        // signed out. For example, {"uid": 1234} yields "1234", while {} yields "".
        JSONObject userInfo = PreferenceUtils.getObject(CommonPreference.KEY_USER_INFO, JSONObject.class);
        long uid = userInfo == null ? -1 : userInfo.optLong("uid");
        return uid > 0 ? String.valueOf(uid) : "";
    }

    /** The login token (zybuss), "" when signed out. */
    public static String getToken() {
        // A null from PreferenceUtils becomes "", so callers never get null.
        String token = PreferenceUtils.getString(CommonPreference.KEY_PASSPORT_ZYBUSS);
        return token == null ? "" : token;
    }

    /** The topmost (last opened, still alive) activity. */
    public static Activity getTopActivity() {
        return DeviceInfo.getTopActivity();
    }

    /**
     * Alias of getTopActivity.
     */
    public static Activity getCurrentActivity() {
        return getTopActivity();
    }
}
