package com.dradenor.nlog.config;

import android.app.Application;
import android.content.Context;

import com.baidu.homework.base.InitApplication;
import com.baidu.homework.common.utils.StringUtil;
import com.dradenor.nlog.R;

import java.util.Arrays;

/**
 * getConfigUrl stays empty until build() runs.
 */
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
        String string;
        Application application = InitApplication.getApplication();
        // The context always comes from the application, never from a caller.
        this.context = application;
        // A non-empty custom config URL replaces the one from resources.
        if (!StringUtil.isEmpty(this.customConfigUrl)) {
            string = this.customConfigUrl;
        } else {
            Context context = this.context;
            string = context.getResources().getString(R.string.nlog_configUrl);
        }
        Object[] objArr = {this.appKey};
        String format = String.format(string, Arrays.copyOf(objArr, objArr.length));
        this.configUrl = format;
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
    private String configUrl = "";
    private int timeoutSeconds = 120;
    private int retryCount = 3;
    private int batchSize = 30;
    private int maxCacheSize = 10;
    private int intervalSeconds = 60;
}
