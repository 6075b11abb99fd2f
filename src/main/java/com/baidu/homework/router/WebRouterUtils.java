/*
 * Reads the web router host and schema from the app's manifest meta-data and rewrites incoming
 * Uris onto known route paths. rewriteUri passes the Uri's path to findMatchingPage, which scans
 * RoutePathLists.commonPaths in order and returns the first entry that contains it. rewriteUri
 * then puts that entry in place of the path. Every lookup logs through LiveLog.error.
 */
package com.baidu.homework.router;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.homework.livecommon.LiveCommon;
import com.baidu.homework.livecommon.log.LiveLog;

public class WebRouterUtils {

    public static String getRouterHost() {
        return readMetaData("LIVE_WEB_ROUTER_HOST");
    }

    public static String getRouterSchema() {
        return readMetaData("LIVE_WEB_ROUTER_SCHEMA");
    }

    /**
     * Returns "" when the package lookup fails, and null when the meta-data bundle has no such
     * key, because Bundle.getString returns null for a missing key.
     */
    private static String readMetaData(String key) {
        Application application = LiveCommon.getApplication();
        ApplicationInfo applicationInfo = null;
        try {
            // GET_META_DATA is needed, or the returned ApplicationInfo carries no metaData bundle.
            applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LiveLog.error("待获取的key:" + key);
        String value = "";
        if (applicationInfo != null) {
            value = applicationInfo.metaData.getString(key);
        }
        LiveLog.error("获取的value:" + value);
        return value;
    }

    public static Uri rewriteUri(Uri originUri) {
        if (originUri != null) {
            String targetPath = findMatchingPage(originUri.getPath());
            if (!TextUtils.isEmpty(targetPath)) {
                // Only the path is swapped; scheme, host, query and fragment stay.
                String replaceUri = originUri.buildUpon().path(targetPath).build().toString();
                if (!TextUtils.isEmpty(replaceUri)) {
                    return Uri.parse(replaceUri);
                }
            }
        }
        return null;
    }

    /**
     * Returns "" for an empty path or when no entry matches, so callers test with
     * TextUtils.isEmpty.
     */
    private static String findMatchingPage(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        for (String target : RoutePathLists.commonPaths) {
            LiveLog.error("router: find page: " + target);
        }
        LiveLog.error("router: target path: " + path);
        for (String target : RoutePathLists.commonPaths) {
            // A substring test, not equality: a path of "/" matches the first entry,
            // "/app/fudao/couponlist".
            if (target.contains(path)) {
                return target;
            }
        }
        return "";
    }

}
