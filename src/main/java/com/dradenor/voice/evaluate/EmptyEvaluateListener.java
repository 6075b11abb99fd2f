/*
 * Implements every EvaluateListener callback with an empty body, so it can be passed wherever a
 * listener is required and all events are ignored.
 */
package com.dradenor.voice.evaluate;

import com.google.gson.JsonObject;

/**
 * Subclass it and override only the callbacks you need; the others stay no-ops.
 */
public class EmptyEvaluateListener implements EvaluateListener {
    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onError(int errorCode, String errorMsg) {

    }

    @Override
    public void onFinalResult(JsonObject result) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onLocalError(int errorCode, String errorMsg) {

    }

    @Override
    public void onPartialResult(JsonObject result) {

    }

    @Override
    public void onCancel() {

    }
}
