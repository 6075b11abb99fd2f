/*
 * Declares the engine contract: setters fill shared options, requestDomain fetches the server
 * domain, then startRecording, stop or cancel drive one run, and feedAudio supplies PCM in stream
 * mode.
 */
package com.dradenor.voice.evaluate.engine;

import com.dradenor.voice.evaluate.EvaluateOptions;

public interface EvaluateEngine {

    // 录音input源端 在线数据源端或录音机
    void setSourceType(EngineTypes.AudioSource source);

    // 是否使用离线 true 离线 引擎
    void setOffline(boolean use);

    // 初始化事件监听器
    void setListener(EvaluateListener listener);

    // 强制使用引擎类型
    void setProviderType(EngineTypes.ProviderType type);

    // 调试开关 true 时输出日志
    void setDebug(boolean openDebug);

    // 请求引擎域名
    void requestDomain() throws Exception;

    // 开始录音评测
    boolean startRecording() throws Exception;

    // 是否在评测
    boolean isRunning();

    // 结束录音评测
    void stop();

    // 取消录音评测
    void cancel();

    // 推送外部PCM数据，仅在 STREAM_DATA 源端时生效
    void feedAudio(short[] buf, int length);

    /**
     * Returns the options object that the setters write into.
     */
    EvaluateOptions getConfig();
}
