/*
 * Receives a recording's start, each chunk of encoded bytes, and its end, in that order.
 */
package com.dradenor.voice.evaluate.recorder;

public interface EncodedDataListener {
    void onRecordStart();
    void onEncodedData(byte[] data);
    void onRecordEnd();
}
