/*
 * Robolectric tests of the JavaScript bridge of the HybridWebView inside a ZybWebActivity, driven
 * through PageBridge. An action called through the script interface or the url form runs, and an
 * unknown name gets a default reply. An action registered on the view takes precedence and may
 * reply several times, and resuming the screen sends an event to the page.
 */
package com.baidu.homework.common.ui.widget;

import android.app.Activity;
import android.content.Intent;

import com.syronix.appfactory.activity.web.ZybWebActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * RecordingWebView keeps every evaluated script, which PageBridge.replies and scripts then read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageBridge.RecordingWebView.class)
public class HybridWebViewBridgeTest {

    private HybridWebView webView;

    @Before
    public void setUp() {
        // setup() carries the activity up to resumed, which the onPageActive test relies on.
        Intent intent = ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), "http://127.0.0.1/static/kid/index/index.html");
        ZybWebActivity activity = Robolectric.buildActivity(ZybWebActivity.class, intent).setup().get();
        webView = activity.getHybridWebView();
    }

    @Test
    public void pageCallOfRegisteredActionRunsIt() throws Exception {
        PageBridge.call(webView, "showToast", new JSONObject().put("content", "saved"));

        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void urlFormReachesTheSameAction() throws Exception {
        PageBridge.callByUrl(webView, "showToast", new JSONObject().put("content", "by url"));

        assertEquals("by url", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownNameAnswersAsDefaultAction() throws Exception {
        String callback = PageBridge.call(webView, "noSuchAction", new JSONObject());

        // The default action's only reply is this literal JSON text with callResult false.
        assertEquals(Collections.singletonList("{\"callResult\":false}"), PageBridge.replies(callback));
    }

    @Test
    public void actionRegisteredOnTheViewWinsAndRepliesManyTimes() throws Exception {
        webView.registerAction("showToast", new com.baidu.homework.activity.web.actions.WebAction() {
            @Override
            public void onAction(Activity activity, JSONObject params, HybridWebView.WebActionCallback callback) {
                // Each call is one reply, and the texts arrive verbatim and in call order.
                callback.call("1");
                callback.call("\"two\"");
            }
        });

        String callback = PageBridge.call(webView, "showToast", new JSONObject());

        assertEquals(java.util.Arrays.asList("1", "\"two\""), PageBridge.replies(callback));
    }

    @Test
    public void screenResumeIsDispatchedToThePage() {
        // The exact script text, quoting included, so any change in how events are dispatched
        // fails this test.
        String expected = "window.ZybJsBridge_onEvent&&window.ZybJsBridge_onEvent(\"onPageActive\",\"\")";

        assertTrue(PageBridge.scripts().contains(expected));
    }
}
