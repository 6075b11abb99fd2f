/*
 * Packs each chunk's samples into little-endian 16-bit bytes and sends them to the listener with
 * no compression; init and flush do nothing, and no file is written.
 */
package com.dradenor.voice.evaluate.encoder;

import com.czt.mp3recorder.DataEncodeThread;
import com.dradenor.voice.evaluate.recorder.EncodedDataListener;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PcmEncoder implements Encoder {

    @Override
    public void init(int sampleRate) {
        // do nothing
    }

    @Override
    public int encode(DataEncodeThread.ChangeBuffer chunk, byte[] encodedData, EncodedDataListener listener, FileOutputStream outputStream) {
        short[] pcm = chunk.getData();
        int length = chunk.getReadSize();
        // short -> byte (little endian)
        if (length > 0) {
            // Two bytes per sample: 320 samples make a 640-byte array, and the sample 0x1234 is
            // stored as 0x34 then 0x12. A fresh array on each call lets the listener keep it.
            byte[] buffer = new byte[length * 2];
            ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(pcm, 0, length);
            listener.onEncodedData(buffer);
            return buffer.length;
        } else {
            return 0;
        }
    }

    @Override
    public void flush(byte[] encodedData, EncodedDataListener listener, FileOutputStream outputStream) {
        // do nothing
    }
}
