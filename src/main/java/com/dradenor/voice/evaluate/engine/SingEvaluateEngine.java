/*
 * Combines the options, a recorder, an uploader and an EvaluateRequest session into one evaluation
 * run, and relays the session's callbacks to the caller's listener. requestDomain is a separate
 * asynchronous step. It asks a domain service for the server address, stores it in the shared
 * options and reports through onSuccess or onError. startRecording validates the options, picks a
 * recorder by source type and starts the session; stop, cancel or a delayed handler message end
 * it. The running flag and the session field are the state that isRunning, feedAudio, stop and
 * cancel check.
 */
package com.dradenor.voice.evaluate.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.homework.common.async.TaskRunner;
import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.common.net.core.json.GsonFactory;
import com.baidu.homework.common.utils.DirectoryManager;
import com.baidu.homework.common.utils.FileUtils;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.common.utils.StringUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.dradenor.voice.evaluate.EmptyEvaluateListener;
import com.dradenor.voice.evaluate.EvaluateListener;
import com.dradenor.voice.evaluate.EvaluateRequest;
import com.dradenor.voice.evaluate.recorder.EvaluateRecorder;
import com.dradenor.voice.evaluate.recorder.RecorderApi;
import com.dradenor.voice.evaluate.upload.UploadThread;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// 评测引擎：请求引擎域名，管理录音与上传会话
public class SingEvaluateEngine extends BaseEvaluateEngine {

    /**
     * The current run; startRecording sets it and stop and cancel clear it, so null means there is
     * nothing to forward audio to.
     */
    private EvaluateRequest session;
    /**
     * volatile so that a write in startRecording, stop or cancel is seen by callers of isRunning
     * and feedAudio on other threads.
     */
    private volatile boolean running = false;
    /**
     * The instance initializer of this anonymous subclass registers it with DirectoryManager when
     * the class is loaded, before getDirectory is ever called with it.
     */
    public static final DirectoryManager.DirType RECORD_DIR =
            new DirectoryManager.DirType("gl_record", 0) {
                {
                    DirectoryManager.register(this);
                }
            };

    public static EvaluateEngine create(Context context){
        return new SingEvaluateEngine(context);
    }

    public SingEvaluateEngine(Context context) {
        super(context);
    }

    // 请求引擎域名，不创建引擎
    public void requestDomain() throws Exception{
        // These checks run before any network call, so bad options fail at once with an Exception
        // instead of reaching the listener.
        if (config.listener == null) {
            throw new Exception("listener 不能为空");
        }
        if (config.sampleRate != 16000) {
            throw new Exception("录音比特率 只支持 16000");
        }

        String domainUrl;
        // 设置了域名服务地址时使用该地址
        String domainHost = PreferenceUtils.getString(ModelPreference.VOICE_DOMAIN_URL);
        // A non-empty preference value replaces the built-in host. The query always starts with
        // domain_type, chosen as offline or online by setOffline.
        if (config.offline) {
            domainUrl = (StringUtil.isEmpty(domainHost) ? "http://203.0.113.10:8886/domain" : domainHost) + "?domain_type=offline";
        } else {
            domainUrl = (StringUtil.isEmpty(domainHost) ? "https://evaluate.example/domain/" : domainHost) + "?domain_type=online";
        }

        String modelVersion = PreferenceUtils.getString(ModelPreference.VOICE_MODEL_VERSION);
        // For example, saveAudio true and model version 3 give the query
        // ?domain_type=online&is_wss=1&sdk_version=1&model_version=3.
        domainUrl += "&is_wss=" + (config.saveAudio ? 1 : 0);
        domainUrl += "&sdk_version=1";
        domainUrl += "&model_version=" + modelVersion;

        if (config.debug) {
            Log.d("SingEngine","OkHttpClient url: " + domainUrl);
        }

        // A new client is made for each request; enqueue makes the call asynchronous, so
        // requestDomain returns before any callback fires.
        OkHttpClient httpClient =   new OkHttpClient();
        Request httpRequest = new Request.Builder()
                .url(domainUrl)
                .get()
                .build();

        httpClient.newCall(httpRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (config.debug) Log.d("SingEngine","OkHttpClient onFailure: ");
                // OkHttp runs callbacks on its own worker thread, so the listener call is posted
                // through TaskRunner's main handler.
                TaskRunner.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        NLog.logEventValues(EvaluateEvents.CREATE_ENGINE,
                                "success","0",
                                "use_control", config.useControl + "",
                                "domain",config.serverUrl,
                                "engine", "failed");
                        // Error id 202 is reported for every failure, including bad responses that
                        // onResponse routes here.
                        config.listener.onError(202, "create engine failed,  no network ");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                // An OkHttp body can be read only once, so it is kept as a string for both parsing
                // and the onSuccess callback.
                String body = httpResponse.body().string();
                if (config.debug) Log.d("SingEngine","OkHttpClient onResponse: " + body);
                JsonObject domainAnswer = null;
                try {
                    // A body that is not JSON leaves domainAnswer null instead of throwing.
                    domainAnswer = GsonFactory.getInstance().fromJson(body,JsonObject.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A non-2xx status or an unparsable body is handled like a network failure, so the
                // caller gets onError rather than onSuccess.
                if (!httpResponse.isSuccessful() || domainAnswer == null) {
                    onFailure(call, new IOException("domain answer " + httpResponse.code()));
                    return;
                }
                domainAnswer.has("use_control");
                // Without a domain field, serverUrl keeps its earlier value, and that value is
                // what gets logged and used later.
                if (domainAnswer.has("domain")){
                    config.serverUrl = domainAnswer.get("domain").getAsString();
                }

                // Logged on the OkHttp thread before the success callback is posted.
                NLog.logEventValues(EvaluateEvents.CREATE_ENGINE,
                        "success","1",
                        "use_control", config.useControl + "",
                        "domain",config.serverUrl,
                        "engine", "cloud");

                TaskRunner.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the raw response text with a fixed code of 200, not the parsed
                        // object.
                        config.listener.onSuccess(200,body);
                    }
                });

            }

        });
    }

    /**
     * Adapts the session's callbacks to the caller's listener. It uses handler, which is assigned
     * during construction, before any session exists to call back.
     */
    EvaluateListener coreCallback = new EmptyEvaluateListener(){
        @Override
        public void onCancel() {
            super.onCancel();
            if (config.debug) Log.d("SingEngine","onRecordCancel !");
            // Removing the pending stop message keeps an old timer from stopping a later run.
            handler.removeMessages(100);
            config.listener.onRecordCancel();
        }
        @Override
        public void onStart() {
            super.onStart();
            if (config.debug) Log.d("SingEngine","onRecordStart !");
            // 录音开始后 60 秒自动停止
            handler.sendEmptyMessageDelayed(100,1000 * 60);
            config.listener.onRecordStart();
        }

        @Override
        public void onProgress(int volume) {
            super.onProgress(volume);
            if (config.debug) Log.d("SingEngine","onRecording recording volume = " + volume );
            config.listener.onVolumeChanged(volume);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (config.debug) Log.d("SingEngine","onRecordStop !");
            // Same reason as in onCancel: the timer must not outlive this recording.
            handler.removeMessages(100);
            config.listener.onRecordStop();
        }

        @Override
        public void onFinalResult(JsonObject res) {
            if (config.debug) Log.d("SingEngine","evaluate onResult = " + res.toString());
            config.listener.onResult(res);
        }

        @Override
        public void onPartialResult(JsonObject res) {
            super.onPartialResult(res);
            config.listener.onPartialResult(res);
        }

        @Override
        public void onError(int errorId, String error) {
            super.onError(errorId,error);
            if (config.debug) Log.d("SingEngine","onError !" + errorId + "  " + error.toString());
            config.listener.onError(errorId,error);
        }
        @Override
        public void onLocalError(int errorId, String error) {
            super.onLocalError(errorId, error);
            if (config.debug) Log.d("SingEngine","onEnd !" + errorId + "  " + error.toString());
            // A local error reaches the caller as onEnd, not onError.
            config.listener.onEnd(errorId,error);
        }
    };

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean startRecording() throws Exception {

        // A second call while running does nothing, reports success and keeps the current session.
        if (running) {
            return true;
        }

        // Required options are checked in the order from, cos-dir, score-type, ref-text; the first
        // one missing throws, and nothing is created.
        if (StringUtil.isEmpty(config.getFrom())) {
            throw new Exception("from  必须，业务方标识");
        }
        if (StringUtil.isEmpty(config.getCosDir())) {
            throw new Exception("bd   cos-dir 必选，音频文件上传cos的object_id前缀（路径）");
        }
        if (config.getScoreType() == 0) {
            throw new Exception("score-type  必须，评分类型 1 单词；2 句子； 3 段落； 4 问题回答； 5 复述;  6 音标");
        }

        if (StringUtil.isEmpty(config.getRefText())) {
            throw new Exception("ref-text " +
                    "必须，对1-3类型为朗读英文文本， 对4类型为所有可能的问题回答（数组）， 对5类型为参考复述文本，" +
                    " 6 类型为音标；如果是句子，可添加升调标识：(t:1)，例如：Are you ok?(t:1) 注意符号加在标点外");
        }

        // The model path is read here only for the ENGINE_START log entry.
        String modelPath = PreferenceUtils.getString(ModelPreference.VOICE_MODEL_PATH);
        NLog.logEventValues(EvaluateEvents.ENGINE_START,
                "sourceTpe", config.recorderType.name(),
                "coreProvideTypeEnum", config.engineMode.name(),
                "use_control", config.useControl + "",
                "domain",config.serverUrl,
                "modelPath", modelPath);

        RecorderApi recorder;
        // Stream mode always uses the fixed TMP_RECORD file and ignores getOutputFile; its audio
        // comes in through feedAudio.
        if (config.recorderType == EngineTypes.AudioSource.STREAM_DATA){
            File recordFile = new File(DirectoryManager.getDirectory(RECORD_DIR),"TMP_RECORD");
            recorder = new EvaluateRecorder(recordFile,config);
        } else {
            // Recorder mode uses the configured output file, falling back to the same TMP_RECORD
            // file, and prepares it before MP3Recorder receives it.
            File recordFile = config.getOutputFile();
            if (recordFile == null) {
                // 默认录音路径
                recordFile = new File(DirectoryManager.getDirectory(RECORD_DIR),"TMP_RECORD");
            }
            FileUtils.prepareFile(recordFile);
            recorder = new com.czt.mp3recorder.MP3Recorder(recordFile,config);
        }

        UploadThread uploader = new UploadThread(config);

        session = new EvaluateRequest(config,recorder,uploader);
        // Set before start, so the session has coreCallback from its first event.
        session.setListener(coreCallback);
        try {
            session.start();
            // running becomes true only if start returns without throwing.
            running = true;
            return true;
        } catch (Exception e){
            // On failure the session is paused and false is returned; running stays false, but the
            // session field keeps the session until stop or cancel.
            if (session != null) {
                session.pause();
            }
            return false;
        }
    }

    @Override
    public void stop() {
        // stop pauses the session, while cancel calls the session's cancel. Both clear running and
        // session so that a new startRecording can begin.
        if (session != null) session.pause();
        running = false;
        session = null;
    }

    @Override
    public void cancel() {
        if (session != null) session.cancel();
        running = false;
        session = null;
    }

    public void feedAudio(short[] buf, int size) {
        // Samples are dropped without notice unless a session is running in STREAM_DATA mode, for
        // example before startRecording or after stop.
        if (running && session != null && config.recorderType == EngineTypes.AudioSource.STREAM_DATA) {
            session.pushPcm(buf, size);
        }
    }

    /**
     * Holds a direct reference to the engine so the delayed message can call stop on it.
     */
    private static class StopHandler extends Handler {

        private SingEvaluateEngine engine;

        public StopHandler(SingEvaluateEngine engine) {
            this.engine = engine;
        }

        public void handleMessage(Message msg) {
            if (msg.what == 100) engine.stop();
        }
    }

    /**
     * Handler() binds to the Looper of the thread that creates the engine, so that thread needs a
     * Looper, and the timed stop runs on it.
     */
    StopHandler handler = new StopHandler(this);

}
