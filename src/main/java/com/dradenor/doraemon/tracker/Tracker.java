/*
 * Page-visibility hook with an empty body, so calls from activities and fragments cost nothing and
 * need no setup.
 */
package com.dradenor.doraemon.tracker;

import com.dradenor.doraemon.tracker.page.PageInfo;

/**
 * The page tracker of the analytics library. Analytics are not installed: nothing is recorded
 * or sent.
 */
public class Tracker {

    public static class PageTracker {

        /**
         * A page became visible (true) or hidden (false).
         */
        public static void onPageVisibilityChanged(PageInfo pageInfo, boolean visible) {
        }
    }
}
