/*
 * Holds the settings for one evaluation request: the audio capture format, which engine to use,
 * the server address and timeouts, the logging switches, and the text and identifiers of the task.
 * Public fields are assigned directly; the rest go through setters, or are set from the same
 * package or from subclasses. EvaluateRequest reads engineMode, useControl, debug, reportProgress,
 * recorderType and serverUrl when it decides whether a local switch is allowed, and when it logs
 * and reports progress.
 */
package com.dradenor.voice.evaluate;

import android.content.Context;

import com.dradenor.voice.evaluate.engine.EngineTypes;
import com.dradenor.voice.evaluate.engine.EvaluateListener;

import java.io.File;
import java.util.Map;

public class EvaluateOptions {

    public EngineTypes.ProviderType engineMode = EngineTypes.ProviderType.AUTO;
    /**
     * The defaults describe 16 kHz, 2-byte, mono audio, which is 16000 × 2 × 1 = 32000 bytes of
     * raw PCM per second.
     */
    public long            sampleRate = 16000;
    public int              sampleBytes = 2;
    public int              channelCount = 1;
    public EngineTypes.AudioFormat  audioFormat  = EngineTypes.AudioFormat.PCM;

    public String           serverUrl = "ws://asr.speech-eval.example/gop2/ws/speech";
    public boolean          enableFallback = true;
    public boolean          reportProgress = true;

    public long readTimeoutSec = 60;
    public long connectTimeoutSec = 5;

    public boolean          debug = false;
    public boolean          verbose = false;

    public boolean          offline = false;
    public boolean saveAudio;

    public EngineTypes.AudioSource recorderType = EngineTypes.AudioSource.RECORDER;
    /**
     * EvaluateRequest honours this only when engineMode is AUTO and a saved model file exists on
     * disk.
     */
    public boolean          useControl;                                     // 本地模型可用时是否允许切换到本地

    protected String            refText;
    protected String            answer;
    protected File              outputFile;
    public Context context;

    /**
     * audioExt, syllable, phoneDetect and params have getters but no setters, so outside this
     * package only a subclass can change them.
     */
    protected String            audioExt = "mp3";

    /**
     * The value stays -1 until setUid is called.
     */
    protected long              uid = -1;

    protected int               syllable = 1;
    protected int               phoneDetect = 1;

    protected Map<String, Object> params;                                       // 传递给引擎的参数

    protected String cosDir;                                                   // cos上传路径前缀
    /**
     * cuid and requestId likewise have only getters.
     */
    protected String cuid;                                                 // 设备Id
    protected String from;                                                  // 业务方标识
    protected String requestId;                                                 // 请求Id

    protected int scoreType;                                                   // 评分类型

    /**
     * This field is typed as the engine package's EvaluateListener, not the EvaluateListener in
     * this package that EvaluateRequest calls.
     */
    public EvaluateListener listener;

    public EvaluateOptions() {
    }

    /**
     * Stores the context only; every other field keeps its default.
     */
    public EvaluateOptions(Context context) {
        this.context = context;
    }

    public int getSyllable() {
        return syllable;
    }

    public int getPhoneDetect() {
        return phoneDetect;
    }

    public String getAudioExt() {
        return audioExt;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getCuid() {
        return cuid;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCosDir() {
        return cosDir;
    }

    public void setCosDir(String cosDir) {
        this.cosDir = cosDir;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getScoreType() {
        return scoreType;
    }

    public void setScoreType(int scoreType) {
        this.scoreType = scoreType;
    }

    public String getRefText() {
        return refText;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

}
