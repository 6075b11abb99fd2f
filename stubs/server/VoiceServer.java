// Part of the backend stand-in (stands in for the speech-evaluation servers): the evaluation
// WebSocket the app streams a recording to, and the answer of the HTTP "domain" call that names it
// (route "/domain" in Routes). It does not score speech: after the audio's end ("EOS") it answers
// one final result in the format the app reads, built from what it received, and closes.
//   in a test: server.state().voice  (received audio, params; setAnswering(false) = no answer at all)
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class VoiceServer extends WebSocketServer {

    public static final String PATH = "/gop2/ws/speech";

    private final CountDownLatch started = new CountDownLatch(1);
    private volatile boolean answering = true;
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    private volatile JsonObject params = new JsonObject();
    private volatile boolean endReceived;

    private VoiceServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts on a free port of 127.0.0.1. */
    public static VoiceServer startServer() {
        VoiceServer server = new VoiceServer();
        server.start();
        try {
            server.started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    /** The WebSocket URL the domain call names. */
    public String socketUrl() {
        return "ws://127.0.0.1:" + getPort() + PATH;
    }

    /** Answer of GET /domain?domain_type=..&is_wss=..&sdk_version=..&model_version=.. */
    public Answer domain(Incoming in) {
        JsonObject answer = new JsonObject();
        answer.addProperty("domain", socketUrl());
        return Answer.json(answer.toString());
    }

    /** false: the server takes the audio but answers nothing (the app then times out). */
    public void setAnswering(boolean answer) {
        answering = answer;
    }

    /** The audio bytes of the last session, as sent. */
    public synchronized byte[] receivedAudio() {
        return audio.toByteArray();
    }

    /** The "param" JSON the app sent when it opened the last session. */
    public JsonObject receivedParams() {
        return params;
    }

    public boolean endReceived() {
        return endReceived;
    }

    public void shutdown() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String descriptor = handshake.getResourceDescriptor();
        if (!descriptor.startsWith(PATH)) {
            conn.close(1008, "no socket at " + descriptor);
            return;
        }
        synchronized (this) {
            audio.reset();
        }
        endReceived = false;
        JsonObject sent = new JsonObject();
        int query = descriptor.indexOf('?');
        if (query >= 0) {
            for (String pair : descriptor.substring(query + 1).split("[&?]")) {
                if (pair.startsWith("param=")) {
                    try {
                        sent = JsonParser.parseString(URLDecoder.decode(pair.substring(6), "UTF-8")).getAsJsonObject();
                    } catch (Exception e) {
                        sent = new JsonObject();
                    }
                }
            }
        }
        params = sent;
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        boolean first;
        synchronized (this) {
            first = audio.size() == 0;
            byte[] bytes = new byte[message.remaining()];
            message.get(bytes);
            audio.write(bytes, 0, bytes.length);
        }
        if (first && answering) {
            conn.send(result(false));
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if (!"EOS".equals(message)) {
            return;
        }
        endReceived = true;
        if (answering) {
            conn.send(result(true));
            conn.close(1000, "done");
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    // {"status":0,"result":{"final":..,"hypotheses":[{"transcript":"<JSON as a string>"}]}}: the
    // transcript tells what was heard of the request (reference text, score type, audio), no score.
    private String result(boolean isFinal) {
        JsonObject transcript = new JsonObject();
        transcript.add("refText", params.get("rt"));
        transcript.add("scoreType", params.get("st"));
        transcript.addProperty("audioFormat", audioFormat());
        synchronized (this) {
            transcript.addProperty("audioBytes", audio.size());
        }
        JsonObject hypothesis = new JsonObject();
        hypothesis.addProperty("transcript", transcript.toString());
        JsonArray hypotheses = new JsonArray();
        hypotheses.add(hypothesis);
        JsonObject result = new JsonObject();
        result.addProperty("final", isFinal);
        result.add("hypotheses", hypotheses);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.add("result", result);
        return answer.toString();
    }

    // MP3 starts with an ID3 tag or a frame sync (0xFFE); anything else is taken as raw PCM.
    private synchronized String audioFormat() {
        byte[] bytes = audio.toByteArray();
        if (bytes.length >= 3 && bytes[0] == 'I' && bytes[1] == 'D' && bytes[2] == '3') {
            return "mp3";
        }
        if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xE0) == 0xE0) {
            return "mp3";
        }
        return bytes.length == 0 ? "none" : "pcm";
    }
}
