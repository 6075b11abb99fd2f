// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer-core 2.9.x; not on Maven Central in a support-library version): only the members the app calls.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    /**
     * No error type is recorded here, unlike ExoPlayer, where this marks the error as TYPE_SOURCE.
     */
    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}
