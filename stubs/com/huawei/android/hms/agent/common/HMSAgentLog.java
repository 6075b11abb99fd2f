// Stand-in for the Huawei HMS agent (vendor code, not on Maven Central): called members only.
package com.huawei.android.hms.agent.common;

import android.util.Log;

public class HMSAgentLog {
    public static void i(String message) {
        Log.i("HMSAgent", message);
    }
}
