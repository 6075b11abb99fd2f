/*
 * Process-wide recording settings kept in a lazy singleton. configure overwrites them, and
 * PcmRecorder reads the sample rate when it next prepares, so a new rate takes effect only at the
 * next prepare.
 */
package com.syronix.appfactory.common.recorder;

/**
 * Recording settings the page gives with startRecord. Capture and MP3 output use the same sample
 * rate; a rate of 0 (not given) keeps 16000 Hz. Mode 1 means the page listens to the volume.
 */
public class AudioConfig {

    private static final int DEFAULT_SAMPLE_RATE = 16000;

    private static AudioConfig instance;

    private int sampleRate = DEFAULT_SAMPLE_RATE;
    private int mode;

    public static synchronized AudioConfig getInstance() {
        if (instance == null) {
            instance = new AudioConfig();
        }
        return instance;
    }

    private AudioConfig() {
    }

    public void configure(int sampleRate, int numberOfChannels, int encodeBitRate, int isListenVolume, int listenFrequency) {
        // A negative rate also falls back to the default. configure(44100, ...) makes both
        // getSampleRate and getOutSampleRate return 44100.
        this.sampleRate = sampleRate > 0 ? sampleRate : DEFAULT_SAMPLE_RATE;
        // Stored as given, without any check, so any int becomes the mode.
        this.mode = isListenVolume;
    }

    public int getMode() {
        return mode;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getOutSampleRate() {
        return sampleRate;
    }
}
