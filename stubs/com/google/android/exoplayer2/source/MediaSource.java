// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer-core 2.9.x; not on Maven Central in a support-library version): only the members the app calls.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /** Starts loading the media (the player calls it from prepare); the listener hears when it ends. */
    void prepareSource(LoadListener listener);

    interface LoadListener {
        /** On the loading thread; error is null when the whole media was read. */
        void onLoaded(IOException error);
    }
}
