/*
 * Handles the page's request to stop recording on the shared VoiceEvaluator and send back the
 * evaluation. onAction logs the stop reason, installs a RecordEndListener bound to the page
 * callback, and then calls stopRecord. The listener turns a result into a resultCallback JSON
 * string that also copies bos_id, online_audio_url and wordList to the top of the payload. A
 * nonzero error becomes a failCallback that carries the local recording path.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.common.logger.LogcatHelper;
import com.syronix.kid.evaluate.EvaluateListener;
import com.syronix.kid.evaluate.VoiceEvaluator;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class TKEvaluatingRecordEnd extends WebAction {

    /**
     * Unlike the re-evaluation listener, a result here also copies selected fields to the top of
     * the payload, and errors use action_type failCallback.
     */
    public static class RecordEndListener implements EvaluateListener {
        private HybridWebView.ReturnCallback callback;
        private WeakReference<VoiceEvaluator> recorderRef;

        void bind(HybridWebView.ReturnCallback callback, VoiceEvaluator recorder) {
            this.callback = callback;
            this.recorderRef = new WeakReference<>(recorder);
        }

        @Override
        public void onRecordStart() {

        }

        @Override
        public void onRecordEnd() {

        }

        @Override
        public void onResult(int score, String strUrl, String result) {
            LogcatHelper.e("TKE result is " + score);
            if (callback != null) {
                JSONObject object = new JSONObject();
                JSONObject callback_data = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    // Wave time divided by 1000, or 0 when the weakly held evaluator is gone.
                    data.put("wavetime", recorderRef.get() != null ? recorderRef.get().getWaveTime() / 1000 : 0);
                    data.put("stuScore", score);
                    data.put("audioUrl", strUrl);
                    LogcatHelper.e("TKE the score is :" + score);
                    data.put("localUrl", recorderRef.get() != null ? recorderRef.get().getLocalUrl() : "");
                    // Fields are read with optString, so a parsed result without bos_id,
                    // online_audio_url or wordList yields empty strings, and wordList is copied in
                    // its string form. A result that does not parse skips all three fields and
                    // sets result_data to an empty string.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String bos_id = jsonObject.optString("bos_id");
                        String online_audio_url = jsonObject.optString("online_audio_url");
                        String wordList = jsonObject.optString("wordList");
                        data.put("bos_id", bos_id);
                        data.put("online_audio_url",online_audio_url);
                        data.put("wordList", wordList);
                        data.put("result_data",jsonObject);
                    } catch (Exception e) {
                        data.put("result_data", "");
                    }
                    // The outer object holds action_type and data, whose own data key holds the
                    // fields above.
                    callback_data.put("data", data);
                    object.put("action_type", "resultCallback");
                    object.put("data", callback_data);
                    LogcatHelper.e("EndtoFE jsonObject" + object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.call(object.toString());
            }
        }

        @Override
        public void onVolumeChanged(int i) {

        }
        @Override
        public void onError(int i) {
            LogcatHelper.e("TKE the error code is :" + i);
            // Code 0 sends nothing. Code 1 gets its own message and other codes get the generic
            // one, all with errCode 2, and the local recording path is nested under data.data.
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
                        JSONObject data = new JSONObject();
                            data.put("localUrl", recorderRef.get().getLocalUrl());
                        dataJson.put("data",data);

                        callbackJson.put("data", dataJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogcatHelper.e("error on fe voic test" + e.toString());
                    }
                    callback.call(callbackJson.toString());
                }
            }
        }

    }


    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException
    {
        VoiceEvaluator recorder = VoiceEvaluator.getInstance();
        RecordEndListener listener = new RecordEndListener();
        // reason only chooses a log line: 1 logs a stop by the user, 2 an automatic stop, and
        // anything else a missing reason, including an absent key, for which optInt gives 0.
        int reason = params.optInt("reason");
        if(reason == 1) {
            LogcatHelper.e(" record stop by self");
        } else if(reason == 2) {
            LogcatHelper.e(" record stop by auto");
        } else {
            LogcatHelper.e("get the reason is not available");
        }
        // The listener is bound and set before stopRecord, so events raised after stopping go to
        // this page's callback.
        listener.bind(callback, recorder);
        recorder.setListener(listener);
        recorder.stopRecord();
    }
}
