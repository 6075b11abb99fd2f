/*
 * One queued upload unit: the byte payload, plus a flag marking the end marker, which WsUploader
 * sends as text instead of binary.
 */
package com.dradenor.voice.evaluate.upload;

public class UploadChunk {
    private byte[] data;
    private boolean end;

    public void setData(byte[] data) {
        this.data = data;

    }

    public byte[] getData() {
        return data;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
