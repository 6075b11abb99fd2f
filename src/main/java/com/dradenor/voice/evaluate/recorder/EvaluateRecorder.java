package com.dradenor.voice.evaluate.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.baidu.homework.common.cache.NLog;
import com.czt.mp3recorder.DataEncodeThread;
import com.czt.mp3recorder.PCMFormat;
import com.dradenor.voice.evaluate.EvaluateOptions;
import com.dradenor.voice.evaluate.engine.EvaluateEvents;
import com.dradenor.voice.evaluate.volume.AudioVolume;

import java.io.File;
import java.io.IOException;

public class EvaluateRecorder implements RecorderApi, EncodedDataListener {
    private int sampleRate = 16000;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int bufferSize;
    private int chunkSize = 1600;
    private PCMFormat pcmFormat = PCMFormat.PCM_16BIT;
    private File outputFile;
    private DataEncodeThread mp3Recorder;
    private volatile boolean recording;

    private EncodedDataListener listener;
    private int volume;

    EvaluateOptions config;

    public EvaluateRecorder(File file, EvaluateOptions config) {
        this.config = config;
        this.outputFile = file;
        if(config != null){
            sampleRate = (int) config.sampleRate;
            chunkSize = sampleRate / 10;
            if (config.sampleBytes == 1) {
                pcmFormat = PCMFormat.PCM_8BIT;
            }else{
                pcmFormat = PCMFormat.PCM_16BIT;
            }
            if (config.channelCount == 2) {
                channelConfig = AudioFormat.CHANNEL_IN_STEREO;
            }else {
                channelConfig = AudioFormat.CHANNEL_IN_MONO;
            }
        }
        NLog.logEventValues(EvaluateEvents.CREATE_RECORDER,
                "recoder", "stream",
                "sampleRate", sampleRate + "",
                "sampleBytes", config.sampleBytes+"",
                "channel", config.channelCount+""
        );
    }

    @Override
    public void start2() throws IOException {
        if (recording)
            return;
        this.recording = true;

        final int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                channelConfig, pcmFormat.getAudioFormat());
        bufferSize = minBufferSize;
        mp3Recorder = new DataEncodeThread(outputFile, bufferSize,config);
        mp3Recorder.setListener(this);
        mp3Recorder.start();
    }


    /**
     * 写数据
     */
    @Override
    public void encodePcm(short[] data, int size) {
        if (isRecording()) {
            mp3Recorder.addTask(data, size);
            volume = AudioVolume.computeRms(data, size);
            mp3Recorder.sendEncodeMessage();
        }
    }

    /**
     * 录制结束
     */
    @Override
    public void stop() {
        this.recording = false;
        mp3Recorder.sendStopMessage();

    }

    @Override
    public void cancel() {
        this.recording = false;
        mp3Recorder.sendCancelMessage();
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public int getVolume() {
        return this.volume >= 2000? 2000:this.volume;
    }

    @Override
    public int getMaxVolume() {
        return 2000;
    }

    @Override
    public void setListener(EncodedDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void pause() {
        this.mp3Recorder.pauseEncoding();
    }

    @Override
    public void resume() {
        this.mp3Recorder.resumeEncoding();

    }

    @Override
    public void reset() {
        this.recording = false;
        if (mp3Recorder != null) {
            mp3Recorder.setListener(null);
            mp3Recorder.sendCancelMessage();
        }
    }

    @Override
    public void restart() {
        try {
            start2();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordStart() {
        if (listener != null) {
            listener.onRecordStart();
        }
    }

    @Override
    public void onEncodedData(byte[] data) {
        if (listener != null) {
            listener.onEncodedData(data);
        }
    }

    @Override
    public void onRecordEnd() {
        if (listener != null) {
            listener.onRecordEnd();
        }
    }
}
