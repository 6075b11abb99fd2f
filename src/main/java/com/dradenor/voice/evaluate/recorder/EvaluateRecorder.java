package com.dradenor.voice.evaluate.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.baidu.homework.common.cache.NLog;
import com.czt.mp3recorder.a_2;
import com.czt.mp3recorder.b;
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
    private b pcmFormat = b.PCM_16BIT;
    private File outputFile;
    private a_2 mp3Recorder;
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
            if (config.bitDepth == 1) {
                pcmFormat = b.PCM_8BIT;
            }else{
                pcmFormat = b.PCM_16BIT;
            }
            if (config.channelCount == 2) {
                channelConfig = AudioFormat.CHANNEL_IN_STEREO;
            }else {
                channelConfig = AudioFormat.CHANNEL_IN_MONO;
            }
        }
        NLog.reportEvent(EvaluateEvents.CREATE_RECORDER,
                "recoder", "stream",
                "sampleRate", sampleRate + "",
                "sampleBytes", config.bitDepth+"",
                "channel", config.channelCount+""
        );
    }

    @Override
    public void start2() throws IOException {
        if (recording)
            return;
        this.recording = true;

        final int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                channelConfig, pcmFormat.b());
        bufferSize = minBufferSize;
        mp3Recorder = new a_2(outputFile, bufferSize,config);
        mp3Recorder.a(this);
        mp3Recorder.start();
    }


    /**
     * 写数据
     */
    @Override
    public void encodePcm(short[] data, int size) {
        if (isRecording()) {
            mp3Recorder.a(data, size);
            volume = AudioVolume.computeRms(data, size);
            mp3Recorder.c();
        }
    }

    /**
     * 录制结束
     */
    @Override
    public void stop() {
        this.recording = false;
        mp3Recorder.d();

    }

    @Override
    public void cancel() {
        this.recording = false;
        mp3Recorder.e();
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
        this.mp3Recorder.a();
    }

    @Override
    public void resume() {
        this.mp3Recorder.b();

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
