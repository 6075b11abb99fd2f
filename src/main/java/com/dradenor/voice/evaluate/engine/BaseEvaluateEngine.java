/*
 * Gives every engine one EvaluateOptions object, built from the Context in the constructor. Each
 * setter writes into it and getConfig returns it, so settings are shared state that the subclass
 * reads later.
 */
package com.dradenor.voice.evaluate.engine;

import android.content.Context;

import com.dradenor.voice.evaluate.EvaluateOptions;

public abstract class BaseEvaluateEngine implements EvaluateEngine {

    /**
     * Package-private, so subclasses in this package read and change it directly; getConfig hands
     * out this same instance.
     */
    EvaluateOptions config;

    public BaseEvaluateEngine(Context context) {
        config = new EvaluateOptions(context);
    }

    @Override
    public void setSourceType(EngineTypes.AudioSource type) {
        config.recorderType = type;
    }

    @Override
    public void setOffline(boolean use) {
        config.offline = use;
    }

    @Override
    public void setListener(EvaluateListener listener) {
        config.listener = listener;
    }

    @Override
    public void setProviderType(EngineTypes.ProviderType type) {
        config.engineMode = type;
    }

    @Override
    public void setDebug(boolean debug) {
        config.debug = debug;
    }

    @Override
    public EvaluateOptions getConfig() {
        return config;
    }

}
