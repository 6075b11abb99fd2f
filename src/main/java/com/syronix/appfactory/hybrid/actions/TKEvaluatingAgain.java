/*
 * Handles a web-page request to run voice evaluation again on the shared VoiceEvaluator singleton,
 * reusing the earlier recording. onAction first checks whether the evaluator holds a local
 * recording path. If the path is empty, it replies at once with a resultCallback carrying errCode
 * 0. Otherwise it registers a new EvaluatingAgainListener bound to the page callback and starts
 * evaluating with fields read from the request. The listener turns evaluator results and nonzero
 * errors into JSON strings sent back through that callback, both under action_type resultCallback.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.common.logger.LogcatHelper;
import com.syronix.kid.evaluate.EvaluateListener;
import com.syronix.kid.evaluate.VoiceEvaluator;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class TKEvaluatingAgain extends WebAction{

    /**
     * Listener bound to one page callback; record-start, record-end and volume events are ignored,
     * so only results and errors reach the page.
     */
    public static class EvaluatingAgainListener implements EvaluateListener {
        private HybridWebView.ReturnCallback callback;
        /**
         * Held weakly, so the listener does not keep the evaluator reachable; both reads below
         * check get() for null and fall back to 0 or an empty string.
         */
        private WeakReference<VoiceEvaluator> recorderRef;

        /**
         * Must run before evaluator events arrive, because onResult and onError do nothing while
         * callback is still null.
         */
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
            LogcatHelper.e("TKE result" + score);
            if (callback != null) {
                JSONObject object = new JSONObject();
                JSONObject callback_data = new JSONObject();
                JSONObject data = new JSONObject();
                try{
                    // Wave time from the evaluator divided by 1000, or 0 when the evaluator has
                    // already been collected.
                    data.put("wavetime", recorderRef.get() != null ? recorderRef.get().getWaveTime() / 1000 : 0);
                    data.put("stuScore", score);
                    data.put("audioUrl", strUrl);
                    data.put("localUrl", recorderRef.get() != null ? recorderRef.get().getLocalUrl() : "");
                    // The raw result string is nested as a JSON object when it parses; on a parse
                    // failure result_data becomes an empty string and the rest of the reply is
                    // still sent.
                    try {
                        data.put("result_data",new JSONObject(result));
                    } catch (Exception e) {
                        data.put("result_data", "");
                    }
                    // The payload is nested twice: the outer object holds action_type and data,
                    // and that data holds a single data key with the fields above.
                    callback_data.put("data", data);
                    object.put("action_type", "resultCallback");
                    object.put("data",callback_data);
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
            LogcatHelper.e("TKE error" + i);
            // Code 0 counts as no error and sends nothing; code 1 gets its own message, every
            // other code gets the generic one, and both carry errCode 2.
            if(i != 0) {
                if (callback != null) {

                    JSONObject callbackJson = new JSONObject();
                    try {
                        callbackJson.put("action_type", "resultCallback");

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
                    callback.call(callbackJson.toString());
                }
            }
        }
    }

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.ReturnCallback callback) throws JSONException
    {
        VoiceEvaluator recorder = VoiceEvaluator.getInstance();
        EvaluatingAgainListener listener = new EvaluatingAgainListener();
        listener.bind(callback, recorder);

        // Re-evaluation needs an earlier recording; with no local path the page gets an immediate
        // resultCallback with errCode 0, and the listener is never registered with the evaluator.
        if (TextUtils.isEmpty(recorder.getLocalUrl())) {
            JSONObject object = new JSONObject();
            object.put("action_type", "resultCallback");
            JSONObject data = new JSONObject();
            data.put("errCode", 0);
            data.put("errMsg", "没有上次录音的地址");
            object.put("data", data);
            callback.call(object.toString());
        } else {
            // Missing request fields default to 0 for wordType and to empty strings for the text
            // fields.
            int wordType = params.optInt("wordType");
            String evaluatingText = params.optString("evaluatingText", "");
            String para = params.optString("para","");
            String questAns = params.optString("quest_ans","");
            String im = params.optString("Im","");
            String key = params.optString("key","");

            // The listener is set before starting, so events from this run go to this page's
            // callback.
            recorder.setListener(listener);
            recorder.startEvaluating(evaluatingText, wordType, para, questAns, im, key);
        }
    }
}
