/*
 * Tests the voice evaluation bridge with a synthetic tone standing in as the microphone. setUp
 * grants RECORD_AUDIO, installs the tone source, points the domain preference at the server and
 * calls initVoiceEngine. It then waits until the domain request reaches the server and pumps the
 * main looper so the engine finishes setting up. Each test records through the bridge, or drives
 * the engine directly, and reads the callback's replies; waitForAction polls these until a given
 * action_type shows up.
 */
package com.syronix.appfactory.hybrid.actions;

import android.Manifest;
import android.app.Activity;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.ui.widget.PageBridge;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.dradenor.voice.evaluate.engine.EvaluateEngine;
import com.dradenor.voice.evaluate.engine.EvaluateListener;
import com.dradenor.voice.evaluate.engine.ModelPreference;
import com.dradenor.voice.evaluate.engine.SingEvaluateEngine;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.BackendServer;
import server.TestBackend;
import server.VoiceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's voice evaluation: initVoiceEngine, then TKEvaluatingRecordStart and
 * TKEvaluatingRecordEnd, against the backend stand-in's domain call and evaluation WebSocket.
 * One server for the class: the evaluation engine is set up once per app run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageBridge.RecordingWebView.class)
public class TKEvaluatingTest {

    /**
     * Static because it spans the whole class, so its state carries over between tests; setUp
     * therefore turns voice answering back on each time.
     */
    private static BackendServer server;
    private HybridWebView webView;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
    }

    @Before
    public void setUp() throws Exception {
        webView = PageBridge.bareView(Activity.class);
        // The bare view's context is its Activity, and the permission is granted before init so
        // that recording can start.
        shadowOf(((Activity) webView.getContext()).getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // a 440 Hz tone as the microphone, in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    // The index restarts at 0 on every read, so each buffer holds the same stretch
                    // of the 440 Hz, amplitude-8000 sine.
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
                }
                // Sleeps as long as the samples last; for example, 1600 samples take 100 ms.
                sleep(sizeInShorts * 1000L / 16000);
                return sizeInShorts;
            }
        });
        // A previous test may have turned answering off, so it is turned back on here.
        server.state().voice.setAnswering(true);
        // The engine's domain URL comes from this preference, so it is set before initVoiceEngine
        // runs.
        PreferenceUtils.setString(ModelPreference.VOICE_DOMAIN_URL, server.url("/domain"));
        String init = PageBridge.call(webView, "initVoiceEngine", new JSONObject().put("enableRealTimeMode", 1));
        // statusCode 0 is init's immediate answer.
        assertEquals("[{\"statusCode\":0}]", PageBridge.replies(init).toString());
        // the engine is ready once the domain server's answer is in
        TestBackend.await(() -> !server.state().received("/domain").isEmpty());
        // Ten rounds of a 50 ms sleep followed by idling the main looper give background work time
        // to post its results and have them run on the main thread.
        for (int i = 0; i < 10; i++) {
            sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void recordStartAndEndDeliverRecordingVolumeAndResult() throws Exception {
        String start = PageBridge.call(webView, "TKEvaluatingRecordStart",
                new JSONObject().put("wordType", 2).put("evaluatingText", "How are you?").put("key", ""));
        // Half a second of tone is recorded before the end call.
        sleep(500);
        PageBridge.call(webView, "TKEvaluatingRecordEnd", new JSONObject().put("reason", 1));
        // Waits until a resultCallback reply appears; the returned list holds every reply up to
        // then, in order.
        List<JSONObject> replies = waitForAction(start, "resultCallback");

        // The first reply confirms that recording started.
        assertEquals("{\"isStartRecording\":1}", replies.get(0).getJSONObject("data").toString());
        assertEquals("startRecording", replies.get(0).getString("action_type"));
        assertTrue(types(replies).contains("volumeMonitoring"));
        assertTrue(types(replies).contains("resultRecording"));
        // The last reply's data is itself a JSON string, so it is parsed again to reach the result
        // fields.
        JSONObject result = new JSONObject(replies.get(replies.size() - 1).getString("data"));
        assertEquals("How are you?", result.getString("refText"));
        assertEquals(2, result.getInt("scoreType"));
        VoiceServer voice = server.state().voice;
        // audioBytes equals what the server received, so all recorded audio reached it.
        assertEquals(voice.receivedAudio().length, result.getInt("audioBytes"));
        assertTrue(voice.receivedAudio().length > 0);
        assertEquals("bbyy", voice.receivedParams().get("fr").getAsString());
    }

    @Test
    public void serverSilentAfterEndGivesTimeoutFailure() throws Exception {
        // The server still takes the audio but never sends a result.
        server.state().voice.setAnswering(false);
        String start = PageBridge.call(webView, "TKEvaluatingRecordStart",
                new JSONObject().put("wordType", 1).put("evaluatingText", "apple").put("key", ""));
        sleep(300);
        PageBridge.call(webView, "TKEvaluatingRecordEnd", new JSONObject().put("reason", 2));
        // Waits until the server has the end-of-audio message, so the engine's wait for an answer
        // has begun.
        TestBackend.await(() -> server.state().voice.endReceived());
        sleep(200);
        // the engine waits 5 s for an answer after the end of the audio
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Once the main looper clock has moved 5 s ahead, the engine gives up and a failCallback
        // reply arrives.
        List<JSONObject> replies = waitForAction(start, "failCallback");

        JSONObject failure = replies.get(replies.size() - 1).getJSONObject("data");
        // Code 104 with this message is the engine's timeout failure.
        assertEquals(104, failure.getInt("errCode"));
        assertEquals("wait response time out", failure.getString("errMsg"));
        // After a timeout, no result reaches the page.
        assertTrue(!types(replies).contains("resultCallback"));
    }

    @Test
    public void domainServerErrorGivesEngineError() throws Exception {
        // the domain call answers 404 with a plain-text body
        PreferenceUtils.setString(ModelPreference.VOICE_DOMAIN_URL, server.url("/nodomain"));
        // Records each listener call as its method name followed by its first argument.
        List<String> heard = new ArrayList<>();
        EvaluateEngine engine = SingEvaluateEngine.create(webView.getContext());
        // A dynamic proxy routes every EvaluateListener method to one handler, so whichever
        // callback fires gets recorded.
        engine.setListener((EvaluateListener) Proxy.newProxyInstance(EvaluateListener.class.getClassLoader(),
                new Class<?>[]{EvaluateListener.class}, (proxy, method, args) -> heard.add(method.getName() + " " + args[0])));
        // Requests the domain directly on the engine, without going through initVoiceEngine.
        engine.requestDomain();
        TestBackend.await(() -> !heard.isEmpty());

        // There is exactly one call: onError with 202 for the failed domain request.
        assertEquals("[onError 202]", heard.toString());
    }

    private static List<String> types(List<JSONObject> replies) throws Exception {
        List<String> types = new ArrayList<>();
        for (JSONObject reply : replies) {
            types.add(reply.getString("action_type"));
        }
        return types;
    }

    private static List<JSONObject> waitForAction(String callback, String actionType) throws Exception {
        // Polls the raw reply text for the exact "action_type":"…" pair, so the check works
        // without parsing each reply.
        TestBackend.await(() -> PageBridge.replies(callback).toString().contains("\"action_type\":\"" + actionType + "\""));
        List<JSONObject> replies = new ArrayList<>();
        // Reads the replies again after the wait and parses each into a JSONObject.
        for (String reply : PageBridge.replies(callback)) {
            replies.add(new JSONObject(reply));
        }
        return replies;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
