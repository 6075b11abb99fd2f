// Stand-in for ExoPlayer 2 (com.google.android.exoplayer:exoplayer-core 2.9.x; not on Maven Central in a support-library version): only the members the app calls.
package com.google.android.exoplayer2.util;

import android.os.Build;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {}
}
