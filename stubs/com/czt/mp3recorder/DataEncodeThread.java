// Stands in for DataEncodeThread of the czt AndroidMP3Recorder library (com.czt.mp3recorder, not
// served by Maven Central), in the form the voice engine's recorders use it: queued PCM chunks are
// encoded on this thread by the engine's Encoder (MP3 or raw PCM, after EvaluateOptions.audioFormat),
// written to the file and handed to an EncodedDataListener, which also hears start and end.
package com.czt.mp3recorder;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dradenor.voice.evaluate.EvaluateOptions;
import com.dradenor.voice.evaluate.encoder.Encoder;
import com.dradenor.voice.evaluate.encoder.Mp3Encoder;
import com.dradenor.voice.evaluate.encoder.PcmEncoder;
import com.dradenor.voice.evaluate.engine.EngineTypes;
import com.dradenor.voice.evaluate.recorder.EncodedDataListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataEncodeThread extends HandlerThread {

    private static final int PROCESS_DATA = 1;
    private static final int PROCESS_STOP = 2;
    private static final int PROCESS_CANCEL = 3;

    private final FileOutputStream outputStream;
    private final Encoder encoder;
    private byte[] mp3Buffer;
    private volatile EncodedDataListener listener;
    private volatile boolean paused;
    private Handler handler;
    private final List<ChangeBuffer> tasks = Collections.synchronizedList(new ArrayList<ChangeBuffer>());

    public DataEncodeThread(File file, int bufferSize, EvaluateOptions config) throws FileNotFoundException {
        super("DataEncodeThread");
        this.outputStream = new FileOutputStream(file);
        this.mp3Buffer = new byte[(int) (7200 + bufferSize * 2 * 1.25)];
        boolean mp3 = config != null && config.audioFormat == EngineTypes.AudioFormat.MP3;
        this.encoder = mp3 ? new Mp3Encoder() : new PcmEncoder();
        this.encoder.init(config != null ? (int) config.sampleRate : 16000);
    }

    public void setListener(EncodedDataListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start() {
        super.start();
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                DataEncodeThread.this.handle(msg.what);
            }
        };
        EncodedDataListener current = listener;
        if (current != null) {
            current.onRecordStart();
        }
    }

    /** Queues a copy of the first readSize samples; dropped while paused. */
    public void addTask(short[] rawData, int readSize) {
        if (!paused) {
            tasks.add(new ChangeBuffer(rawData.clone(), readSize));
        }
    }

    /** Encodes the queued chunks now, on this thread. */
    public void sendEncodeMessage() {
        handler.sendEmptyMessage(PROCESS_DATA);
    }

    /** Encodes what is queued, flushes the encoder, closes the file and ends the thread. */
    public void sendStopMessage() {
        handler.sendEmptyMessage(PROCESS_STOP);
    }

    /** Drops what is queued, closes the file and ends the thread. */
    public void sendCancelMessage() {
        handler.sendEmptyMessage(PROCESS_CANCEL);
    }

    public void pauseEncoding() {
        paused = true;
    }

    public void resumeEncoding() {
        paused = false;
    }

    private void handle(int what) {
        EncodedDataListener current = listener;
        if (what == PROCESS_DATA) {
            processData(current);
        } else if (what == PROCESS_STOP || what == PROCESS_CANCEL) {
            handler.removeCallbacksAndMessages(null);
            if (what == PROCESS_STOP) {
                processData(current);
                if (current != null) {
                    encoder.flush(mp3Buffer, current, outputStream);
                }
            } else {
                tasks.clear();
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            quit();
            if (current != null) {
                current.onRecordEnd();
            }
        }
    }

    /** Without a listener the chunks are dropped: nobody takes the encoded data. */
    private void processData(EncodedDataListener current) {
        while (!tasks.isEmpty()) {
            ChangeBuffer task = tasks.remove(0);
            if (current == null) {
                continue;
            }
            int needed = (int) (7200 + task.getReadSize() * 1.25);
            if (mp3Buffer.length < needed) {
                mp3Buffer = new byte[needed];
            }
            encoder.encode(task, mp3Buffer, current, outputStream);
        }
    }

    /** One queued PCM chunk. */
    public static class ChangeBuffer {
        private final short[] rawData;
        private final int readSize;

        public ChangeBuffer(short[] rawData, int readSize) {
            this.rawData = rawData;
            this.readSize = readSize;
        }

        public short[] getData() {
            return rawData;
        }

        public int getReadSize() {
            return readSize;
        }
    }
}
