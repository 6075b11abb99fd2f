/*
 * Converts dp to pixels with the application's display density, and reads the default display's
 * width and height in pixels.
 */
package com.baidu.homework.livecommon.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.homework.livecommon.LiveCommon;

import java.util.concurrent.atomic.AtomicInteger;

public class ScreenUtil {

    private static float[] ratios = new float[]{0.5714286f, 8.0f / 12.0f, 9.0f / 12.0f, 3.0f / 5.0f};
    private static final AtomicInteger counter = new AtomicInteger(1);

    public static int dpToPx(float value) {
        final float scale = LiveCommon.getApplication().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, to round to the nearest pixel. For example, 3 dp at density
        // 2.75 gives 8.25 + 0.5 = 8.75, so 8 px.
        return (int) (value * scale + 0.5f);
    }
    /**
     * Fills a fresh DisplayMetrics from the default display on each call, so nothing is cached
     * between calls.
     */
    private static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm =
            (WindowManager) LiveCommon.getApplication().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    // 获取屏幕的宽度（px）
    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    // 获取屏幕的高度（px）
    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }
}
