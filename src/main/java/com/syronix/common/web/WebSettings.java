/*
 * Wraps one system WebSettings, created only by WebView.getWebSettings within this package; its
 * calls read or change that object directly.
 */
package com.syronix.common.web;

/**
 * Settings of a {@link WebView}, over the system WebSettings.
 */
public class WebSettings {

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    /**
     * False keeps the system WebView's own HTTP cache out, so pages come from the network or the
     * app's web cache.
     */
    public void setCacheEnabled(boolean enabled) {
        // True restores LOAD_DEFAULT, the system's normal cache behaviour.
        settings.setCacheMode(enabled ? android.webkit.WebSettings.LOAD_DEFAULT : android.webkit.WebSettings.LOAD_NO_CACHE);
    }
}
