/*
 * Encodes queued mono PCM frames to MP3 with LameUtil on its own looper thread and appends the
 * output to a file opened at construction. Producers call enqueue, and frames wait in a
 * synchronized list until onPeriodicNotification encodes one. Otherwise they wait until
 * stopEncoding posts a message that makes the handler drain the whole queue, flush LAME, close the
 * file and quit the looper. The handler then sends the optional completion message. start must run
 * before stopEncoding, because the handler is created there.
 */
package com.syronix.appfactory.common.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.czt.mp3recorder.PCMFormat;
import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Mp3EncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {

    private static final PCMFormat audioFormat = PCMFormat.PCM_16BIT;
    private EncodeHandler handler;
    private FileOutputStream outputStream;
    private byte[] mp3Buffer;
    private EncodeListener listener;
    /**
     * Static, so the completion target is shared by every instance, including ones created later.
     */
    private static Handler completionHandler;
    private static int completionWhat;

    /**
     * Synchronized so that enqueue and encodePending can run on different threads.
     */
    private List<PcmFrame> pendingFrames = Collections.synchronizedList(new ArrayList<PcmFrame>());

    private AudioConfig config = AudioConfig.getInstance();

    public Mp3EncodeThread(File file) throws FileNotFoundException {
        super("DataEncodeThread");
        // LAME is set up for one input channel, converting from the configured input sample rate
        // to the output sample rate.
        LameUtil.init(config.getSampleRate(), 1, config.getOutSampleRate(), 64, 7);
        int minBufferSize = AudioRecord.getMinBufferSize(config.getSampleRate(), AudioFormat.CHANNEL_IN_MONO,
                Mp3EncodeThread.audioFormat.getAudioFormat());
        // Opening the stream here creates the file even if the thread never starts; a failure
        // reaches the caller as FileNotFoundException.
        this.outputStream = new FileOutputStream(file);
        // The buffer grows with the recorder's minimum buffer size: 3584 bytes, for example, gives
        // 7200 + 3584 × 2 × 1.25 = 16160 bytes.
        this.mp3Buffer = new byte[(int) (7200 + (minBufferSize * 2 * 1.25))];
    }

    /**
     * getLooper() waits until the thread's looper exists, so handler is ready before this returns.
     * stopEncoding must not be called before start, or checkHandler throws.
     */
    public synchronized void start() {
        super.start();
        handler = new EncodeHandler(getLooper(), this);
        if (listener != null) {
            listener.onStart();
        }
    }

    private void checkHandler() {
        if (handler == null) {
            throw new IllegalStateException();
        }
    }

    /**
     * Posts the stop message that drains, flushes and ends the thread.
     */
    public void stopEncoding() {
        checkHandler();
        handler.sendEmptyMessage(EncodeHandler.HANDLE_ENCODE_STOP);
    }

    /**
     * Encodes at most one queued frame per notification; the rest wait for later notifications or
     * for the stop drain.
     */
    public void onPeriodicNotification(AudioRecord audioRecord) {
        encodePending();
    }

    public void onMarkerReached(AudioRecord audioRecord) {
    }

    private int encodePending() {
        if (pendingFrames.size() <= 0) {
            return 0;
        }
        // Frames leave in arrival order, oldest first.
        PcmFrame frame = pendingFrames.remove(0);
        short[] pcm = frame.getPcm();
        int readSize = frame.getLength();
        // The mono samples are passed as both left and right input.
        int encodedSize = LameUtil.encode(pcm, pcm, readSize, mp3Buffer);
        if (encodedSize > 0) {
            // The listener gets a copy because the next encode or flush reuses mp3Buffer.
            byte[] b = Arrays.copyOf(mp3Buffer, encodedSize);
            if (listener != null) {
                listener.onEncoded(b);
            }
            try {
                outputStream.write(mp3Buffer, 0, encodedSize);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the frame's sample count, not the encoded size, so the stop loop keeps draining
        // even when LAME emits 0 bytes for a frame. A frame of length 0 returns 0 and ends that
        // loop.
        return readSize;
    }

    private void flushEncoder() {
        // write out the remaining mp3 data
        int flushResult = LameUtil.flush(mp3Buffer);
        // A negative flush result skips the write, the stream close and LameUtil.close; onStop is
        // still sent below.
        if (flushResult >= 0) {
            try {
                if (listener != null) {
                    byte[] b = Arrays.copyOf(mp3Buffer, flushResult);
                    listener.onEncoded(b);
                }
                outputStream.write(mp3Buffer, 0, flushResult);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                LameUtil.close();
            }
        }
        if (listener != null) {
            listener.onStop();
        }
    }

    public void enqueue(short[] pcm, int length) {
        pendingFrames.add(new PcmFrame(pcm, length));
    }

    private static class EncodeHandler extends Handler {

        private static final int HANDLE_ENCODE_STOP = 0x1;

        private Mp3EncodeThread encoder;

        public EncodeHandler(Looper looper, Mp3EncodeThread encoder) {
            super(looper);
            this.encoder = encoder;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_ENCODE_STOP) {
                // encode the remaining pcm data
                while (encoder.encodePending() > 0) ;
                // Drops any other queued messages before the encoder and file are shut down.
                removeCallbacksAndMessages(null);
                encoder.flushEncoder();
                // After quit this looper processes no further messages, so each instance encodes
                // one recording.
                getLooper().quit();
                if (completionHandler != null) {
                    completionHandler.sendEmptyMessage(completionWhat);
                }
            }
        }
    }

    private class PcmFrame {
        private short[] pcm;
        private int length;

        public PcmFrame(short[] pcm, int length) {
            // Cloning lets the producer reuse its sample array after enqueue without changing
            // frames already queued.
            this.pcm = pcm.clone();
            this.length = length;
        }

        public short[] getPcm() {
            return pcm;
        }

        public int getLength() {
            return length;
        }
    }


    public void setCompletionMessage(Handler handler, int what) {
        completionHandler = handler;
        completionWhat = what;
    }
}
