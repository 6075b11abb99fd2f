/*
 * Plays a local file through ZybPlayAudio with Robolectric's shadow MediaPlayer, then pauses it
 * with ZybPausePlayAudio and stops it with ZybStopPlayAudio. setUp writes a small file and
 * registers media info for its path, so the shadow player knows the file's length and when
 * buffering completes. It also captures the player the app creates, so the tests can read that
 * player's state. Replies are coded: 1 carries the duration, 2 the buffering progress, and 4
 * reports a missing file.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.media.MediaPlayer;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.ui.widget.PageBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageBridge.RecordingWebView.class)
public class ZybPlayAudioTest {

    private HybridWebView webView;
    private String path;
    private MediaPlayer player;

    @Before
    public void setUp() throws Exception {
        webView = PageBridge.bareView(Activity.class);
        File file = new File(webView.getContext().getFilesDir(), "lesson.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content only needs to exist; playback follows the media info registered for this
            // path.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xF3, 0, 0});
        }
        path = file.getAbsolutePath();
        // the device: 3 s of sound, the player reports the file fully buffered 0.5 s into playing
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
        info.scheduleEventAtOffset(500, (mediaPlayer, shadow) -> {
            MediaPlayer.OnBufferingUpdateListener listener =
                    ReflectionHelpers.getField(mediaPlayer, "mOnBufferingUpdateListener");
            listener.onBufferingUpdate(mediaPlayer, 100);
        });
        // The info is registered by path, so only a player given this path receives it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        // player always holds the most recently created player.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
    }

    @Test
    public void playPauseAndStopALocalFile() throws Exception {
        String callback = PageBridge.call(webView, "ZybPlayAudio", new JSONObject().put("remote", 1).put("audio", path));
        // 600 ms on the main looper covers preparation and the buffering event at 500 ms.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        List<String> replies = PageBridge.replies(callback);
        // The duration arrives as the string "3000".
        assertEquals("{\"code\":1,\"duration\":\"3000\"}", replies.get(0));
        assertEquals("{\"code\":2,\"progress\":\"100\"}", replies.get(1));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        PageBridge.call(webView, "ZybPausePlayAudio", new JSONObject());
        // Five seconds would run past the 3 s end of a playing file.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        // paused: the playing never ends, so no {"code":3}
        assertEquals(replies, PageBridge.replies(callback));

        PageBridge.call(webView, "ZybStopPlayAudio", new JSONObject());
        // Stopping releases the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void pageAsksForNoFile() throws Exception {
        String callback = PageBridge.call(webView, "ZybPlayAudio", new JSONObject().put("remote", 1).put("audio", ""));

        // An empty audio path gets only code 4 with an error message.
        assertEquals(Arrays.asList("{\"code\":4,\"errMsg\":\"找不到文件\"}"), PageBridge.replies(callback));
    }
}
