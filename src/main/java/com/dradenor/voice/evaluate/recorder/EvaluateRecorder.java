/*
 * Feeds PCM buffers from an outside capture loop into a DataEncodeThread that writes encoded audio
 * to a file, and passes that thread's start, data and end callbacks on to one registered listener.
 * The constructor derives sample rate, chunk size, sample width and channel layout from the
 * options. start() sizes the buffer and launches the thread, and encodePcm queues each buffer and
 * updates a volume reading. stop, cancel and reset end the session by sending messages to the
 * thread. The recording flag is volatile so that the capture thread and the controlling caller
 * agree on whether buffers are accepted.
 */
package com.dradenor.voice.evaluate.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.baidu.homework.common.cache.NLog;
import com.czt.mp3recorder.DataEncodeThread;
import com.czt.mp3recorder.PCMFormat;
import com.dradenor.voice.evaluate.EvaluateOptions;
import com.dradenor.voice.evaluate.engine.EvaluateEvents;
import com.dradenor.voice.evaluate.volume.AudioVolume;

import java.io.File;
import java.io.IOException;

public class EvaluateRecorder implements RecorderApi, EncodedDataListener {
    /**
     * These defaults hold unless the constructor overrides them from non-null options.
     */
    private int sampleRate = 16000;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int bufferSize;
    private int chunkSize = 1600;
    private PCMFormat pcmFormat = PCMFormat.PCM_16BIT;
    private File outputFile;
    private DataEncodeThread encodeThread;
    private volatile boolean recording;

    private EncodedDataListener listener;
    private int volume;

    EvaluateOptions config;

    public EvaluateRecorder(File file, EvaluateOptions config) {
        this.config = config;
        this.outputFile = file;
        if(config != null){
            sampleRate = (int) config.sampleRate;
            // One tenth of a second of frames, so a rate of 16000 Hz gives 1600.
            chunkSize = sampleRate / 10;
            // Any sampleBytes other than 1 falls back to 16-bit PCM, and any channelCount other
            // than 2 falls back to mono.
            if (config.sampleBytes == 1) {
                pcmFormat = PCMFormat.PCM_8BIT;
            }else{
                pcmFormat = PCMFormat.PCM_16BIT;
            }
            if (config.channelCount == 2) {
                channelConfig = AudioFormat.CHANNEL_IN_STEREO;
            }else {
                channelConfig = AudioFormat.CHANNEL_IN_MONO;
            }
        }
        NLog.logEventValues(EvaluateEvents.CREATE_RECORDER,
                "recoder", "stream",
                "sampleRate", sampleRate + "",
                "sampleBytes", config.sampleBytes+"",
                "channel", config.channelCount+""
        );
    }

    @Override
    public void start() throws IOException {
        // A second start while recording is ignored, so the encode thread is created only once per
        // session.
        if (recording)
            return;
        this.recording = true;

        // The buffer size is the platform minimum for the chosen rate, channel layout and sample
        // format, and it is handed to the encoder thread.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                channelConfig, pcmFormat.getAudioFormat());
        encodeThread = new DataEncodeThread(outputFile, bufferSize,config);
        // The recorder registers itself, so thread callbacks reach whatever listener setListener
        // holds when each callback fires.
        encodeThread.setListener(this);
        encodeThread.start();
    }


    /**
     * 写数据
     */
    @Override
    public void encodePcm(short[] data, int size) {
        // Buffers that arrive after stop, cancel or reset are dropped, because the flag is already
        // false by then.
        if (isRecording()) {
            encodeThread.addTask(data, size);
            // Volume is the RMS of this buffer alone and is overwritten on every call. The data is
            // queued before the encode message is sent, so the thread finds it waiting.
            volume = AudioVolume.computeRms(data, size);
            encodeThread.sendEncodeMessage();
        }
    }

    /**
     * 录制结束
     */
    @Override
    public void stop() {
        // Requires a prior start(), because encodeThread is only created there.
        this.recording = false;
        encodeThread.sendStopMessage();

    }

    @Override
    public void cancel() {
        this.recording = false;
        encodeThread.sendCancelMessage();
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public int getVolume() {
        // Clamps the value to the 2000 that getMaxVolume reports, so an RMS of 3500 reads as 2000.
        return this.volume >= 2000? 2000:this.volume;
    }

    @Override
    public int getMaxVolume() {
        return 2000;
    }

    @Override
    public void setListener(EncodedDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void pause() {
        this.encodeThread.pauseEncoding();
    }

    @Override
    public void resume() {
        this.encodeThread.resumeEncoding();

    }

    @Override
    public void reset() {
        // Unlike cancel, this detaches the listener first, so no end callback reaches the outer
        // listener. It also tolerates a thread that was never created.
        this.recording = false;
        if (encodeThread != null) {
            encodeThread.setListener(null);
            encodeThread.sendCancelMessage();
        }
    }

    @Override
    public void restart() {
        try {
            // Creates a fresh encode thread that writes to the same outputFile. This has an effect
            // only after reset, stop or cancel has cleared the flag; otherwise start returns at
            // once.
            start();
        } catch (IOException e) {
            // The IOException is printed and swallowed, so restart never reports a failure to its
            // caller.
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordStart() {
        // Each callback is dropped when no listener is set, and reset clears the thread's link to
        // this recorder.
        if (listener != null) {
            listener.onRecordStart();
        }
    }

    @Override
    public void onEncodedData(byte[] data) {
        if (listener != null) {
            listener.onEncodedData(data);
        }
    }

    @Override
    public void onRecordEnd() {
        if (listener != null) {
            listener.onRecordEnd();
        }
    }
}
