/*
 * Drives one speech evaluation. A recorder produces encoded audio, this class forwards each chunk
 * to an upload worker thread, and the worker's results, errors and close events come back here to
 * be relayed to the EvaluateListener on the main thread. Call setListener and then start. pushPcm
 * feeds samples, pause stops recording, and cancel marks the request so that later results are
 * dropped and the end is reported as onCancel. With AUTO mode, useControl and a saved local model
 * file, the first server error or bad status restarts recording and upload once instead of being
 * reported.
 */
package com.dradenor.voice.evaluate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.homework.common.async.TaskRunner;
import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.common.net.core.json.GsonFactory;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.common.utils.StringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dradenor.voice.evaluate.engine.EngineTypes;
import com.dradenor.voice.evaluate.engine.EvaluateEvents;
import com.dradenor.voice.evaluate.engine.ModelPreference;
import com.dradenor.voice.evaluate.recorder.EncodedDataListener;
import com.dradenor.voice.evaluate.recorder.RecorderApi;
import com.dradenor.voice.evaluate.upload.RecognitionResult;
import com.dradenor.voice.evaluate.upload.UploadListener;
import com.dradenor.voice.evaluate.upload.UploadThread;

import java.io.File;
import java.io.IOException;

public class EvaluateRequest implements EncodedDataListener, UploadListener {

    private RecorderApi recorder;
    private UploadThread worker;
    private EvaluateOptions options;
    private EvaluateListener listener;

    /**
     * Volatile so that callbacks running on other threads, and the main-thread runnables, see a
     * cancel made elsewhere.
     */
    private volatile boolean cancelled;

    /**
     * True only while the one-time switch is still allowed; it is set in the constructor and
     * cleared by trySwitchToLocal.
     */
    private boolean needSwitch;

    public EvaluateRequest(EvaluateOptions options, RecorderApi recorder, UploadThread worker) {
        this.options = options;
        this.recorder = recorder;
        this.worker = worker;
        //判断是否需要云端切本地
        String path = PreferenceUtils.getString(ModelPreference.VOICE_MODEL_PATH );
        File modelFile = new File(path);
        if (!StringUtil.isEmpty(path) && modelFile.exists()) {
            if (this.options.engineMode == EngineTypes.ProviderType.AUTO) {
                if (this.options.useControl) {
                    needSwitch = true;
                }
            }
        }
        if (this.options.debug) {
            Log.d("EvaluateRequest", "isNeedToSwitch : " + needSwitch);
        }
        // The decision is logged together with the inputs that produced it, whether or not
        // switching is enabled.
        NLog.logEventValues(EvaluateEvents.CREATE_EVALUATE_REQUEST,
                "sourceTpe", this.options.recorderType.name(),
                "coreProvideTypeEnum", this.options.engineMode.name(),
                "use_control", this.options.useControl + "",
                "domain", this.options.serverUrl,
                "modelPath", path,
                "modelFile", modelFile.exists() + "",
                "isNeedToSwitch", needSwitch + ""
        );
    }

    public void setListener(EvaluateListener listener) {
        this.listener = listener;
    }

    public void start() throws IOException {
        // Stops any recording already in progress, so a second start begins fresh.
        if (recorder.isRecording()) {
            recorder.stop();
        }
        recorder.setListener(this);
        worker.setListener(this);
        // The worker is started before the recorder because onRecordStart calls
        // worker.startUpload, and onEncodedData waits until the worker's handler exists.
        worker.start();
        recorder.start();
    }

    public void pushPcm(short[] pcm, int read) {
        // Samples are accepted only while recording; otherwise they are dropped without error.
        if (recorder == null || !recorder.isRecording()) {
            return;
        }
        recorder.encodePcm(pcm, read);
    }

    public void pause() {
        if (recorder == null || !recorder.isRecording()) {
            return;
        }
        recorder.stop();
    }

    public void cancel() {
        // Set first, so any later callback is ignored and onRecordEnd reports onCancel rather than
        // onFinish.
        cancelled = true;
        if (recorder != null && recorder.isRecording()) {
            recorder.cancel();
        }
    }

    @Override
    public void onRecordStart() {
        worker.startUpload();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // Runs inline when already on the main looper and otherwise posts to the main handler, so
        // every listener callback in this class runs on the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            TaskRunner.getMainHandler().post(runnable);
        }
    }

    @Override
    public void onEncodedData(byte[] data) {
        Handler handler = worker.getHandler();
        // Polls every 500 ms until the worker thread has created its handler, blocking the calling
        // thread meanwhile.
        while (handler == null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler = worker.getHandler();
        }
        // Each chunk is sent to the worker as a message with what = 1 and the byte array as obj.
        Message message = handler.obtainMessage(1);
        message.obj = data;
        handler.sendMessage(message);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null && options.reportProgress) {
                    // Integer math with the multiplication first turns volume into a percentage:
                    // volume 30 of max 120 gives 3000 / 120 = 25.
                    listener.onProgress(recorder.getVolume() * 100 / recorder.getMaxVolume());
                }
            }
        });
    }

    @Override
    public void onRecordEnd() {
        if (worker != null) {
            // The worker is told to finish uploading before the listener hears that recording
            // ended.
            worker.finishUpload();
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (cancelled) {
                        listener.onCancel();
                    } else {
                        listener.onFinish();
                    }
                }
            }
        });
    }

    @Override
    public void onResult(final RecognitionResult result) {
        if (cancelled) {
            return;
        }
        // Code 3 carries the evaluation JSON directly in text, with its own finalResult flag. Code
        // 2 carries a server response that must be unwrapped. Any other code is ignored.
        if (result.code == 3) {
            if (this.options.debug) {
                Log.d("EvaluateRequest", "ws onReceiveData = " + result.text.toString());
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    // Parsing happens on the main thread, and only when a listener is set.
                    JsonObject response = GsonFactory.getInstance().fromJson(result.text, JsonObject.class);
                    if (result.finalResult) {
                        listener.onFinalResult(response);
                    } else {
                        listener.onPartialResult(response);
                    }
                }
            });
        }
        else if (result.code == 2) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (options.debug) {
                        Log.d("EvaluateRequest", "ws onReceiveData = " + result.text.toString());
                    }
                    JsonObject response = GsonFactory.getInstance().fromJson(result.text, JsonObject.class);
                    // A missing status counts as 0.
                    int status = 0;
                    if (response.has("status")) {
                        status = response.get("status").getAsInt();
                    }
                    // Statuses other than 0 and 20 may trigger the one-time local switch, and a
                    // response that causes a switch is dropped. Status 20 neither switches nor
                    // delivers, since only status 0 reaches the listener below.
                    if (status != 20 && status != 0) {
                        if (needSwitch) {
                            if (trySwitchToLocal(status, "onReceiveData status code error")) {
                                return;
                            }
                        }
                    }
                    // Delivery needs status 0 and a result holding hypotheses. For
                    // {"status":0,"result":{"final":true,"hypotheses":[{"transcript":"{\"a\":1}"}]}},
                    // the first transcript string is parsed again and {"a":1} goes to
                    // onFinalResult.
                    if (status == 0 && response.has("result")) {
                        JsonObject result = response.getAsJsonObject("result");
                        if (result.isJsonObject()) {
                            if (result.getAsJsonObject().has("hypotheses")) {
                                //数组
                                JsonArray hypotheses = result.getAsJsonObject().getAsJsonArray("hypotheses");
                                String text = hypotheses.get(0).getAsJsonObject().get("transcript").getAsString();

                                JsonObject dataJson = GsonFactory.getInstance().fromJson(text, JsonObject.class);
                                // Without a final field nothing is delivered, even though the
                                // transcript was already parsed.
                                if (result.has("final") && listener != null) {
                                    boolean isFinal = result.get("final").getAsBoolean();
                                    if (options.debug) {
                                        Log.d("EvaluateRequest", "ws onReceiveData final= " + isFinal);
                                    }
                                    if (isFinal) {//实时回调最终结果
                                        listener.onFinalResult(dataJson);
                                    } else {//实时回调中间态结果
                                        listener.onPartialResult(dataJson);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true only when the switch actually ran, so callers can suppress the error. It runs
     * at most once per request because needSwitch is cleared before the restart.
     */
    public boolean trySwitchToLocal(int errorCode, String errorMsg) {
        if (options.debug) {
            Log.d("EvaluateRequest", "onSwitchToLocal isNeedToSwitch : " + needSwitch + " errorCode=" + errorCode + " errorMsg=" + errorMsg);
        }
        // The attempt is logged even when no switch follows.
        NLog.logEventValues(EvaluateEvents.SWITCH_TO_LOCAL,
                "isNeedToSwitch", needSwitch + "",
                "errorCode", errorCode + "",
                "errorMsg", errorMsg);
        if (options.engineMode == EngineTypes.ProviderType.AUTO) {
            if (options.useControl && needSwitch) {
                needSwitch = false;
                // Recording and upload are torn down and restarted in place, and the listener is
                // not told about the switch.
                recorder.reset();
                worker.quitThread();
                recorder.restart();
                worker.startUpload();
                return true;
            }
        }
        return false;
    }


    @Override
    public void onError(final int code, final String message) {
        if (cancelled) {
            return;
        }
        // A successful switch replaces the error report; otherwise the error goes to the listener
        // on the main thread.
        if (needSwitch) {
            if (trySwitchToLocal(code, message)) {
                return;
            }
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }
        });
    }

    @Override
    public void onClose(final int code, final String message) {
        if (cancelled) {
            return;
        }
        // Close events are reported through onLocalError and never attempt the local switch.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocalError(code, message);
                }
            }
        });
    }

}
