// Stand-in for the Huawei HMS agent (vendor code, not on Maven Central): called members only.
package com.huawei.android.hms.agent.common;

public class StrUtils {
    public static String objDesc(Object object) {
        return String.valueOf(object);
    }
}
