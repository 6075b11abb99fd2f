/*
 * Turns a block of 16-bit PCM samples into a single loudness level.
 */
package com.dradenor.voice.evaluate.volume;

public class AudioVolume {

    // 计算前 sample 个 PCM 样本的均方根值
    public static int computeRms(short[] data,int sample) {
        double sum = 0;
        for (int i = 0; i < sample; i++) {
            // Each square is at most 32768 squared, which fits in an int.
            sum += data[i]*data[i];
        }
        // For example, samples {3, 4} give sqrt(25 / 2) ≈ 3.54, truncated to 3.
        if (sample > 0) {
            return (int)(Math.sqrt(sum / sample));
        }
        return 0;
    }

}
