package com.dradenor.voice.evaluate;

import android.content.Context;

import com.dradenor.voice.evaluate.engine.EngineTypes;
import com.dradenor.voice.evaluate.engine.EvaluateListener;

import java.io.File;
import java.util.Map;

/**
 * Settings read by EvaluateRequest and the engines; the defaults apply until a caller overrides
 * them.
 */
public class EvaluateOptions {

    public EngineTypes.ProviderType engineMode = EngineTypes.ProviderType.AUTO;
    /**
     * PcmEncoder emits two bytes per sample, so one second of mono audio at 16000 Hz is 32000
     * bytes.
     */
    public long            sampleRate = 16000;
    public int              bitDepth = 2;
    public int              channelCount = 1;
    public EngineTypes.AudioFormat  audioFormat  = EngineTypes.AudioFormat.PCM;

    public String           serverUrl = "ws://asr.speech-eval.example/gop2/ws/speech";
    public boolean          enableFallback = true;
    /**
     * When false, EvaluateRequest never calls onProgress.
     */
    public boolean          reportProgress = true;

    public long maxDurationSec = 60;
    public long silenceTimeoutSec = 5;

    public boolean          debug = false;
    public boolean          verbose = false;

    public boolean          useMp3 = false;
    public boolean saveAudio;

    public EngineTypes.AudioSource recorderType = EngineTypes.AudioSource.RECORDER;
    /**
     * This flag matters only when engineMode is AUTO and a saved model file exists on disk.
     */
    public boolean          useControl;                                     // 本地模型可用时是否允许切换到本地

    protected String            audioPath;
    protected String            outputPath;
    protected File              outputFile;
    public Context context;

    protected String            audioExt = "mp3";

    /**
     * The value stays -1 until setStartOffset is called.
     */
    protected long              startOffset = -1;

    protected int               inputChannels = 1;
    protected int               outputChannels = 1;

    protected Map<String, Object> params;                                       // 传递给引擎的参数

    protected String traceId;                                                   // 链路Id
    protected String sessionId;                                                 // 会话Id
    protected String language;                                                  // 评测语言
    protected String requestId;                                                 // 请求Id

    protected int retryCount;                                                   // 重试次数

    public EvaluateListener engine;

    public EvaluateOptions() {
    }

    public EvaluateOptions(Context context) {
        this.context = context;
    }

    public int getInputChannels() {
        return inputChannels;
    }

    public int getOutputChannels() {
        return outputChannels;
    }

    public String getAudioExt() {
        return audioExt;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

}
