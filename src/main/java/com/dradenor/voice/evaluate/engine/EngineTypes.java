/*
 * Groups the enums that select audio format, audio source and engine provider.
 */
package com.dradenor.voice.evaluate.engine;

public class EngineTypes {
    public enum AudioFormat {
        PCM,MP3
    }

    // 录音源端
    public enum AudioSource {
        RECORDER,  STREAM_DATA
    }

    public enum ProviderType {
        AUTO,
        CLOUD,
    }
}
