/*
 * Receives each captured chunk of 16-bit PCM samples along with size and volume values.
 */
package com.syronix.appfactory.common.recorder;

public interface PcmListener {

    void onPcmData(short[] pcm, int length, int volume, int readSize);

}
