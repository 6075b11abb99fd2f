/*
 * A package-private helper that closes streams without handling close failures at each call site.
 */
package com.syronix.router;

import java.io.Closeable;
import java.io.IOException;

class IoUtils {

    /**
     * Null is allowed; a failing close is ignored.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            // Only IOException is swallowed; an unchecked exception from close still propagates.
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
