/*
 * Callbacks for one evaluation; EvaluateRequest calls every one of them on the main thread.
 */
package com.dradenor.voice.evaluate;

import com.google.gson.JsonObject;

public interface EvaluateListener {

    void onStart();

    void onProgress(int progress);

    void onError(int errorCode, String errorMsg);

    void onFinalResult(JsonObject result);

    void onFinish();

    /**
     * EvaluateRequest routes the upload worker's onClose code and message here.
     */
    void onLocalError(int errorCode, String errorMsg);

    void onPartialResult(JsonObject result);

    void onCancel();

}
