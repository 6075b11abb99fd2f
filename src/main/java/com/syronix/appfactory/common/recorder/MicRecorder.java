/*
 * Starts and stops microphone capture and MP3 encoding together behind a lazily created singleton.
 * start checks the record-audio permission or requests it, then startCapture starts PcmRecorder
 * with a callback. That callback queues each chunk on the current Mp3EncodeThread and passes it on
 * to the optional PcmListener. A new encoder thread and file name are created only after the
 * recorder reports 0. stop ends capture first and then asks the encoder to drain its queue and
 * close the file.
 */
package com.syronix.appfactory.common.recorder;

import android.Manifest;
import android.content.Context;
import android.os.Handler;

import com.yanzhenjie.permission.Action;
import com.dradenor.permission.PermissionHelper;

import java.util.List;

public class MicRecorder {

    /**
     * Holds the latest result of start or of a permission callback; a later grant or denial
     * overwrites it after start has already returned.
     */
    private int resultCode;
    /**
     * Replaced on each successful start; stop and setCompletionMessage act on whichever thread is
     * current.
     */
    private Mp3EncodeThread encodeThread;
    final String[] permissions = {Manifest.permission.RECORD_AUDIO};
    PcmListener pcmListener;
    /**
     * Set anew on each successful start, so getFilePath names the most recent recording.
     */
    private String fileName;

    private MicRecorder() {

    }

    static MicRecorder instance;

    public static MicRecorder getInstance() {
        if (instance == null) {
            instance = new MicRecorder();
        }
        return instance;
    }

    /**
     * The shared PcmRecorder instance, fetched once when this object is constructed.
     */
    PcmRecorder pcmRecorder = PcmRecorder.getInstance();

    public int start(Context context) {

        if (PermissionHelper.isPermissionGranted(context, permissions)) {
            resultCode = startCapture();
        } else {
            // The grant and deny callbacks run later and only update resultCode; until the user
            // grants the permission nothing is captured, so this call reports it as not granted.
            resultCode = 1;
            PermissionHelper.requestPermissions(context, new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    resultCode = startCapture();
                }
            }, new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    resultCode = 1;
                }
            }, permissions);
        }

        return resultCode;

    }

    /**
     * 开始录音
     */
    private int startCapture() {
        pcmRecorder.prepare();
        int code = pcmRecorder.start(new PcmListener() {
            @Override
            public void onPcmData(short[] pcm, int length, int volume, int readSize) {
                // While encodeThread is still null, for example before createEncodeThread runs on
                // the first start, chunks reach only pcmListener. enqueue copies the array, so the
                // recorder may reuse pcm afterwards.
                if (pcm != null && encodeThread != null) {
                    encodeThread.enqueue(pcm, readSize);
                }
                if (pcmListener != null) {
                    pcmListener.onPcmData(pcm, length, volume, readSize);
                }
            }
        });
        // Only a 0 result from PcmRecorder.start creates a new encoder thread and output file.
        if (code == 0) {
            createEncodeThread();
        }
        return code;
    }

    /**
     * 音频编码的线程，结束录音的时候回通知该线程自动完成停止工作
     */
    private void stopEncoding() {
        if (encodeThread != null) {
            encodeThread.stopEncoding();
        }
    }

    /**
     * 创建编码线程，主要在于创建一个Handler对象发送消息同时输出mp3文件
     */
    private void createEncodeThread(){
        fileName = AudioFileUtils.createFileName();

        try {
            encodeThread = new Mp3EncodeThread(AudioFileUtils.getFile(fileName));
            encodeThread.start();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    public int stop() {
        // Returns PcmRecorder's stop code; encoding is stopped afterwards whatever that code is.
        int code = pcmRecorder.stop();
        stopEncoding();
        return code;
    }

    public void setPcmListener(PcmListener listener) {
        pcmListener = listener;
    }

    public String getFilePath() {
        // Before any successful start, fileName is null and the concatenation ends in "null".
        return AudioFileUtils.getDirectory() + fileName;
    }

    /**
     * Mp3EncodeThread stores handler and what in static fields, so once set they also apply to
     * encoder threads made by later starts. Before the first successful start this call does
     * nothing.
     */
    public void setCompletionMessage(Handler handler, int what) {
        if (encodeThread != null) {
            encodeThread.setCompletionMessage(handler, what);
        }
    }
}
