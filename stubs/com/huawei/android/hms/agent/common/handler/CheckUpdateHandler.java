// Stand-in for the Huawei HMS agent (vendor code, not on Maven Central): called members only.
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    void onResult(int rst);
}
