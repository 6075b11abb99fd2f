/*
 * Starts a speech evaluation session for the web page and streams its events back through one
 * callback as JSON strings tagged with an action_type. onAction stores the callback, activity and
 * params in fields and releases the shared audio player. It then starts the engine directly if
 * microphone permission is held, or requests it otherwise. A denial leads to a dialog that either
 * reports failure or opens the settings page, and onActivityResult checks the permission again on
 * return. startEngine registers a listener that turns engine events into page messages, then
 * starts the evaluation manager.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.content.Intent;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.google.gson.JsonObject;
import com.syronix.appfactory.common.voice.EvaluateManager;
import com.syronix.appfactory.hybrid.audio.AudioPlayer;
import com.syronix.common.logger.LogcatHelper;
import com.syronix.kid.common.permission.PermissionHelper;
import com.syronix.kid.common.widget.GoSettingDialog;
import com.dradenor.voice.evaluate.engine.EvaluateListener;

import org.json.JSONException;
import org.json.JSONObject;

public class TKEvaluatingRecordStartNew extends WebAction {

    /**
     * These fields are overwritten on each onAction and read later by the permission callbacks,
     * the dialog and onActivityResult, so those paths always act on the most recent request.
     */
    private HybridWebView.WebActionCallback callback;
    private Activity activity;
    private JSONObject params;

    private final String permissionTip = "请在“设置-应用-鸭鸭英语-权限”中开启麦克风权限，以正常使用录音功能";

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.WebActionCallback callback) throws JSONException {
        // Without a callback no result could be delivered, so nothing starts and the fields keep
        // their previous values.
        if (callback == null) {
            return;
        }
        this.callback = callback;
        this.activity = activity;
        this.params = params;

        // Any playback through the shared audio player is released first, whether or not
        // permission is granted afterwards.
        AudioPlayer.getInstance().release();

        if (PermissionHelper.hasAudioPermission(activity)) {
            startEngine();
        } else {
            // A denial and a retry request both end in the same settings dialog.
            PermissionHelper.requestAudioPermission(activity, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    startEngine();
                }

                @Override
                public void onDenied() {
                    showPermissionDialog();
                }

                @Override
                public void onRetryNeeded() {
                    showPermissionDialog();
                }
            });
        }
    }

    private void showPermissionDialog() {
        // Cancel reports failure code 1 to the page, while going to settings opens the system
        // settings page; in both cases the dialog is dismissed after the action runs.
        GoSettingDialog dialog = new GoSettingDialog(activity, permissionTip);
        dialog.setListener(new GoSettingDialog.GoSettingListener() {
            @Override
            public void onCancel() {
                onPermissionDenied();
                dialog.dismiss();
            }

            @Override
            public void onGoSetting() {
                requestPermission();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void requestPermission() {
        // onOpened does nothing here; only a failure to open the settings page is reported, as a
        // permission denial.
        PermissionHelper.openSettingsPage(activity, new PermissionHelper.SettingsCallback() {
            @Override
            public void onOpened() {
            }

            @Override
            public void onFailed() {
                onPermissionDenied();
            }
        });
    }

    private void startEngine() {
        if (callback == null) {
            return;
        }
        // Missing keys read as 0 for wordType and as empty strings for the text values.
        final int wordType = params.optInt("wordType");
        final String evaluatingText = params.optString("evaluatingText", "");
        final String para = params.optString("para", "");
        final String quest_ans = params.optString("quest_ans", "");
        final String Im = params.optString("Im", "");
        final String key = params.optString("key", "");

        // A new listener is added on every start. Each forwarded event becomes a JSON string
        // holding an action_type and a data object. Stop, cancel, end and success events send
        // nothing.
        EvaluateManager.getInstance().addListener(new EvaluateListener() {
            @Override
            public void onRecordStart() {
                JSONObject res = new JSONObject();
                try {
                    res.put("action_type", "startRecording");
                    JSONObject dataRes = new JSONObject();
                    dataRes.put("isStartRecording", 1);
                    res.put("data", dataRes);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The page receives
                // {"action_type":"startRecording","data":{"isStartRecording":1}}.
                callback.call(res.toString());
            }

            @Override
            public void onRecordStop() {

            }

            @Override
            public void onRecordCancel() {

            }

            @Override
            public void onVolumeChanged(int value) {
                JSONObject res = new JSONObject();
                JSONObject dataRes = new JSONObject();
                try {
                    dataRes.put("volume", value);
                    res.put("action_type", "volumeMonitoring");
                    res.put("data", dataRes);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogcatHelper.e("volume get exception " + e.toString());
                }
                LogcatHelper.e("engine voice value --->" + value);
                callback.call(res.toString());
            }

            @Override
            public void onResult(JsonObject msg) {
                JSONObject res = new JSONObject();
                try {
                    res.put("action_type", "resultCallback");
                    // The engine's final result object goes under data as is, tagged
                    // resultCallback; partial results use the same shape tagged resultRecording.
                    res.put("data", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.call(res.toString());
            }

            @Override
            public void onEnd(int errType, String erroMsg) {

            }

            @Override
            public void onSuccess(int type, String msg) {

            }

            @Override
            public void onError(int errType, String erroMsg) {
                // Engine errors are forwarded with the engine's own error type and message.
                sendFailCallback(errType, erroMsg);
            }

            @Override
            public void onPartialResult(JsonObject msg) {
                JSONObject res = new JSONObject();
                try {
                    res.put("action_type", "resultRecording");
                    res.put("data", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.call(res.toString());
            }
        });

        // A nonzero return is reported as a failCallback carrying that code and the text "start
        // fail"; on zero, later events arrive only through the listener.
        int startRes = EvaluateManager.getInstance().start(evaluatingText, wordType, key);
        if (startRes != 0) {
            sendFailCallback(startRes, "start fail");
        }
    }

    private void onPermissionDenied() {
        sendFailCallback(1, "没有录音权限,请去开启!");
    }

    /**
     * Builds {"action_type":"failCallback","data":{"errCode":...,"errMsg":...}}; permission denial
     * uses errCode 1. It returns silently when no callback is stored.
     */
    private void sendFailCallback(int errCode, String errMsg) {
        if (callback == null) {
            return;
        }
        JSONObject res = new JSONObject();
        try {
            res.put("action_type", "failCallback");
            JSONObject dataRes = new JSONObject();
            dataRes.put("errCode", errCode);
            dataRes.put("errMsg", errMsg);
            res.put("data", dataRes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.call(res.toString());
    }

    @Override
    public void onActivityResult(Activity activity, HybridWebView webView, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, webView, requestCode, resultCode, data);
        // 从权限设置页返回
        if (requestCode == 11111) {
            // Permission is checked again here rather than read from the result code. If it was
            // granted in settings the engine starts; otherwise denial is reported with code 1.
            if (PermissionHelper.hasAudioPermission(activity)) {
                startEngine();
            } else {
                onPermissionDenied();
            }
        }
    }
}
