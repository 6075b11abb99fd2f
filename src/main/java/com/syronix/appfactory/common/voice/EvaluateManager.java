/*
 * Wraps one speech-evaluation engine behind a lazily created singleton and relays the engine's
 * events to a list of listeners. init builds the engine with a fan-out callback and requests its
 * domain. The initialized flag is set only when the engine later reports onSuccess, and start
 * refuses to run until then. start fills the engine config for one evaluation and begins
 * recording; pause stops the engine and release cancels it. The listener list is emptied after
 * every result, error or end, so callers add listeners before each evaluation.
 */
package com.syronix.appfactory.common.voice;

import android.content.Context;

import com.baidu.homework.common.async.PriorityTask;
import com.baidu.homework.common.async.TaskRunner;
import com.google.gson.JsonObject;
import com.syronix.appfactory.activity.user.passport.PassportManager;
import com.syronix.appfactory.base.BaseApplication;
import com.dradenor.voice.evaluate.engine.EngineTypes;
import com.dradenor.voice.evaluate.engine.EvaluateEngine;
import com.dradenor.voice.evaluate.engine.EvaluateListener;
import com.dradenor.voice.evaluate.engine.SingEvaluateEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 评测管理类
 */
public class EvaluateManager {

    private static EvaluateManager instance;
    private EvaluateEngine engine;
    private boolean initialized;
    private EvaluateListener callback;
    /**
     * Events reach listeners in the order they were added; adding the same listener twice delivers
     * each event twice.
     */
    private List<EvaluateListener> listeners = new ArrayList<EvaluateListener>();
    /**
     * Every start points the engine's output at this one file in the app's files directory.
     */
    final File testFile = new File(BaseApplication.getApplication().getFilesDir().getAbsoluteFile(), "test.mp3");

    public static EvaluateManager getInstance() {
        if (instance == null) {
            instance = new EvaluateManager();
        }
        return instance;
    }

    /**
     * 初始化评测引擎
     */
    public int init(Context context) {
        if (!initialized) {
            // Built on each init call that finds initialized false; each event goes to every
            // listener registered at that moment.
            callback = new EvaluateListener() {
                @Override
                public void onRecordStart() {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onRecordStart();
                    }
                }

                @Override
                public void onVolumeChanged(int volume) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onVolumeChanged(volume);
                    }
                }

                @Override
                public void onRecordStop() {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onRecordStop();
                    }
                }

                @Override
                public void onRecordCancel() {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onRecordCancel();
                    }
                }

                @Override
                public void onResult(JsonObject result) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onResult(result);
                    }
                    // onResult, onError and onEnd each finish an evaluation, so each clears the
                    // listeners after forwarding.
                    clearListeners();
                }

                @Override
                public void onPartialResult(JsonObject result) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onPartialResult(result);
                    }
                }

                @Override
                public void onSuccess(int code, String message) {
                    // Only this callback sets initialized; until it fires, another init call
                    // builds a fresh engine and callback instead of returning 1002.
                    initialized = true;
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onSuccess(code, message);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // The engine is stopped before listeners hear of the error.
                    engine.stop();
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onError(code, message);
                    }
                    clearListeners();
                }

                @Override
                public void onEnd(int code, String message) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onEnd(code, message);
                    }
                    clearListeners();
                }
            };

            engine = SingEvaluateEngine.create(context);
            engine.setProviderType(EngineTypes.ProviderType.AUTO);
            engine.setDebug(true);
            engine.setSourceType(EngineTypes.AudioSource.RECORDER);
            // Offline mode takes GlobalConfig.debugEnabled as read at this moment; changing the
            // flag later does not affect this engine.
            engine.setOffline(GlobalConfig.debugEnabled);
            engine.setListener(callback);
            try {
                engine.requestDomain();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed domain request returns 1003 and leaves initialized false, so init can
                // be retried.
                return 1003;
            }
            return 0;
        }
        // Reached once the engine has reported success.
        return 1002;
    }

    /**
     * 录音开始
     */
    public int start(String voicePath, int request, String answer) {
        // Returns 1001 until initialization has completed; the null check also covers calls made
        // before any init.
        if (!initialized || engine == null) {
            return 1001;
        }
        this.engine.getConfig().setFrom("bbyy");
        this.engine.getConfig().setCosDir("zyb-speech");
        this.engine.getConfig().setUid(PassportManager.getInstance().getUid());
        this.engine.getConfig().setRefText(voicePath);
        this.engine.getConfig().setOutputFile(testFile);
        // Requests 1 to 6 set the matching score type, and 4 and 5 also set the answer; any other
        // value leaves the score type unchanged.
        switch (request) {
            case 1:
                this.engine.getConfig().setScoreType(1);
                break;
            case 2:
                this.engine.getConfig().setScoreType(2);
                break;
            case 3:
                this.engine.getConfig().setScoreType(3);
                break;
            case 4:
                this.engine.getConfig().setAnswer(answer);
                this.engine.getConfig().setScoreType(4);
                break;
            case 5:
                this.engine.getConfig().setAnswer(answer);
                this.engine.getConfig().setScoreType(5);
                break;
            case 6:
                this.engine.getConfig().setScoreType(6);
                break;
            default:
                break;
        }
        try {
            this.engine.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            // A recording start that throws returns 1003 and skips the feeding task.
            return 1003;
        }
        // When the engine takes streamed data, a background task feeds it a new 1000-sample buffer
        // every 30 ms until isRunning turns false.
        if (engine.getConfig().recorderType == EngineTypes.AudioSource.STREAM_DATA) {
            TaskRunner.executeTask(new PriorityTask() {
                @Override
                public void runTask() {
                    while (engine.isRunning()) {
                        short[] testData = new short[1000];
                        engine.feedAudio(testData, 1000);
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        return 0;
    }

    /**
     * 停止录音
     */
    public void pause() {
        // Calls stop where release calls cancel; listeners stay registered here.
        if (engine != null) {
            engine.stop();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (engine != null) {
            engine.cancel();
        }
        // Listeners are cleared even when no engine exists.
        clearListeners();
    }

    public void addListener(EvaluateListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

}
