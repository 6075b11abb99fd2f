/*
 * Builds its tag on each call by joining the base tag and the current sub-tags with dots, and logs
 * through d or e only when enabled was set at construction. Adding, removing and reading sub-tags
 * all lock the list, so other threads may change it while logging runs.
 */
package com.syronix.common.logger;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A tagged logcat logger that can be switched off. Sub-tags (e.g. the fragment's class name) are
 * appended to the tag while they are added.
 */
public class Logger {
    private final String tag;
    private final boolean enabled;
    private final List<String> subTags = new ArrayList<>();

    public Logger(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    public void addSubTag(String subTag) {
        synchronized (subTags) {
            subTags.add(subTag);
        }
    }

    public void removeSubTag(String subTag) {
        synchronized (subTags) {
            subTags.remove(subTag);
        }
    }

    private String fullTag() {
        // For tag "Hy" with sub-tags "Home" and "Tab" the result is "Hy.Home.Tab"; a null tag
        // starts it empty, giving ".Home.Tab".
        StringBuilder builder = new StringBuilder(tag == null ? "" : tag);
        synchronized (subTags) {
            for (String subTag : subTags) {
                builder.append('.').append(subTag);
            }
        }
        return builder.toString();
    }

    public void d(String subTag, String message) {
        if (enabled) {
            // A per-call sub-tag is appended after the stored ones only when it is non-empty, for
            // example "Hy.Home.load".
            Log.d(fullTag() + (subTag == null || subTag.isEmpty() ? "" : "." + subTag), String.valueOf(message));
        }
    }

    public void e(String message) {
        if (enabled) {
            Log.e(fullTag(), String.valueOf(message));
        }
    }
}
