/*
 * Shows a LottieLoadingFooter's loading view in a bare FrameLayout, releases its animation, then
 * shows the loading view again. There is no assertion: the test fails only if the second showView
 * throws.
 */
package com.baidu.homework.livecommon.util;

import android.app.Activity;
import android.widget.FrameLayout;

import com.baidu.homework.common.ui.list.core.ListPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LottieLoadingFooterTest {

    @Test
    public void aLoadEndingAfterTheReleaseIsShownWithoutACrash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout footer = new FrameLayout(activity);
        activity.setContentView(footer);
        // The footer is given the activity's content FrameLayout, with null as the third argument.
        LottieLoadingFooter loading = new LottieLoadingFooter(activity, footer, null);
        loading.showView(ListPageView.ViewState.LOADING_VIEW);

        loading.releaseLoadingAnimation();
        // This call after releaseLoadingAnimation is the case under test.
        loading.showView(ListPageView.ViewState.LOADING_VIEW);
    }
}
