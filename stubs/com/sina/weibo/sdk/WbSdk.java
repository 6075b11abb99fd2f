// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.WbSdk (the SDK is not on Maven Central).
// Weibo counts as installed only when the package com.sina.weibo is known to the package manager
// (in a test: the test installs it).
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class WbSdk {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static boolean isWbInstall(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
