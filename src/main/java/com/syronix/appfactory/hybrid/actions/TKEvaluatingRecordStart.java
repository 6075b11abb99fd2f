/*
 * Handles the page's request to start a recorded evaluation, gated on microphone permission.
 * onAction stores the activity, params and callback in fields, prepares audio through
 * HybridAudioManager, and then either starts at once or requests permission. A grant starts
 * evaluation, while denial or never-ask-again shows a dialog that leads either to settings or to a
 * denial report. startEvaluation reads the stored params and registers a RecordStartListener,
 * which forwards recording-start, volume, result and error events to the page as JSON under
 * distinct action_type values. Denial paths end in reportPermissionDenied, which sends a
 * failCallback with errCode 1, and onActivityResult checks permission again for request code
 * 11111.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.content.Intent;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.common.logger.LogcatHelper;
import com.syronix.kid.common.permission.PermissionHelper;
import com.syronix.kid.common.widget.PermissionDialog;
import com.syronix.kid.evaluate.EvaluateListener;
import com.syronix.kid.evaluate.VoiceEvaluator;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class TKEvaluatingRecordStart extends WebAction {

    /**
     * Unlike the other listeners here, this one takes its callback in the constructor and also
     * reports recording start and volume levels.
     */
    public static class RecordStartListener implements EvaluateListener {
        private HybridWebView.ReturnCallback callback;
        private WeakReference<VoiceEvaluator> recorderRef;

        RecordStartListener(HybridWebView.ReturnCallback callback, VoiceEvaluator recorder) {
            this.callback = callback;
            this.recorderRef = new WeakReference<>(recorder);
        }

        /**
         * Tells the page recording has begun, with action_type startRecording and isStartRecording
         * set to 1.
         */
        @Override
        public void onRecordStart() {
            JSONObject object = new JSONObject();
            try{
                object.put("action_type", "startRecording");
                JSONObject data = new JSONObject();
                data.put("isStartRecording", 1);
                object.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.call(object.toString());
        }

        @Override
        public void onRecordEnd() {
        }

        @Override
        public void onResult(int score, String strUrl, String result) {
            if (callback != null) {
                JSONObject object = new JSONObject();
                JSONObject callback_data = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    // Wave time divided by 1000, or 0 when the weakly held evaluator is gone.
                    data.put("wavetime", recorderRef.get() != null ? recorderRef.get().getWaveTime() / 1000 : 0);
                    data.put("stuScore", score);
                    data.put("audioUrl", strUrl);
                    data.put("localUrl", recorderRef.get() != null ? recorderRef.get().getLocalUrl() : "");
                    // A parsed result has bos_id, online_audio_url and wordList copied through
                    // optString, so absent keys give empty strings; an unparseable result skips
                    // them and sets result_data to an empty string.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String bos_id = jsonObject.optString("bos_id");
                        String online_audio_url = jsonObject.optString("online_audio_url");
                        String wordList = jsonObject.optString("wordList");
                        data.put("bos_id", bos_id);
                        data.put("online_audio_url",online_audio_url);
                        data.put("wordList",wordList);
                        data.put("result_data",jsonObject);
                    } catch (Exception e) {
                        data.put("result_data", "");
                    }
                    callback_data.put("data", data);
                    object.put("action_type", "resultCallback");
                    object.put("data", callback_data);
                    LogcatHelper.e("StarttoFE jsonObject" + object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sending is wrapped, so an exception thrown while calling back is printed instead
                // of reaching whoever invoked onResult.
                try{
                    String result_str = object.toString();
                    callback.call(result_str);
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        /**
         * Each volume change is forwarded at once as volumeMonitoring with the raw level, so the
         * page receives one message per change.
         */
        @Override
        public void onVolumeChanged(int i) {
            if (callback != null) {
                JSONObject volumeJson = new JSONObject();
                JSONObject volumeDataJson = new JSONObject();
                try {
                    volumeDataJson.put("volume", i);
                    volumeJson.put("action_type", "volumeMonitoring");
                    volumeJson.put("data",volumeDataJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogcatHelper.e("volume get exception " + e.toString());
                }
                LogcatHelper.e("engine voice value --->" + i);
                callback.call(volumeJson.toString());
            }
        }
        @Override
        public void onError(int i) {
            // Code 0 sends nothing; nonzero codes build a failCallback with errCode 2 and a
            // message chosen by whether the code is 1.
            if(i != 0) {
                if (callback != null) {

                    JSONObject callbackJson = new JSONObject();
                    try {
                        callbackJson.put("action_type", "failCallback");

                        JSONObject dataJson = new JSONObject();
                        dataJson.put("errCode", 2);
                        if(i == 1) {
                            dataJson.put("errMsg", "录音超时");
                        } else {
                            dataJson.put("errMsg", "评测错误");
                        }

                        callbackJson.put("data", dataJson);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogcatHelper.e("error on fe voice test" + e.toString());
                    }
                    callback.call(callbackJson);
                }
            }
        }
    }

    private final String permissionMessage = "请在“设置-应用-示例应用-权限”中开启麦克风权限，以正常使用录音功能";
    /**
     * These fields keep the latest request, so the permission callbacks, dialog buttons and
     * onActivityResult, which all run later, act on it; each new onAction overwrites them.
     */
    private HybridWebView.ReturnCallback callback;
    private Activity activity;
    private JSONObject params;
    private VoiceEvaluator recorder;

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException {
        this.callback = callback;
        this.activity = activity;
        this.params = params;

        // Audio is prepared before the permission check, so this runs even when permission ends up
        // denied.
        com.syronix.appfactory.hybrid.audio.HybridAudioManager.getInstance().prepareForRecording();

        recorder = VoiceEvaluator.getInstance();

        // 权限检查
        if (PermissionHelper.hasRecordPermission(activity)) {
            // 已有权限，直接开始评测
            startEvaluation();
        } else {
            // 发起权限申请，处理申请结果
            PermissionHelper.requestRecordPermission(activity, new PermissionHelper.RequestCallback() {

                @Override
                public void onGranted() {
                    // 权限申请通过
                    startEvaluation();
                }

                @Override
                public void onDenied() {
                    showMicPermissionDialog();
                }

                @Override
                public void onNeverAskAgain() {
                    showMicPermissionDialog();
                }
            });
        }
    }

    /**
     * Cancel reports the denial at once, while confirm opens the settings flow; the dialog is
     * dismissed in both cases.
     */
    private void showMicPermissionDialog() {
        // 展示权限申请弹窗
        final PermissionDialog dialog = new PermissionDialog(activity, permissionMessage);
        dialog.setOnButtonClickListener(new PermissionDialog.OnButtonClickListener() {

            @Override
            public void onCancelClick() {
                reportPermissionDenied();
                dialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                // 跳转系统设置
                showPermissionSettingsDialog();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only a denial from settings is reported; a grant sends nothing from here, and
     * onActivityResult below is where evaluation starts when permission is present.
     */
    private void showPermissionSettingsDialog() {
        PermissionHelper.openPermissionSettings(activity, new PermissionHelper.SettingsCallback() {

            @Override
            public void onDenied() {
                // 权限申请还是失败
                reportPermissionDenied();
            }

            @Override
            public void onGranted() {
            }
        });
    }

    private void startEvaluation() {
        // Nothing starts without a stored callback, since no listener event would have anywhere to
        // go.
        if (this.callback == null) {
            return;
        }
        // Missing request fields default to 0 for wordType and to empty strings for the rest.
        int wordType = params.optInt("wordType");
        String evaluatingText = params.optString("evaluatingText", "");
        String para = params.optString("para","");
        String questAns = params.optString("quest_ans","");
        String im = params.optString("Im","");
        String key = params.optString("key","");

        // Each start gets a new listener bound to the current callback, set on the shared
        // evaluator before starting so this run's first events reach it.
        RecordStartListener listener = new RecordStartListener(this.callback, recorder);
        recorder.setListener(listener);
        recorder.startEvaluating(evaluatingText, wordType, para, questAns, im, key);
    }

    // 权限被拒绝，回调失败结果
    private void reportPermissionDenied() {
        // Without a stored callback there is nobody to report to, so this returns without touching
        // the evaluator.
        if (callback == null) {
            return;
        }

        JSONObject callbackJson = new JSONObject();
        try {
            callbackJson.put("action_type", "failCallback");
            JSONObject data = new JSONObject();

            // errCode 1 marks a permission failure, while evaluation errors use 2. When the
            // evaluator status is 1 it is cancelled and no errMsg is added; otherwise a fixed
            // errMsg is included.
            data.put("errCode", 1);
            if (recorder.getStatus() == 1) {
                recorder.cancel();
            } else {
                data.put("errMsg", "没有录音权限,请去开启!");
            }

            callbackJson.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callback.call(callbackJson.toString());
    }

    @Override
    public void onActivityResult(Activity activity, HybridWebView webview, int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(activity, webview, requestCode, resultCode, intent);
        // Only request code 11111 is handled here. Permission is checked again instead of reading
        // resultCode, and evaluation starts if permission is present, otherwise the denial is
        // reported.
        if (requestCode == 11111) {
            if (PermissionHelper.hasRecordPermission(activity)) {
                startEvaluation();
            } else {
                reportPermissionDenied();
            }
        }
    }
}
