/*
 * Receives PreloadManager's progress, one call per finished resource, plus a single failure
 * signal. After onFailed, no further onProgress follows for that batch.
 */
package com.syronix.appfactory.common.preload;

public interface PreloadListener {

    /**
     * Called on the main thread after each downloaded resource; completed equals total at the end.
     */
    void onProgress(int completed, int total);

    /**
     * Called on the main thread once, when a resource could not be downloaded.
     */
    void onFailed();
}
