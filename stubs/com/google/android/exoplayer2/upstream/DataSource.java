// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer-core 2.9.x; not on Maven Central in a support-library version): only the members the app calls.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    /** Opens the media and reads it to its end; returns the number of bytes read. */
    long open(Uri uri) throws IOException;

    void close();

    interface Factory {
        DataSource createDataSource();
    }
}
