/*
 * Preference keys for the voice evaluation engine in the VoiceModelPreference namespace. Every key
 * has a String default, which getDefaultValue returns, and all three share the one namespace.
 */
package com.dradenor.voice.evaluate.engine;

import com.baidu.homework.common.utils.PreferenceUtils;

/**
 * Settings of the evaluation engine: the local model's path and version, and the address of the
 * domain server (empty: the engine's own hosts).
 */
public enum ModelPreference implements PreferenceUtils.PreferenceKey {
    VOICE_MODEL_PATH(""),
    VOICE_MODEL_VERSION(""),
    VOICE_DOMAIN_URL(""),
    ;

    private Object defaultValue;

    ModelPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getNameSpace() {
        return "VoiceModelPreference";
    }
}
