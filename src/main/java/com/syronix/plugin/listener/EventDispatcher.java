/*
 * Callbacks for url events, page errors with an error code, and the resume and exit of a plugin
 * config.
 */
package com.syronix.plugin.listener;

import com.syronix.plugin.H5PluginConfig;

public interface EventDispatcher {

    void sendEvent(String url, String reason);

    void sendPageEvent(H5PluginConfig config, String originUrl, String errorUrl, String reason, int errorCode);

    void sendResumeEvent(H5PluginConfig config);

    void sendExitEvent(H5PluginConfig config);


}
