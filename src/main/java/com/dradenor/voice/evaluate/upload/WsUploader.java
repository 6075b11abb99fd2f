/*
 * Streams encoded audio over a websocket opened with okhttp. connect builds a URL whose param
 * query value is the JSON from buildParams, marks the uploader active, and opens the socket. write
 * and finish append chunks to a queue, which sendPending drains only after onOpen sets opened;
 * data goes out as binary frames and the end marker as text. Server text or binary messages become
 * results for the listener. A close or failure turns into onClose or onError, depending on whether
 * the socket ever opened and whether finish ran. Queue access is synchronized because writes come
 * from the upload thread while onOpen runs on okhttp's thread.
 */
package com.dradenor.voice.evaluate.upload;

import android.net.Uri;
import android.util.Log;

import com.baidu.homework.base.DeviceInfo;
import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.common.utils.TextUtil;
import com.dradenor.voice.evaluate.EvaluateOptions;
import com.dradenor.voice.evaluate.engine.EvaluateEvents;

import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 基于Websocket的音频上传实现.
 * <p>
 * <p>
 * 使用第三方库okhttp建立长连接.
 */
class WsUploader extends WebSocketListener implements Uploader {
    /**
     * FIFO of chunks waiting to be sent, guarded by this object's lock through enqueue and
     * sendPending.
     */
    private List<UploadChunk> pendingChunks = new LinkedList<UploadChunk>();
    OkHttpClient client;
    WebSocketListener socketListener;
    WebSocket webSocket;
    UploadListener listener;
    /**
     * active means connect was called and the socket has not closed or failed. opened means onOpen
     * arrived and closing has not begun. ended means finish ran.
     */
    private volatile boolean active;
    private volatile boolean opened;
    private volatile boolean ended;

    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    EvaluateOptions config;

    public WsUploader(EvaluateOptions config) {
        this.config = config;
    }

    @Override
    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isConnected() {
        // Reports active, which connect sets before the socket opens, so true does not mean frames
        // can be sent yet.
        return this.active;
    }

    public JSONObject buildParams() {
        // Non-ASCII characters are removed from the reference text before it is both encrypted
        // into "ak" and sent as "rt".
        String refText = UploadCrypto.replaceNonAscii(this.config.getRefText());

        JSONObject json = new JSONObject();
        try {
            json.put("ak", UploadCrypto.encryptParam(refText));
            json.put("vc", String.valueOf(DeviceInfo.getVersionCode()));
            json.put("os", "android");
            json.put("fm", this.config.getAudioExt());
            json.put("cuid", this.config.getCuid());
            json.put("uid", String.valueOf(this.config.getUid()));
            json.put("fr", this.config.getFrom());
            json.put("bb", this.config.getRequestId());
            json.put("bd", this.config.getCosDir());
            json.put("syllable", this.config.getSyllable());
            json.put("phdet", this.config.getPhoneDetect());
            json.put("st", this.config.getScoreType());

            UploadCrypto.putJsonParam(json, "rt", refText);
            UploadCrypto.putJsonParam(json, "kp", this.config.getAnswer());
            // Extra params are put last, so a key that matches a fixed one such as "os" overrides
            // it.
            Map<String, Object> params = this.config.getParams();
            if (params != null) {
                for (String kstr : params.keySet()) {
                    json.put(kstr, params.get(kstr));
                }
            }
        } catch (JSONException e) {
            // A JSON failure stops filling in later keys, but the partly filled object is still
            // returned.
            e.printStackTrace();
        }

        if(config.debug) {
            Log.d("WsUploader", "ws : getParam  " + json.toString());
        }
        return json;
    }

    @Override
    public void connect() {
        // Both flags are reset so a reconnect starts unopened, and queued chunks wait for the new
        // onOpen.
        active = false;
        opened = false;

        String serverUrl = this.config.serverUrl;
        // A null or empty serverUrl falls back to the built-in default endpoint.
        if (TextUtil.isEmpty(serverUrl)) {
            serverUrl = "wss://asr.speech.example/gop2/ws/speech";
        }
        String baseUrl = serverUrl +
                "?content-type=" + Uri.encode("audio/x-raw") +
                "&param=";


        final String paramString = buildParams().toString();
        // The JSON is URI-encoded into the param query value, so every parameter travels in the
        // URL.
        final String evaluateUrl = baseUrl + Uri.encode(paramString);
        if (this.config.debug) {
            Log.d("WsUploader", "ws : evaluateUrl=" + evaluateUrl.toString());
        }


        NLog.logEventValues(EvaluateEvents.CREATE_WS_UPLOADER,
                "evaluateUrl", evaluateUrl);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Both timeouts come from the options, in seconds.
        clientBuilder.connectTimeout(this.config.connectTimeoutSec, TimeUnit.SECONDS)
                .readTimeout(this.config.readTimeoutSec, TimeUnit.SECONDS);

        client = clientBuilder.build();
        Request request = new Request.Builder()
                .url(evaluateUrl)
                .build();

        socketListener = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                if (config.debug) {
                    Log.d("WsUploader", "ws : on onOpen" + response.toString());
                }
                opened = true;
                // Chunks queued before the socket opened are flushed here, in order, before any
                // later write.
                sendPending();

                NLog.logEventValues(EvaluateEvents.WS_UPLOADER_ON_OPEN,
                        "evaluateUrl", evaluateUrl);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                if (config.debug) {
                    Log.d("WsUploader", "ws : receive text msg = " + text);
                }
                if (listener != null) {
                    // Every incoming message, whether text or binary decoded as UTF-8, is passed
                    // on as a result without parsing.
                    listener.onResult(RecognitionResult.fromText(text));
                }

            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                if (config.debug) {
                    Log.d("WsUploader", "ws : receive bytes msg = " + bytes.toString());
                }

                if (listener != null) {
                    listener.onResult(RecognitionResult.fromText(bytes.utf8()));
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                if (config.debug) {
                    Log.d("WsUploader", "ws : on onClosing " + reason);
                }
                // Clearing opened keeps later chunks queued; answering with the same code
                // completes the closing handshake.
                opened = false;
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                if (config.debug) {
                    Log.d("WsUploader", "ws : on onClosed " + reason);
                }
                active = false;
                // A close that comes before open, or after finish, is reported as close 102; a
                // close in mid-stream is reported as error 101.
                if (!opened || ended) {
                    listener.onClose(102, "websocket connect closed : " + reason);
                } else {
                    if (listener != null) {
                        listener.onError(101, "websocket connect closed : " + reason);
                    }
                }
                opened = false;
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                if (config.debug) {
                    Log.d("WsUploader", "ws : on onFailure " + t.toString());
                }
                // A failure clears both flags, so isConnected turns false and queued chunks are
                // held, then error 101 is reported.
                active = false;
                opened = false;


                NLog.logEventValues(EvaluateEvents.WS_UPLOADER_ON_FAILURE,
                        "evaluateUrl", evaluateUrl);

                if (listener != null) {
                    listener.onError(101, "websocket connect error");
                }
            }
        };
        // active is set before the socket opens; this sendPending returns at once because opened
        // is still false.
        active = true;
        sendPending();


        webSocket = client.newWebSocket(request, socketListener);

        // Shuts down the dispatcher's executor after the socket call has been handed to it, so
        // this client accepts no further async calls.
        client.dispatcher().executorService().shutdown();

        if (this.config.debug) {
            Log.d("WsUploader", "ws : newWebSocket");
        }
    }


    private synchronized void sendPending() {
        // Until onOpen, chunks stay queued; once the socket is open, all queued chunks go out in
        // insertion order.
        if (!opened) {
            return;
        }
        while (pendingChunks.size() > 0) {
            UploadChunk chunk = pendingChunks.remove(0);
            byte[] data = chunk.getData();
            // The end marker is sent as a UTF-8 text frame; audio is sent as a binary frame
            // holding the whole array.
            if (chunk.isEnd()) {
                String end = new String(data, UTF8_CHARSET);
                webSocket.send(end);
                if (this.config.debug) {
                    Log.d("WsUploader", "ws : send data " + end);
                }
            } else {
                webSocket.send(ByteString.of(data, 0, data.length));
                if (this.config.debug) {
                    Log.d("WsUploader", "ws : send data " + data.length);
                }

            }
        }
    }

    @Override
    public void write(byte[] data) {
        enqueue(data, false);
    }

    private synchronized void enqueue(byte[] data, boolean last) {
        UploadChunk chunk = new UploadChunk();
        chunk.setData(data);
        chunk.setEnd(last);
        pendingChunks.add(chunk);
        sendPending();
    }

    @Override
    public void finish() {
        // The marker queues behind all earlier audio, so the server sees it last. ended then makes
        // a later close count as a normal close.
        enqueue("EOS".getBytes(UTF8_CHARSET), true);


        if (this.config.debug) {
            Log.d("WsUploader", "ws : end");
        }

        ended = true;
    }
}
