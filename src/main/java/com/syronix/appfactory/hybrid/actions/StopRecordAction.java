/*
 * Stops the shared microphone recorder and reports the outcome to the web page once recording
 * completes. onAction registers a RecordHandler as the completion target before calling stop, then
 * stores the value stop returns in a static field. When the message arrives, the handler reads
 * that field, the recorder's file path and the file's duration to build the callback JSON. Because
 * the field is static, every instance shares it, and the handler reports whichever stop result was
 * stored last.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.recorder.AudioFileUtils;
import com.syronix.appfactory.common.recorder.MicRecorder;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;
import org.json.JSONObject;

public class StopRecordAction extends WebAction {

    private static int recordStatus;
    @Override
    public void onAction(Activity activity, JSONObject params,
                         HybridWebView.WebActionCallback callback) throws JSONException {
        MicRecorder mr = MicRecorder.getInstance();
        // The handler is registered before stop so that the completion message with code 100
        // reaches it; that code is the only one handleMessage acts on.
        mr.setCompletionMessage(new RecordHandler(callback, activity), 100);
        recordStatus = mr.stop();
    }

    private static class RecordHandler extends Handler {
        private WeakReference<Activity> activityRef;
        private HybridWebView.WebActionCallback callback;

        public RecordHandler(HybridWebView.WebActionCallback cb, Activity activity) {
            callback = cb;
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // The activity is held weakly, so once it is gone the message is dropped and the page
            // gets no callback.
            if (activityRef.get() == null) {
                return;
            }
            if (msg.what == 100) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("status", recordStatus);
                    json.put("file", MicRecorder.getInstance().getFilePath());
                    float duration = AudioFileUtils.getDuration(MicRecorder.getInstance().getFilePath());
                    // Divides the duration by 1000 and rounds half-up to two places, building both
                    // values from Float.toString so the BigDecimal holds the printed decimal; for
                    // example 12345 becomes "12345.0", then 12.345, then 12.35.
                    json.put("duration", new BigDecimal(Float.toString(duration))
                            .divide(new BigDecimal(Float.toString(1000)),
                                    2, RoundingMode.HALF_UP));
                    callback.call(json);
                } catch (JSONException ignored) {

                }
            }
        }
    }
}
