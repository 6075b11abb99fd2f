// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer-core 2.9.x; not on Maven Central in a support-library version): only the members the app calls.
package com.google.android.exoplayer2;

public interface Player {

    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

        default void onPlayerError(ExoPlaybackException error) {}
    }
}
