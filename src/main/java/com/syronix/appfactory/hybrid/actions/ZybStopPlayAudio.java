/*
 * Stops playback by releasing the shared audio player. Any exception from release is caught and
 * logged so it does not leave onAction. No callback is sent to the page.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.hybrid.audio.AudioPlayer;
import com.syronix.common.logger.LogcatHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ZybStopPlayAudio extends WebAction {
    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.WebActionCallback callback) throws JSONException {
        try {
            AudioPlayer.getInstance().release();
        } catch (Exception ex) {
            LogcatHelper.e("stop play error :" + ex.toString());
        }
    }
}
