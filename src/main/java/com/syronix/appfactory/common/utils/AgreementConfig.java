/*
 * Parses the bundled JSON with Gson into a private Config that holds both sections. The result is
 * cached in a static field after the first successful read, and each getter serves its section
 * from that cache.
 */
package com.syronix.appfactory.common.utils;

import com.google.gson.Gson;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.net.model.v1.AgreementModel;
import com.syronix.appfactory.common.net.model.v1.TabModel;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The app's configuration that ships with it: the user agreement and the home's tab bar, read
 * once from the asset "app_config.json".
 */
public class AgreementConfig {

    private static final String CONFIG_ASSET = "app_config.json";

    private static Config config;

    /**
     * Field names match the top-level JSON keys "agreement" and "tabModel", which Gson maps by
     * name; a missing key leaves its field null.
     */
    static class Config {
        AgreementModel agreement;
        TabModel tabModel;
    }

    public static AgreementModel getAgreement() {
        Config loaded = load();
        // Null when the asset is missing or unreadable, or when it has no agreement section.
        return loaded == null ? null : loaded.agreement;
    }

    /**
     * Null when the asset is missing or unreadable.
     */
    public static TabModel getTabModel() {
        Config loaded = load();
        return loaded == null ? null : loaded.tabModel;
    }

    /**
     * Synchronized so that concurrent first calls parse only once. A failed read leaves config
     * null, so the next call tries the asset again; Gson also returns null for an empty asset,
     * with the same effect.
     */
    private static synchronized Config load() {
        if (config == null) {
            try (Reader reader = new InputStreamReader(
                    BaseApplication.getApplication().getAssets().open(CONFIG_ASSET), StandardCharsets.UTF_8)) {
                config = new Gson().fromJson(reader, Config.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return config;
    }
}
