/*
 * Runs one upload session on its own looper thread. Callers post start, data and end messages to
 * its handler, and dispatchMessage hands them to an Uploader chosen from the engine mode. Results,
 * errors and closes from the uploader go through an inner listener, which forwards them to the
 * outer listener and cancels the pending end-response timeout. After finish on a websocket
 * uploader, a 5-second timeout reports error 104 unless a result, error or close arrives first. A
 * close, a timeout, or ending while unconnected quits the looper.
 */
package com.dradenor.voice.evaluate.upload;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.dradenor.voice.evaluate.EvaluateOptions;
import com.dradenor.voice.evaluate.engine.EngineTypes.ProviderType;

public class UploadThread extends HandlerThread {
    private Uploader uploader;
    private UploadListener listener;
    private Handler handler;
    private UploadListener uploadListener;

    EvaluateOptions config;

    public UploadThread(EvaluateOptions config) {
        super("UploadTask");
        this.config = config;
        // AUTO and CLOUD both use the websocket uploader; every other mode uses the local one.
        if (this.config.engineMode == ProviderType.AUTO || this.config.engineMode == ProviderType.CLOUD) {
            uploader = new WsUploader(this.config);
        } else {
            uploader = new LocalUploader(this.config);
        }
        uploadListener = new UploadListener() {
            @Override
            public void onResult(RecognitionResult result) {


                if (listener != null) {
                    listener.onResult(result);
                }
                // Any result cancels the timeout, not only a final one, so a single reply after
                // finish is enough to stop it.
                if (handler.hasMessages(MSG_WAIT_END_RESPONSE)) {
                    handler.removeMessages(MSG_WAIT_END_RESPONSE);
                    if (UploadThread.this.config.debug) {
                        Log.d("UploadTask", "onReceiveData , removeMessages, MSG_WAIT_END_RESPONSE");
                    }
                }
            }

            @Override
            public void onError(int code, String e) {
                handler.removeMessages(MSG_WAIT_END_RESPONSE);
                if (listener != null) {
                    listener.onError(code, e);
                }
            }

            @Override
            public void onClose(int code, String reason) {
                handler.removeMessages(MSG_WAIT_END_RESPONSE);
                if (listener != null) {
                    listener.onClose(code, reason);
                }
                // A close always ends the looper, after the outer listener has been told.
                quitThread();
            }
        };
        uploader.setListener(uploadListener);
    }

    private final static int MSG_DATA = 1;
    private final static int MSG_END = 2;
    private final static int MSG_WAIT_END_RESPONSE = 3;
    private final static int MSG_START = 4;

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // The handler only exists once the looper is prepared, so getHandler returns null before
        // then; startUpload waits for it.
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                UploadThread.this.dispatchMessage(msg);
            }
        };
    }

    public Handler getHandler() {
        return handler;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NewApi")
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_DATA:
                // MSG_DATA messages must carry a byte[] in obj.
                byte[] data = (byte[]) msg.obj;
                uploader.write(data);
                break;
            case MSG_END:
                // If the session ends before the uploader is connected, this reports close code
                // 102 and quits without calling finish.
                if (!uploader.isConnected()) {
                    if (listener != null) {
                        if (config.debug) {
                            Log.d("UploadTask", " MSG_END");
                        }
                        listener.onClose(102, "no connected");
                    }
                    quitThread();
                    return;
                }


                uploader.finish();
                if (uploader instanceof WsUploader) {
                    // Only the websocket uploader arms the 5000 ms timeout; a local uploader gets
                    // none.
                    handler.sendEmptyMessageDelayed(MSG_WAIT_END_RESPONSE, 5000);
                    if (config.debug) {
                        Log.d("UploadTask", "sendEmptyMessageDelayed , MSG_WAIT_END_RESPONSE");
                    }
                }

                break;
            case MSG_WAIT_END_RESPONSE:
                if (config.debug) {
                    Log.d("UploadTask", "handleMessage , MSG_WAIT_END_RESPONSE");
                }
                if (listener != null) {
                    listener.onError(104, "wait response time out");
                }
                quitThread();
                break;

            case MSG_START:
                // Repeated start messages are ignored once connected. WsUploader counts as
                // connected as soon as its connect call sets the active flag.
                if (!uploader.isConnected()) {
                    uploader.connect();
                }
                break;
        }
    }

    public void quitThread() {
        try {
            // quitSafely lets messages that are already due run before the looper stops; quit is
            // the fallback if it throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                quitSafely();
            }
        }catch (Throwable et){
            et.printStackTrace();
            quit();
        }

    }

    public void finishUpload() {
        // Requires a prepared looper, because handler is null until then.
        handler.sendEmptyMessage(MSG_END);
    }

    public void startUpload() {
        Handler tmpHandler = getHandler();
        // Polls every 500 ms until onLooperPrepared has created the handler, blocking the caller
        // meanwhile. The thread must already be started, or this never ends.
        while (tmpHandler == null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            tmpHandler = getHandler();
        }
        handler.sendEmptyMessage(MSG_START);
    }

    public void fallbackToLocal() {
        // The old uploader is finished first, so it queues its end marker. The new local uploader
        // reuses the same inner listener and is not connected here.
        uploader.finish();
        uploader = new LocalUploader(config);
        uploader.setListener(uploadListener);
    }
}
