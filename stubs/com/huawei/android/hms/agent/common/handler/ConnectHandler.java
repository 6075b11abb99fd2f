// Stand-in for the Huawei HMS agent (vendor code, not on Maven Central): called members only.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
