// Stands in for PCMFormat of the czt AndroidMP3Recorder library (com.czt.mp3recorder, not served
// by Maven Central): the PCM sample formats the recorders capture in.
package com.czt.mp3recorder;

import android.media.AudioFormat;

public enum PCMFormat {
    PCM_8BIT(AudioFormat.ENCODING_PCM_8BIT),
    PCM_16BIT(AudioFormat.ENCODING_PCM_16BIT);

    private final int audioFormat;

    PCMFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    public int getAudioFormat() {
        return audioFormat;
    }
}
