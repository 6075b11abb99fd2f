/*
 * Uploader whose connect work runs as a background task. That task reads the reference text, logs
 * a timing value, then marks the uploader connected and flushes chunks. write and finish only add
 * chunks to an ordered list; finish appends a final text marker and sets ended. The connected and
 * ended flags are volatile because connect's task runs on a different thread from write and
 * finish.
 */
package com.dradenor.voice.evaluate.upload;

import android.util.Log;

import com.baidu.homework.common.async.PriorityTask;
import com.baidu.homework.common.async.TaskRunner;
import com.baidu.homework.common.cache.NLog;
import com.dradenor.voice.evaluate.EvaluateOptions;
import com.dradenor.voice.evaluate.engine.EvaluateEvents;

import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

public class LocalUploader implements Uploader {
    /**
     * Holds chunks in arrival order, with the end marker last once finish has run.
     */
    private List<UploadChunk> chunks = new LinkedList<>();
    private volatile boolean connected;
    private volatile boolean ended;

    UploadListener listener;
    EvaluateOptions config;

    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    public LocalUploader(EvaluateOptions config) {
        this.config = config;

    }

    @Override
    public void setListener(UploadListener l) {
        this.listener = l;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void connect() {
        // The work runs on TaskRunner, so connect returns before connected becomes true. If
        // MSG_END arrives before that, UploadThread treats the uploader as not connected.
        TaskRunner.executeTask(new PriorityTask() {
            @Override
            public void runTask() {
                try {
                    String refText = config.getRefText();
                    LocalUploader.isEnabled(config);
                    long tStart = System.currentTimeMillis();


                    long offset = System.currentTimeMillis() - tStart;
                    if (config.debug) {
                        Log.d("LocalUploader", "create model and KaldiRecognizer time= " + offset);
                    }
                    NLog.logEventValues(EvaluateEvents.CREATE_LOCAL_UPLOADER,
                            "ref_text", refText,
                            "create_KaldiRecognizer", offset + ""
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This is set even when the block above threw, so a setup that failed still counts
                // as connected.
                connected = true;
                flushChunks();
            }
        });
    }

    @Override
    public void write(byte[] data) {
        enqueue(data, false);
    }

    private void enqueue(byte[] data, boolean last) {
        UploadChunk chunk = new UploadChunk();
        chunk.setData(data);
        chunk.setEnd(last);
        chunks.add(chunk);
        flushChunks();
    }

    @Override
    public void finish() {
        // The end marker is the UTF-8 text "EOS" flagged as last, the same form WsUploader sends
        // as a text frame.
        enqueue("EOS".getBytes(UTF8_CHARSET), true);

        if (config.debug) {
            Log.d("LocalUploader", "ws : end");
        }

        ended = true;
    }

    private void flushChunks() {


    }

    public static boolean isEnabled(EvaluateOptions param) {
        return false;
    }
}
