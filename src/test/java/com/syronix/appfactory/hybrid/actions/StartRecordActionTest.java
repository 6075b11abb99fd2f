/*
 * Drives startRecord and stopRecord on a CacheHybridWebView, with Robolectric's shadowed
 * AudioRecord fed a synthetic tone. The source set in setUp counts every sample it hands out in
 * samplesGiven. It sleeps for as long as those samples last at 16 kHz, so wall time on the reading
 * thread matches audio time. The tests check the MP3 reply against that count, check the
 * onMicVolume scripts pushed to the page, and check that without RECORD_AUDIO nothing is read.
 * tearDown clears the source so later tests do not inherit it.
 */
package com.syronix.appfactory.hybrid.actions;

import android.Manifest;
import android.app.Activity;

import com.baidu.homework.common.ui.widget.PageBridge;
import com.syronix.widget.CacheHybridWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageBridge.RecordingWebView.class)
public class StartRecordActionTest {

    private Activity activity;
    private CacheHybridWebView webView;
    /** Samples the microphone gave: a 440 Hz tone, in real time. */
    private final AtomicInteger samplesGiven = new AtomicInteger();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new CacheHybridWebView(activity);
        activity.setContentView(webView);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // getAndAdd gives each read the index of its first sample, so the sine continues
                // across reads instead of restarting at phase zero.
                int start = samplesGiven.getAndAdd(sizeInShorts);
                for (int i = 0; i < sizeInShorts; i++) {
                    // Sample n is 8000·sin(2π·440·n/16000): a 440 Hz sine of amplitude 8000
                    // sampled at 16000 Hz.
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (start + i) / 16000.0));
                }
                // Sleeps as long as the samples would take to record; for example, a 4000-sample
                // read blocks for 4000·1000/16000 = 250 ms.
                sleep(sizeInShorts * 1000L / 16000);
                return sizeInShorts;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordAndStopRepliesTheMp3File() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String start = PageBridge.call(webView, "startRecord", new JSONObject().put("sampleRate", 16000)
                .put("numberOfChannels", 1).put("encodeBitRate", 64000).put("isListenVolume", 1).put("listenFrequency", 10));
        // success 0 means the recorder started.
        assertEquals("[{\"success\":0}]", PageBridge.replies(start).toString());

        // About one second of audio, roughly 16000 samples, is read before stopping.
        sleep(1000);
        String stop = PageBridge.call(webView, "stopRecord", new JSONObject());
        // stopRecord replies only after the file is written, so the test waits for that reply.
        List<String> replies = PageBridge.awaitReplies(stop, 1);

        JSONObject reply = new JSONObject(replies.get(0));
        assertEquals(0, reply.getInt("status"));
        byte[] mp3 = Files.readAllBytes(new File(reply.getString("file")).toPath());
        // MPEG-2 layer III frames (16 kHz): 576 samples in 288 bytes at 64 kbit/s; the file holds the
        // sound given, give or take one 250 ms read (the encoder's start, its padding)
        assertEquals(0xFF, mp3[0] & 0xFF);
        // Together with the 0xFF first byte, these set bits form the 11-bit MPEG frame sync.
        assertEquals(0xE0, mp3[1] & 0xE0);
        // At 288 bytes per 576 samples there are 2 samples per byte, so twice the byte count
        // should match the samples given; 4000 samples is one 250 ms read at 16 kHz.
        assertEquals(samplesGiven.get(), mp3.length * 2, 4000);
        // the page heard the volume while recording: the tone's root mean square / 20 = 8000 * 0.707 / 20
        String volume = null;
        // The loop keeps the last matching script, so the volume checked is the latest one pushed.
        for (String script : PageBridge.scripts()) {
            if (script.startsWith("onMicVolume(")) {
                volume = script;
            }
        }
        // Removes the onMicVolume( prefix and the closing parenthesis, leaving the JSON argument.
        JSONObject pushed = new JSONObject(volume.substring("onMicVolume(".length(), volume.length() - 1));
        // 8000 × 0.707 / 20 ≈ 282.8, accepted within 3.
        assertEquals(282, pushed.getInt("volume"), 3);
    }

    @Test
    public void aListenFrequencyOfZeroStillPushesTheVolume() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Takes the count of pushes already recorded before starting, so the wait below asks for
        // one new push.
        int pushed = PageBridge.replies("onMicVolume").size();
        PageBridge.call(webView, "startRecord", new JSONObject().put("isListenVolume", 1).put("listenFrequency", 0));

        PageBridge.awaitReplies("onMicVolume", pushed + 1);
        // Stops the recording and waits for its reply before the test ends.
        PageBridge.awaitReplies(PageBridge.call(webView, "stopRecord", new JSONObject()), 1);
    }

    @Test
    public void withoutMicrophonePermissionNothingStarts() throws Exception {
        // This test grants no permission.
        String start = PageBridge.call(webView, "startRecord", new JSONObject().put("isListenVolume", 0));

        assertEquals("[{\"success\":1}]", PageBridge.replies(start).toString());
        // The source was never read, so no sample was handed out.
        assertEquals(0, samplesGiven.get());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
