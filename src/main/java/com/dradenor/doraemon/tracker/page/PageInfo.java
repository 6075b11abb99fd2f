/*
 * Chained setters fill in the activity and the optional support-library fragment of a page. Each
 * returns this, so a PageInfo can be built in one expression.
 */
package com.dradenor.doraemon.tracker.page;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * The page a tracker event is about: its activity and, for a page inside one, its fragment.
 */
public class PageInfo {

    private Activity activity;
    private Fragment fragment;

    public PageInfo setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public PageInfo setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }
}
