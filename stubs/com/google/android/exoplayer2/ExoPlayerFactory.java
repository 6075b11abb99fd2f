// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer-core 2.9.x; not on Maven Central in a support-library version): only the members the app calls.
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {}

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        // context is ignored here; ExoPlayer builds its default renderers from it.
        return new SimpleExoPlayer();
    }
}
