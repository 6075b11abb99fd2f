/*
 * Reads only DeviceInfo's debug flag, which is false before DeviceInfo.init, so it reports
 * production until then.
 */
package com.baidu.homework.base;

/**
 * Whether the app runs against production servers: true unless it is a debug build.
 */
public class EnvironmentUtils {
    public static boolean isProduction() {
        return !DeviceInfo.isDebug();
    }
}
