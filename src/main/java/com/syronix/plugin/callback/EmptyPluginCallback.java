/*
 * Implements the four EventDispatcher methods as no-ops, so a caller can subclass it and override
 * only the events it needs, or pass it to setEventDispatcher.
 */
package com.syronix.plugin.callback;

import com.syronix.plugin.H5PluginConfig;
import com.syronix.plugin.listener.EventDispatcher;

/**
 * 业务方可以不实现EventDispatcher的接口，而使用EmptyPluginCallback来respond相关事件从而减少代理工作。
 */
public class EmptyPluginCallback implements EventDispatcher {

    @Override
    public void sendExitEvent(H5PluginConfig config) {

    }

    @Override
    public void sendPageEvent(H5PluginConfig config, String originUrl, String errorUrl, String reason, int errorCode) {

    }

    @Override
    public void sendEvent(String url, String reason) {

    }

    @Override
    public void sendResumeEvent(H5PluginConfig config) {

    }

}
