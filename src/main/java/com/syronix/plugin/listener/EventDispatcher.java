package com.syronix.plugin.listener;

import com.syronix.plugin.H5PluginConfig;

public interface EventDispatcher {

    /**
     * No caller of this dispatcher appears among these classes.
     */
    void sendEvent(String str, String json);

    void sendPageEvent(H5PluginConfig config, String str, String status, String msg, int code);

    void sendResumeEvent(H5PluginConfig config);

    void sendExitEvent(H5PluginConfig config);


}
