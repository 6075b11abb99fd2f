/*
 * Upload transport contract: connect, write audio bytes, finish with an end marker, and report
 * connection state.
 */
package com.dradenor.voice.evaluate.upload;

public interface Uploader {
    public void connect();

    public void write(byte[] bf);

    public void finish();

    public boolean isConnected();

    public void setListener(UploadListener listener);
}
