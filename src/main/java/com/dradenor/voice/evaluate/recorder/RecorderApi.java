/*
 * Recorder contract: start a session, push PCM buffers for encoding, end the session by stop,
 * cancel or reset, and read a volume measured against a fixed maximum.
 */
package com.dradenor.voice.evaluate.recorder;

import java.io.IOException;

public interface RecorderApi {

    void start() throws IOException;

    void encodePcm(short[] buffer, int readSize);

    void stop();

    void cancel();

    boolean isRecording();

    int getVolume();
    int getMaxVolume();


    /**
     * 设置编码结果监听接口
     */
    void setListener(EncodedDataListener listener);

	/**
	 * pause recording
	 */
	void pause();

	/**
	 * resume recording
	 */
	void resume();

	/**
	 * stop recording and drop what was recorded, without telling the listener
	 */
	void reset();

	/**
	 * start recording again after reset
	 */
	void restart();

}
