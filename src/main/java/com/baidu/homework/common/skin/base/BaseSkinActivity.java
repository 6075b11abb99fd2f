package com.baidu.homework.common.skin.base;

import android.support.v4.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Root of the app's activities: a support FragmentActivity. The app ships a single skin, so no
 * skin switching happens here; it only keeps the page parameters a screen reports for its page.
 */
public class BaseSkinActivity extends FragmentActivity {

    private final Map<String, Object> pageParams = new HashMap<>();

    public void setPageParam(String key, Object value) {
        pageParams.put(key, value);
    }
}
