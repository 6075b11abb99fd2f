// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer-core 2.9.x; not on Maven Central in a support-library version): only the members the app calls.
package com.google.android.exoplayer2.source;

public interface MediaSource {

    /** Starts loading the media (the player calls it from prepare). */
    void prepareSource();
}
