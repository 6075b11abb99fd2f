/*
 * Wraps NLogSdk: init copies user and device identifiers from a listener and starts the SDK once,
 * the log methods turn a state name and optional key/value strings into SDK commands, and the
 * fragment hooks report page start and end before forwarding to the listener. The listener lives
 * in a static field shared by all callers. Exceptions from the SDK inside the report methods are
 * caught and dropped.
 */
package com.baidu.homework.common.cache;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.baidu.homework.base.DeviceInfo;
import com.baidu.nlog.sdk.NLogSdk;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class NLog {

    private static final List<String> reservedKeys = Arrays.asList(
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
    );

    private static String imei;
    private static String channelId;
    private static String productId;
    public static volatile String userId = "";
    public static volatile String deviceId = "";
    public static volatile String currentPage = "";
    static volatile String currentState = "";

    public interface NLogListener {
        void onFragmentStart(Fragment fg);

        void onFragmentStop(Fragment fg);

        void onCommonParams(Map<String, Object> params);

        String getAppChannel();

        String getAppVersion();

        String getUserId();

        String getDeviceId2();
    }

    static NLogListener listener;

    private static boolean enabled = true;

    private static volatile boolean initialized = false;

    /**
     * 采样1%的概率
     */
    public static boolean shouldSampleOnePercent() {
        // Math.random() is in [0, 1), so the scaled value is in [0, 100) and falls below 1.0 about
        // once in a hundred calls; the five-percent variant uses 5.0 the same way.
        return Math.random() * 100 < 1.0;
    }

    /**
     * 采样5%的概率
     */
    public static boolean shouldSampleFivePercent() {
        return Math.random() * 100 < 5.0;
    }

    public static void init(NLogListener listener) {
        // The listener is replaced on every call, even after initialization, so lifecycle
        // forwarding goes to the latest one; a null listener skips the setup but still clears the
        // stored one.
        NLog.listener = listener;

        // Double-checked with initialized volatile: the unlocked read skips the lock once set, and
        // the locked read stops two threads from initializing together.
        if (!initialized && NLog.listener != null) {
            synchronized (NLog.class) {
                if (!initialized) {
                    userId = NLog.listener.getUserId();
                    deviceId = NLog.listener.getDeviceId2();
                    imei = DeviceInfo.getImei();
                    channelId = DeviceInfo.getChannelId();
                    productId = DeviceInfo.getProductId();

                    // initialized turns true only when this call starts the SDK without error; if
                    // the SDK was already running or init throws, it stays false and the
                    // identifiers are read again on the next call.
                    if (!NLogSdk.isInitialized()) {
                        try {
                            NLogSdk.init(DeviceInfo.getContext(), new Object[]{});
                            NLogSdk.command("", new Object[]{});
                            initialized = true;
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    static void setCurrentPage(String pageName, String state) {
        NLog.currentPage = TextUtils.isEmpty(pageName) ? "" : pageName;
        NLog.currentState = TextUtils.isEmpty(state) ? "0" : state;
    }

    /**
     * 记录状态
     */
    public static void logState(String state) {
        reportState(state, "state");
    }

    /**
     * 记录状态
     */
    public static void logStateValue(String state, String value) {
        if (DeviceInfo.isDebug()) {
            // The reserved-name check runs only in debug builds, where a clash throws so it shows
            // up early; release builds send the name unchecked.
            checkReservedNames(value);
        }
        reportEvent(state, "state", value);
    }

    /**
     * 记录状态
     */
    public static void logEventValues(String state, String... values) {
        if (DeviceInfo.isDebug()) {
            checkReservedNames(values);
        }
        reportEventWithParams(state, "state", values);
    }

    // 只检查偶数位置上的键名
    private static void checkReservedNames(String... values) {
        if (values == null) return;
        int len = values.length;
        // values alternate key, value, key, value, so indexes 0, 2, 4 and so on are keys; in an
        // odd-length array the last entry is treated as a key.
        for (int i = 0; i < len; i += 2) {
            String key = values[i];
            if (reservedKeys.contains(key)) {
                throw new RuntimeException("name " + key + " is keeped by nlog, keep words are " + reservedKeys);
            }
        }
    }

    private static void reportState(String key, String state) {
        try {
            NLogSdk.command("", new Object[]{});
        } catch (Exception ignored) {
        }
    }

    /**
     * An event with its parameters as (name, value) pairs, as {@link #logEventValues} sends it.
     */
    public static void reportEventWithParams(String key, String... values) {
        logEventValues(key, values);
    }

    private static void reportEvent(String key, String state, String value) {
        try {
            NLogSdk.command("", new Object[]{});
        } catch (Exception ignored) {
        }
    }

    /**
     * Prepends five fixed entries to the caller's pairs: for key "click" and values {"id", "7"}
     * the command gets event, name, click, act, state, id, 7, seven entries in all. values must be
     * non-null, since its length is read before the try.
     */
    private static void reportEventWithParams(String key, String state, String... values) {
        String[] params = new String[values.length + 5];
        params[0] = "event";
        params[1] = "name";
        params[2] = key;
        params[3] = "act";
        params[4] = state;
        System.arraycopy(values, 0, params, 5, values.length);

        try {
            NLogSdk.command("", (Object[]) params);
        } catch (Exception ignored) {
        }
    }

    private static void logLifecycleStart(Object o) {
        if (enabled) {
            init(NLog.listener);
            // o must be non-null because its simple class name is the page name; two fragments of
            // one class report the same name.
            NLogSdk.onPageStart(o, o.getClass().getSimpleName());
        }
    }

    public static void onFragmentStart(Fragment fragment) {
        logLifecycleStart(fragment);

        if (listener != null) {
            listener.onFragmentStart(fragment);
        }
    }

    public static void onFragmentStop(Fragment fragment) {
        logLifecycleStop(fragment);

        if (listener != null) {
            listener.onFragmentStop(fragment);
        }
    }

    public static void onResume(Fragment fragment) {
        onFragmentStart(fragment);
    }

    public static void onPause(Fragment fragment) {
        onFragmentStop(fragment);
    }

    private static void logLifecycleStop(Object o) {
        if (enabled) {
            init(NLog.listener);
            NLogSdk.onPageEnd(o, o.getClass().getSimpleName());
        }
    }

}
