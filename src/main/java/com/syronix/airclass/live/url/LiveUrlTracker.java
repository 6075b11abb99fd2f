/*
 * Static helpers that log URL substitutions. Replace and rewrite share one path, which tags the
 * line with its kind and skips unchanged pairs unless verbose.
 */
package com.syronix.airclass.live.url;

import com.baidu.homework.livecommon.log.LiveLog;

/**
 * Tracks how page URLs are replaced and rewritten before loading: a log line for each change
 * (for every URL when verbose).
 */
public class LiveUrlTracker {

    private static final String TAG = "LiveUrlTracker";

    /**
     * The URL to load instead of url, or null when there is none; this app configures no
     * replacements.
     */
    public static String getReplacement(String url) {
        return null;
    }

    public static void trackReplace(String from, String to, boolean verbose) {
        track("replace", from, to, verbose);
    }

    public static void trackRewrite(String from, String to, boolean verbose) {
        track("rewrite", from, to, verbose);
    }

    private static void track(String kind, String from, String to, boolean verbose) {
        // A null-aware comparison: null to null counts as unchanged, "a" to "a" logs only when
        // verbose, and null to "b" always logs.
        boolean changed = from == null ? to != null : !from.equals(to);
        if (changed || verbose) {
            LiveLog.debug(TAG, kind + " " + from + " -> " + to);
        }
    }
}
