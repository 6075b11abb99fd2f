/*
 * Callbacks for an encoder's lifecycle: start, each encoded chunk, then stop.
 */
package com.syronix.appfactory.common.recorder;

public interface EncodeListener {
    void onStart();

    void onEncoded(byte[] data);

    void onStop();
}
