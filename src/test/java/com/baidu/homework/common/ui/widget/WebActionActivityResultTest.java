/*
 * Checks that a page bridge action started from a web screen receives that screen's activity
 * result. A navigateTo call goes to the page's HybridWebView, no reply is expected yet, and a
 * result delivered to the activity then produces the page-close reply on the same callback.
 */
package com.baidu.homework.common.ui.widget;

import android.app.Activity;

import android.content.Intent;

import com.syronix.appfactory.activity.web.ZybWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageBridge.RecordingWebView.class)
public class WebActionActivityResultTest {

    @Test
    public void actionGetsItsActivityResultThroughBaseActivity() throws Exception {
        // ZybWebActivity is a BaseActivity (through BaseCacheHybridActivity and CompatTitleActivity)
        Intent intent = ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "http://127.0.0.1/static/kid/index/index.html");
        ZybWebActivity activity = Robolectric.buildActivity(ZybWebActivity.class, intent).setup().get();
        HybridWebView webView = activity.getHybridWebView();

        // navigateTo keeps itself for results and answers {"PageClose":1} when one comes back
        String callback = PageBridge.call(webView, "navigateTo", new JSONObject().put("url", "zyb://kid-main-app/page/none"));
        // Before any result arrives the callback has no replies, so the reply checked below can
        // only come from the result.
        assertEquals(Collections.emptyList(), PageBridge.replies(callback));

        // Delivers the result straight through the activity's onActivityResult with request code 7
        // and no data; the reply list going from empty to one entry shows the action was held
        // until this point and answered once.
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, null);

        assertEquals(Collections.singletonList("{\"PageClose\":1}"), PageBridge.replies(callback));
    }
}
