// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer-core 2.9.x; not on Maven Central in a support-library version): only the members the app calls.
// No decoding or rendering: prepare starts the source loading; once the media is fetched the listeners hear
// ready (3) and then ended (4) on the main thread, or onPlayerError when the fetch failed. The player keeps its position.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<Player.EventListener>();
    private boolean playWhenReady;
    private int windowIndex;
    private long position;

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.position = positionMs;
    }

    /**
     * resetPosition and resetState are ignored here; ExoPlayer uses them to restart from the
     * default position and to clear its state.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        mediaSource.prepareSource(new MediaSource.LoadListener() {
            @Override
            public void onLoaded(final IOException error) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Player.EventListener listener : listeners) {
                            if (error != null) {
                                listener.onPlayerError(ExoPlaybackException.createForSource(error));
                            } else {
                                // Both states are sent even when playWhenReady is false, where
                                // ExoPlayer stays ready until playback reaches the end.
                                listener.onPlayerStateChanged(playWhenReady, 3);
                                listener.onPlayerStateChanged(playWhenReady, 4);
                            }
                        }
                    }
                });
            }
        });
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public long getCurrentPosition() {
        return position;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public void release() {
        listeners.clear();
    }
}
