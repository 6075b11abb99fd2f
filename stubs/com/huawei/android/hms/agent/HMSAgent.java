// Stand-in for the Huawei HMS agent (vendor code, not on Maven Central): called members only.
// Huawei mobile services are not installed: connect answers 13 (not installed).
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;

public class HMSAgent {
    public static boolean init(Application application) {
        // Always false here, where the real agent answers true once init succeeds.
        return false;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(13);
    }

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        handler.onResult(13);
    }
}
