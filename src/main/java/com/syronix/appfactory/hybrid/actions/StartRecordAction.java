/*
 * Configures AudioConfig from the page's audio settings, starts MicRecorder and replies at once
 * with the start result. In mode 1 it also registers a PCM listener. That listener, throttled to
 * listenFrequency updates per second, computes a volume on the main thread and pushes it to the
 * page's onMicVolume JS method.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.common.recorder.AudioConfig;
import com.syronix.appfactory.common.recorder.MicRecorder;
import com.syronix.appfactory.common.recorder.PcmListener;
import com.syronix.widget.CacheHybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class StartRecordAction extends WebAction {

    /**
     * Last RMS amplitude from computeVolume; it is written and read only inside the main-thread
     * runnable.
     */
    private int volume;

    /**
     * Time of the last volume post, used for throttling.
     */
    long lastVolumeTime = 0;

    @Override
    public void onAction(final Activity activity, JSONObject args, final HybridWebView.WebActionCallback callback) throws JSONException {
        final Handler handler = new Handler(Looper.getMainLooper());
        final JSONObject result = new JSONObject();

        int sampleRate = args.optInt("sampleRate");
        int numberOfChannels = args.optInt("numberOfChannels");
        int encodeBitRate = args.optInt("encodeBitRate");
        int isListenVolume = args.optInt("isListenVolume");
        // Held at least at 1, so the 1000 / listenFrequency interval never divides by zero.
        final int listenFrequency = Math.max(1, args.optInt("listenFrequency", 1));

        AudioConfig.getInstance().configure(sampleRate, numberOfChannels, encodeBitRate, isListenVolume, listenFrequency);

        if (AudioConfig.getInstance().getMode() == 1) {
            MicRecorder.getInstance().setPcmListener(new PcmListener() {
                @Override
                public void onPcmData(final short[] data, int length, int rms, final int readSize) {
                    // Example: a listenFrequency of 4 gives a 250 ms gap, and PCM frames that
                    // arrive inside that gap are skipped.
                    if (System.currentTimeMillis() - lastVolumeTime > 1000 / listenFrequency) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                computeVolume(data, readSize);
                                try {
                                    result.put("errNo", 0);
                                    // Reports the RMS divided by 20 with integer division; for
                                    // example, an RMS of 2000 gives 100.
                                    result.put("volume", volume / 20);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ((CacheHybridWebView) callback.getWebview()).callJsMethod("onMicVolume", result.toString());
                            }
                        });

                        lastVolumeTime = System.currentTimeMillis();
                    }

                }
            });

        }

        int success = MicRecorder.getInstance().start(activity);

        JSONObject jsonObject = new JSONObject();
        // Start codes 0 and 1 pass through, and any other code is reported as 2.
        if (success == 0 || success == 1) {
            jsonObject.put("success", success);
        } else {
            jsonObject.put("success", 2);
        }

        callback.call(jsonObject);
    }

    /**
     * 计算音量并存在volume变量中
     */
    private void computeVolume(short[] buffer, int length) {
        double tmp = 0;
        for (int i = 0; i < length; i++) {
            // Each square fits in an int, since a short squared is at most 32768 * 32768 =
            // 1073741824.
            tmp += buffer[i] * buffer[i];
        }
        // Zero samples leave the previous volume unchanged instead of dividing by zero.
        if (length > 0) {
            volume = (int) Math.sqrt(tmp / length);
        }
    }
}
