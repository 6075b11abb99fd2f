/*
 * Callbacks an engine uses to report to its caller: domain request outcome, partial and final JSON
 * scores, errors, the end, recording start, cancel and stop, and volume.
 */
package com.dradenor.voice.evaluate.engine;

import com.google.gson.JsonObject;

public interface EvaluateListener {
    // 引擎域名请求成功，返回响应内容
    void onSuccess(int code,String body);
    // 中途返回评测回调
    void onPartialResult(JsonObject result);
    // 评测结果返回
    void onResult(JsonObject result);
    // 错误回调：引擎创建失败（如无网络）或评测出错
    void onError(int errorId, String error);
    // 评测结束回调
    void onEnd(int errorId, String error);
    // 录音开始，开始评测
    void onRecordStart();
    // 录音取消，用户取消评测
    void onRecordCancel();
    // 录音结束
    void onRecordStop();
    // 音量变化动态值
    void onVolumeChanged(int volume);
}
