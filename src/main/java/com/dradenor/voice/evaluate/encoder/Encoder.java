/*
 * Turns chunks of PCM samples into bytes handed to an EncodedDataListener; call init once, then
 * encode for each chunk, then flush to finish.
 */
package com.dradenor.voice.evaluate.encoder;

import com.czt.mp3recorder.DataEncodeThread;
import com.dradenor.voice.evaluate.recorder.EncodedDataListener;

import java.io.FileOutputStream;

public interface Encoder {
    void init(int sampleRate);

    int encode(DataEncodeThread.ChangeBuffer chunk, byte[] encodedData, EncodedDataListener listener, FileOutputStream outputStream);

    void flush(byte[] encodedData, EncodedDataListener listener, FileOutputStream outputStream);
}
