package com.baidu.homework.livejump;

import android.app.Activity;

import com.syronix.appfactory.activity.web.ZybWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LivePageJumpHelperTest {

    @Test
    public void aWebUrlOpensThePageScreenForResultWithThatUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1/static/kid/lesson.html?id=7";

        LivePageJumpHelper.jumpForResult(activity, url, 3);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        ZybWebActivity page = Robolectric.buildActivity(ZybWebActivity.class, started.intent).setup().get();
        assertEquals(url, shadowOf(page.getHybridWebView()).getLastLoadedUrl());
    }
}
