/*
 * Plays an audio file for the web page through the shared AudioPlayer and forwards player events
 * to the page as JSON strings keyed by code. onAction checks params, then hands the player an
 * AudioPlayCallback that wraps the page callback. Each callback method sends its own code, with
 * numeric values turned into strings. A rejected request and a failure to open the player both
 * answer with code 4, the same code as a playback error.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.hybrid.audio.AudioPlayer;
import com.syronix.common.logger.LogcatHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频播放
 * <p>
 * 回调顺序：1 2 3/4
 * 1成功准备好
 * 2进度
 * 3播放结束或4播放失败即结束
 */
public class ZybPlayAudio extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.WebActionCallback callback) throws JSONException {
        // optInt gives 0 when remote is absent, so a missing flag behaves like remote 0. Only -1
        // is rejected.
        int remote = params.optInt("remote");
        String path = params.optString("audio");
        if (remote == -1 || TextUtils.isEmpty(path)) {
            JSONObject error = new JSONObject();
            error.put("code", 4);
            error.put("errMsg", "找不到文件");
            callback.call(error.toString());
            return;
        }

        AudioPlayer player = AudioPlayer.getInstance();
        try {
            // The first argument is true only when remote is 0; any other accepted value, such as
            // 1, passes false.
            player.play(remote == 0, path, new AudioPlayCallback(callback));
        } catch (IOException e) {
            e.printStackTrace();
            JSONObject error = new JSONObject();
            error.put("code", 4);
            error.put("errMsg", "打开播放器失败");
            callback.call(error.toString());
        }
    }

    public static class AudioPlayCallback {
        private HybridWebView.WebActionCallback callback;

        /**
         * A null callback is accepted, and every method then does nothing.
         */
        AudioPlayCallback(HybridWebView.WebActionCallback callback) {
            this.callback = callback;
        }

        public void onProgress(int progress) {
            if (callback != null) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("code", 2);
                    // Values are sent as strings, so progress 35 becomes
                    // {"code":2,"progress":"35"}.
                    obj.put("progress", "" + progress);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogcatHelper.e("ZybPlayAudio action start error :" + e.toString());
                }
                callback.call(obj.toString());
            }
        }

        public void onComplete() {
            if (callback != null) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("code", 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogcatHelper.e("ZybPlayAudio action complete error :" + e.toString());
                }
                callback.call(obj.toString());
                // After code 3 is sent the shared player is released, so a finished track frees it
                // without a separate stop action; onError only reports.
                AudioPlayer.getInstance().release();
            }
        }

        /**
         * what and extra are not put in the message, so every playback error reaches the page as
         * code 4 with the same text.
         */
        public void onError(int what, int extra) {
            if (callback != null) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("code", 4);
                    obj.put("errMsg", "播放失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogcatHelper.e("ZybPlayAudio action complete error :" + e.toString());
                }
                callback.call(obj.toString());
            }
        }

        public void onPrepared(int duration) {
            if (callback != null) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("code", 1);
                    obj.put("duration", "" + duration);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogcatHelper.e("ZybPlayAudio action prepare error :" + e.toString());
                }
                callback.call(obj.toString());
            }
        }
    }
}
