/*
 * Fluent builder for NLog settings; its setters store a value and return the same builder for
 * chaining. build must run after the app key is set. It takes the application context and picks
 * the custom URL format if that is non-empty, or else the nlog_configUrl string resource. It then
 * formats that string with the app key to produce the config URL.
 */
package com.dradenor.nlog.config;

import android.content.Context;

import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.utils.StringUtil;
import com.dradenor.nlog.R;

public final class NLogConfigBuilder {

    public final NLogConfigBuilder setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public final NLogConfigBuilder setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public final NLogConfigBuilder setSendEnabled(boolean sendEnabled) {
        this.sendEnabled = sendEnabled;
        return this;
    }

    public final NLogConfigBuilder setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
        return this;
    }

    public final NLogConfigBuilder build() {
        String urlFormat;
        this.context = InitApplication.getApplication();
        if (!StringUtil.isEmpty(this.customConfigUrl)) {
            urlFormat = this.customConfigUrl;
        } else {
            urlFormat = this.context.getResources().getString(R.string.nlog_configUrl);
        }
        // The URL is fixed at build time, so a later setAppKey has no effect until build runs
        // again.
        this.configUrl = String.format(urlFormat, this.appKey);
        return this;
    }

    public final String getAppKey() {
        return this.appKey;
    }

    public final String getConfigUrl() {
        return this.configUrl;
    }

    private String appKey;
    private boolean debugMode;
    private boolean sendEnabled;
    private Context context;
    private String customConfigUrl = "";
    /**
     * Stays empty until build is called.
     */
    private String configUrl = "";
    /**
     * Defaults apply unless changed: 120 timeout seconds, 3 retries, batch size 30, cache size 10
     * and a 60 second interval.
     */
    private int timeoutSeconds = 120;
    private int retryCount = 3;
    private int batchSize = 30;
    private int maxCacheSize = 10;
    private int intervalSeconds = 60;
}
