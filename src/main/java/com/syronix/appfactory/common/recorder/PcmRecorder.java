/*
 * Holds one AudioRecord in a lazy singleton whose status moves from not ready to ready in prepare,
 * to started in start and to stopped in stop; after stop, prepare must run again before the next
 * start. start spawns a thread that reads into a short buffer until stop changes the status or
 * clears audioRecord, and that thread then stops and releases its own recorder. prepare, start and
 * stop are synchronized on the instance, and status is volatile so the capture thread sees stop.
 */
package com.syronix.appfactory.common.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dradenor.voice.evaluate.volume.AudioVolume;

/**
 * Captures the microphone as 16-bit mono PCM at AudioConfig's sample rate on its own thread and
 * hands each read to a PcmListener with its volume (root mean square of the samples).
 * start and stop return 0 on success; start returns START_NOT_READY when the microphone could not
 * be opened and START_BUSY while a capture runs; stop returns STOP_NOT_RECORDING when none runs.
 */
public class PcmRecorder {

    /**
     * START_NOT_READY and STOP_NOT_RECORDING share the value 2, so read a code against the method
     * that returned it.
     */
    public static final int START_NOT_READY = 2;
    public static final int START_BUSY = 3;
    public static final int STOP_NOT_RECORDING = 2;

    private static PcmRecorder instance;

    private volatile RecordStatus status = RecordStatus.STATUS_NO_READY;
    private AudioRecord audioRecord;
    /**
     * Size in bytes from getMinBufferSize; the thread reads half as many shorts, one per 16-bit
     * sample.
     */
    private int bufferSize;
    private Thread captureThread;

    public static synchronized PcmRecorder getInstance() {
        if (instance == null) {
            instance = new PcmRecorder();
        }
        return instance;
    }

    private PcmRecorder() {
    }

    /** Opens the microphone unless a capture is running. */
    public synchronized void prepare() {
        // Does nothing while a capture runs, since releasing the live recorder would pull it from
        // under the capture thread.
        if (status == RecordStatus.STATUS_START) {
            return;
        }
        int sampleRate = AudioConfig.getInstance().getSampleRate();
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Releases a recorder from an earlier prepare that never started; stop has already cleared
        // audioRecord otherwise.
        if (audioRecord != null) {
            audioRecord.release();
        }
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // An initialization failure leaves STATUS_NO_READY, which makes start return
        // START_NOT_READY.
        status = audioRecord.getState() == AudioRecord.STATE_INITIALIZED ? RecordStatus.STATUS_READY : RecordStatus.STATUS_NO_READY;
    }

    public synchronized int start(final PcmListener listener) {
        if (status == RecordStatus.STATUS_START) {
            return START_BUSY;
        }
        if (status != RecordStatus.STATUS_READY) {
            return START_NOT_READY;
        }
        // The thread keeps its own reference, so it can still stop and release this recorder after
        // stop has set audioRecord to null.
        final AudioRecord record = audioRecord;
        record.startRecording();
        status = RecordStatus.STATUS_START;
        captureThread = new Thread("PcmRecorder") {
            @Override
            public void run() {
                // Example: a minimum buffer of 1280 bytes gives 640 samples per read, 40 ms of
                // audio at 16000 Hz.
                short[] buffer = new short[bufferSize / 2];
                while (status == RecordStatus.STATUS_START && audioRecord == record) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0 && listener != null) {
                        // Called on the capture thread. The full buffer length is passed beside
                        // read, but only the first read samples are new, and the RMS covers just
                        // those.
                        listener.onPcmData(buffer, buffer.length, AudioVolume.computeRms(buffer, read), read);
                    }
                }
                // stop and release run on the capture thread after its last read, so they never
                // race with read.
                record.stop();
                record.release();
            }
        };
        captureThread.start();
        return 0;
    }

    /** Returns once the capture thread has handed on its last read. */
    public synchronized int stop() {
        if (status != RecordStatus.STATUS_START) {
            return STOP_NOT_RECORDING;
        }
        // Changing the status and clearing audioRecord end the loop once the current read returns.
        // join then waits until the recorder has been stopped and released.
        status = RecordStatus.STATUS_STOP;
        audioRecord = null;
        try {
            captureThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        captureThread = null;
        return 0;
    }
}
