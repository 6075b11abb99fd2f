/*
 * Checks that WebRouterUtils.rewriteUri inserts the /teachui/live prefix before the path while the
 * scheme, host and query stay the same.
 */
package com.baidu.homework.router;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebRouterUtilsTest {

    @Test
    public void onlyThePathIsRewritten() {
        Uri rewritten = WebRouterUtils.rewriteUri(Uri.parse("http://video.example.com/video?id=1"));

        // "/video" becomes "/teachui/live/video", and "?id=1" is kept.
        assertEquals("http://video.example.com/teachui/live/video?id=1", rewritten.toString());
    }
}
