/*
 * Receives upload outcomes: each server result, an error code with its message, and a close code
 * with its reason.
 */
package com.dradenor.voice.evaluate.upload;

public interface UploadListener {
    public void onResult(RecognitionResult data);
    public void onError(int code,String e);
    public void onClose(int code, String reason);
}
