package com.baidu.homework.common.ui.widget;

import android.app.Activity;

import com.baidu.homework.activity.base.BaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageBridge.RecordingWebView.class)
public class WebActionActivityResultTest {

    @Test
    public void actionGetsItsActivityResultThroughBaseActivity() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        HybridWebView webView = new HybridWebView(activity);
        activity.setContentView(webView);

        // navigateTo keeps itself for results and answers {"PageClose":1} when one comes back
        String callback = PageBridge.call(webView, "navigateTo", new JSONObject().put("url", "zyb://kid-main-app/page/none"));
        assertEquals(Collections.emptyList(), PageBridge.replies(callback));

        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, null);

        assertEquals(Collections.singletonList("{\"PageClose\":1}"), PageBridge.replies(callback));
    }
}
