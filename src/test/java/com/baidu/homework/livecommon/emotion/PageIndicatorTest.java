/*
 * Measures PageIndicator under an AT_MOST spec of 480 px. The wrapped width is zero with no pages,
 * grows with the page count, and changing the count must request a new layout.
 */
package com.baidu.homework.livecommon.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageIndicatorTest {

    @Test
    public void aWrapWidthFollowsThePageCount() {
        PageIndicator indicator = new PageIndicator(RuntimeEnvironment.getApplication());
        // A radius of 3 makes each dot 6 px across, which the 42 below is built from.
        indicator.setRadius(3);
        int wrap = MeasureSpec.makeMeasureSpec(480, MeasureSpec.AT_MOST);
        indicator.measure(wrap, wrap);
        indicator.layout(0, 0, indicator.getMeasuredWidth(), indicator.getMeasuredHeight());
        // No page count has been set yet, so the wrapped width is 0.
        assertEquals(0, indicator.getMeasuredWidth());

        indicator.setPageCount(4);
        // Without this request, a parent would keep the 0 width measured above.
        assertTrue(indicator.isLayoutRequested());
        indicator.measure(wrap, wrap);
        // four dots of 6 px with three 6 px gaps
        assertEquals(42, indicator.getMeasuredWidth());
    }
}
