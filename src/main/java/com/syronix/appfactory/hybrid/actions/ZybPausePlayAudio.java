/*
 * Pauses the shared audio player when the page asks; params are ignored and no callback is sent,
 * so the page gets no confirmation.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.hybrid.audio.AudioPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class ZybPausePlayAudio extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject params, HybridWebView.WebActionCallback callback) throws JSONException {
        AudioPlayer.getInstance().pause();
    }
}
