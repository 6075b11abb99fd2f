/*
 * Detects a screen notch by running several maker-specific checks in turn and returning true at
 * the first one that reports a notch. One check reads a system property through reflection, two
 * call vendor classes through reflection, and one asks the package manager for a system feature. A
 * reflection failure counts as no notch.
 */
package com.baidu.homework.livecommon.util;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchUtil {
    private static int cachedNotch = -1;

    public static boolean hasNotch(Activity activity) {
        // A property value of 1 means a notch. The helper returns 0 on other makers' devices or
        // when reflection fails.
        if(getSystemPropInt("ro.miui.notch", activity) == 1) {
            return true;
        }
        if(hasHuaweiNotch(activity)) {
            return true;
        }
        if(hasOppoNotch(activity)) {
            return true;
        }
        if(hasFtNotch(activity)) {
            return true;
        }
        return false;
    }

    /**
     * Calls the hidden SystemProperties.getInt(key, 0) through reflection. The class is passed as
     * the receiver, which is ignored for a static method.
     */
    private static int getSystemPropInt(String key, Activity activity) {
        // Only queried when Build.MANUFACTURER matches this exact string, case included.
        if(!isXiaomi()) {
            return 0;
        }
        try {
            Class SystemProperties = activity.getClassLoader().loadClass("android.os.SystemProperties");
            Method getInt = SystemProperties.getMethod("getInt", String.class,int.class);
            return (int) getInt.invoke(SystemProperties, new String(key), new Integer(0));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return 0;

    }

    private static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }


    /**
     * 判断华为手机是否有刘海
     */
    private static boolean hasHuaweiNotch(Activity activity) {
        // Any Throwable, such as the class or method missing on other devices, yields false.
        try {
            Class HwNotchSizeUtil = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchInScreen = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) hasNotchInScreen.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return false;

    }

    /**
     * 通过FtFeature判断是否有刘海
     */
    private static boolean hasFtNotch(Activity activity) {
        // Loaded through the activity's class loader; any failure yields false, like the check
        // above.
        try {
            Class ftFeature = activity.getClassLoader().loadClass("android.util.FtFeature");
            Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
            return (boolean) isFeatureSupport.invoke(ftFeature, 0x00000020);
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 判断oppo手机是否有刘海
     */
    private static boolean hasOppoNotch(Activity activity) {
        // Uses the public package-manager feature check, so no reflection or exception handling is
        // needed.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
