/*
 * Gives every screen one common parent class with the page-parameter call.
 */
package com.baidu.homework.common.skin.base;

import android.support.v4.app.FragmentActivity;

/**
 * Root of the app's activities: a support FragmentActivity. The app ships a single skin, so no
 * skin switching happens here; the page parameters a screen reports (setPageParam) are not kept.
 */
public class BaseSkinActivity extends FragmentActivity {

    /**
     * Accepts any key and value and discards them, with no effect and no error.
     */
    public void setPageParam(String key, Object value) {
    }
}
