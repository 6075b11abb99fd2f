/*
 * Receives captured PCM samples; readSize tells how many of them are valid.
 */
package com.dradenor.voice.evaluate.recorder;

public interface PcmListener {
    void onPcmData(short[] shorts, int readSize);
}
