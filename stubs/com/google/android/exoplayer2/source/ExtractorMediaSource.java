// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer-core 2.9.x; not on Maven Central in a support-library version): only the members the app calls.
// Loading reads the whole stream once on a background thread through the data source, then tells the
// listener whether it failed; nothing is decoded.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {

    private final DataSource.Factory dataSourceFactory;
    private final Uri uri;

    private ExtractorMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    @Override
    public void prepareSource(final LoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataSource dataSource = dataSourceFactory.createDataSource();
                IOException error = null;
                try {
                    dataSource.open(uri);
                } catch (IOException e) {
                    error = e;
                } finally {
                    dataSource.close();
                }
                listener.onLoaded(error);
            }
        }, "ExtractorMediaSource").start();
    }

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(dataSourceFactory, uri);
        }
    }
}
