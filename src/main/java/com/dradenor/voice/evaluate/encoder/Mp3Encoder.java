/*
 * Encodes PCM chunks to MP3 through the LAME wrapper, sending each encoded block both to the
 * listener and to the output file. frameCount records whether any block was produced, and flush
 * uses it to decide whether to emit the encoder's tail and close the file. flush always closes the
 * LAME encoder, so init must be called again before the encoder is reused.
 */
package com.dradenor.voice.evaluate.encoder;

import com.czt.mp3recorder.DataEncodeThread;
import com.czt.mp3recorder.util.LameUtil;
import com.dradenor.voice.evaluate.recorder.EncodedDataListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class Mp3Encoder implements Encoder {
    /**
     * Reset by init; counts the encode calls that yielded bytes.
     */
    private int frameCount = 0;
    public Mp3Encoder() {
    }

    @Override
    public void init(int sampleRate) {
        // The input and output sample rates are both set to sampleRate.
        LameUtil.init(sampleRate, 1, sampleRate, 64, 7);
        frameCount = 0;
    }

    @Override
    public int encode(DataEncodeThread.ChangeBuffer chunk, byte[] encodedData, EncodedDataListener listener, FileOutputStream outputStream) {
        short[] pcm = chunk.getData();
        // The same buffer is passed for both channels. chunk.getReadSize() is the number of samples to read
        // from it.
        int encodedCount = LameUtil.encode(pcm, pcm, chunk.getReadSize(), encodedData);
        if (encodedCount > 0) {
            // The listener gets its own copy of the first encodedCount bytes, for example 417
            // bytes of a larger buffer, because encodedData is overwritten by the next encode or
            // flush. Both listener and outputStream must be non-null here.
            listener.onEncodedData(Arrays.copyOf(encodedData, encodedCount));
            frameCount++;
            try {
                outputStream.write(encodedData, 0, encodedCount);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A zero or negative LAME result sends nothing and returns 0.
            return encodedCount;
        } else {
            return 0;
        }
    }

    @Override
    public void flush(byte[] encodedData, EncodedDataListener listener, FileOutputStream outputStream) {
        final int flushResult = LameUtil.flush(encodedData);
        // The tail is sent and the stream closed only when flush produced bytes and at least one
        // frame was encoded earlier; a null listener or stream is skipped.
        if (flushResult > 0 && frameCount > 0) {
            try {
                if (null != listener) {
                    listener.onEncodedData(Arrays.copyOf(encodedData, flushResult));
                }
                if (null != outputStream) {
                    outputStream.write(encodedData, 0, flushResult);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        LameUtil.close();
    }
}
