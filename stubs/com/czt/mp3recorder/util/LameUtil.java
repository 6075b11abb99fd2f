// Stands in for LameUtil of the czt AndroidMP3Recorder library (com.czt.mp3recorder.util), whose
// native LAME (libmp3lame.so) is not served by Maven Central: the same static calls hand on to
// jump3r, a pure-Java port of LAME served by Maven Central (de.sciss:jump3r).
package com.czt.mp3recorder.util;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class LameUtil {

    private static LameEncoder encoder;
    private static int inChannels;
    private static byte[] pcmBytes = new byte[0];

    /**
     * Like the native call, one encoder is open at a time; init replaces it. quality is LAME's
     * 0 (best) .. 9 (fastest).
     */
    public static synchronized void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality) {
        // outSampleRate is ignored here, unlike the native call, which hands it to LAME as the
        // output rate.
        AudioFormat source = new AudioFormat(inSampleRate, 16, inChannel, true, false);
        int mode = inChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO;
        encoder = new LameEncoder(source, outBitrate, mode, quality, false);
        inChannels = inChannel;
    }

    /**
     * Encodes samples frames (left, and right for stereo input) into mp3buf; returns the number of
     * MP3 bytes written (0 while LAME still buffers a frame).
     */
    public static synchronized int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        int size = samples * 2 * inChannels;
        if (pcmBytes.length < size) {
            pcmBytes = new byte[size];
        }
        int pos = 0;
        for (int i = 0; i < samples; i++) {
            pos = putSample(bufferLeft[i], pos);
            if (inChannels == 2) {
                pos = putSample(bufferRight[i], pos);
            }
        }
        return encoder.encodeBuffer(pcmBytes, 0, size, mp3buf);
    }

    private static int putSample(short sample, int pos) {
        pcmBytes[pos] = (byte) sample;
        pcmBytes[pos + 1] = (byte) (sample >> 8);
        return pos + 2;
    }

    /** Writes the MP3 data LAME still holds into mp3buf; returns its byte count. */
    public static synchronized int flush(byte[] mp3buf) {
        return encoder.encodeFinish(mp3buf);
    }

    public static synchronized void close() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }
}
