// Stands in for MP3Recorder of the czt AndroidMP3Recorder library (com.czt.mp3recorder, not served
// by Maven Central), in the form the voice engine uses it (a RecorderApi built from the engine's
// EvaluateOptions): captures the microphone with AudioRecord on its own thread and hands each chunk
// to a DataEncodeThread, which encodes it and tells the listener.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dradenor.voice.evaluate.EvaluateOptions;
import com.dradenor.voice.evaluate.recorder.EncodedDataListener;
import com.dradenor.voice.evaluate.recorder.RecorderApi;
import com.dradenor.voice.evaluate.volume.AudioVolume;

import java.io.File;
import java.io.IOException;

public class MP3Recorder implements RecorderApi {

    private static final int MAX_VOLUME = 2000;

    private final File recordFile;
    private final EvaluateOptions config;
    private EncodedDataListener listener;
    private DataEncodeThread encodeThread;
    private volatile Thread captureThread;
    private volatile boolean recording;
    private volatile boolean cancelled;
    private volatile boolean paused;
    private volatile int volume;

    public MP3Recorder(File recordFile, EvaluateOptions config) {
        this.recordFile = recordFile;
        this.config = config;
    }

    @Override
    public void start() throws IOException {
        if (recording) {
            return;
        }
        // The rate comes from the engine's options here, while the czt library's recorder always
        // records at 44100 Hz.
        int sampleRate = (int) config.sampleRate;
        int audioFormat = PCMFormat.PCM_16BIT.getAudioFormat();
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, audioFormat);
        // one read is 100 ms of sound
        final short[] pcmBuffer = new short[sampleRate / 10];
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, audioFormat, Math.max(bufferSize, pcmBuffer.length * 2));
        final DataEncodeThread thread = new DataEncodeThread(recordFile, bufferSize, config);
        thread.setListener(listener);
        encodeThread = thread;
        recording = true;
        cancelled = false;
        paused = false;
        audioRecord.startRecording();
        thread.start();
        captureThread = new Thread("MP3Recorder") {
            @Override
            public void run() {
                while (recording && captureThread == this) {
                    int read = audioRecord.read(pcmBuffer, 0, pcmBuffer.length);
                    if (read > 0 && !paused) {
                        thread.addTask(pcmBuffer, read);
                        volume = AudioVolume.computeRms(pcmBuffer, read);
                        thread.sendEncodeMessage();
                    }
                }
                audioRecord.stop();
                audioRecord.release();
                if (cancelled) {
                    thread.sendCancelMessage();
                } else {
                    thread.sendStopMessage();
                }
            }
        };
        captureThread.start();
    }

    /** Sound given from outside is encoded like captured sound. */
    @Override
    public void encodePcm(short[] buffer, int readSize) {
        if (recording && encodeThread != null) {
            encodeThread.addTask(buffer, readSize);
            volume = AudioVolume.computeRms(buffer, readSize);
            encodeThread.sendEncodeMessage();
        }
    }

    @Override
    public void stop() {
        recording = false;
    }

    @Override
    public void cancel() {
        cancelled = true;
        recording = false;
    }

    /** Ends the capture and drops its sound without telling the listener. */
    @Override
    public void reset() {
        if (encodeThread != null) {
            encodeThread.setListener(null);
        }
        cancelled = true;
        recording = false;
        captureThread = null;
    }

    /** Starts a new capture into the same file. */
    @Override
    public void restart() {
        try {
            start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public int getVolume() {
        return volume >= MAX_VOLUME ? MAX_VOLUME : volume;
    }

    @Override
    public int getMaxVolume() {
        return MAX_VOLUME;
    }

    @Override
    public void setListener(EncodedDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }
}
