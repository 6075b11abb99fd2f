/*
 * Runs ZybWebActivity under Robolectric with the recording web view shadow and checks which URL
 * the web view loads and how page-bridge calls change the screen. Each test opens the activity
 * through createIntent, then reads the last loaded URL, the reload count or the started intents
 * from the shadows. PageBridge.call plays the page's side of a bridge call, and PageBridge.replies
 * reads back what the activity answered. A test backend runs around each test, so server.url gives
 * absolute addresses on it.
 */
package com.syronix.appfactory.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.homework.common.net.core.NetConfig;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.ui.widget.PageBridge;
import com.syronix.page.view.PullLayout;
import com.syronix.router.RouterFacade;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageBridge.RecordingWebView.class)
public class ZybWebActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    /**
     * Builds the launch intent the way the app does and runs the activity through setup. When this
     * returns, the page load has already been requested.
     */
    private static ZybWebActivity open(String url) {
        Intent intent = ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), url);
        return Robolectric.buildActivity(ZybWebActivity.class, intent).setup().get();
    }

    @Test
    public void aRelativeUrlLoadsOnTheConfiguredServer() {
        ZybWebActivity activity = open("/static/kid/index/index.html");

        // A path that starts with "/" is expected to resolve against the configured server, which
        // here is the test backend, giving its full URL.
        assertEquals(server.url("/static/kid/index/index.html"),
                shadowOf(activity.getHybridWebView()).getLastLoadedUrl());
    }

    @Test
    public void withTheTipsFlagOnThePageUrlCarriesIt() {
        // The tips flag is global, so the finally block turns it off again for later tests. The
        // expected URL joins the flag with "&" because the URL already carries "?id=7".
        NetConfig.setTipsEnabled(true);
        try {
            ZybWebActivity activity = open(server.url("/static/kid/index/index.html?id=7"));

            assertEquals(server.url("/static/kid/index/index.html?id=7&__tips__=1"),
                    shadowOf(activity.getHybridWebView()).getLastLoadedUrl());
        } finally {
            NetConfig.setTipsEnabled(false);
        }
    }

    @Test
    public void aZybRouteLoadsTheRoutesWebUrl() {
        String route = "zyb://kid-main-app/page/report";
        // The router's own translation is the expected value. The check that it starts with "http"
        // stops the test from passing on a route the router left untranslated.
        String webUrl = RouterFacade.getInstance().transformUri(route);
        assertTrue(webUrl, webUrl.startsWith("http"));

        ZybWebActivity activity = open(route);

        assertEquals(webUrl, shadowOf(activity.getHybridWebView()).getLastLoadedUrl());
    }

    @Test
    public void modifyTitleTextChangesTheTitleBar() throws Exception {
        ZybWebActivity activity = open(server.url("/static/kid/index/index.html"));

        PageBridge.call(activity.getHybridWebView(), "modifyTitleText", new JSONObject().put("title", "Lesson 3"));

        assertEquals("Lesson 3", activity.getTitleBar().getTitleTextView().getText().toString());
    }

    @Test
    public void aPullReloadsThePageAndEndsWhenThePageHasLoaded() {
        String url = server.url("/static/kid/index/index.html");
        ZybWebActivity activity = open(url);
        HybridWebView webView = activity.getHybridWebView();
        PullLayout pull = activity.getPullLayout();

        pull.autoRefresh(true);
        assertTrue(pull.isRefreshing());
        // Starting the refresh is expected to reload the web view exactly once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // Calling onPageFinished directly reports that the reload is done, which is what should
        // end the refresh.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        // a refresh ends 500 ms after it began at the soonest; the pull layout's scroll reposts
        // itself until the clock moves, so the clock is moved before what is due runs
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(pull.isRefreshing());
    }

    @Test
    public void navigateToOpensTheNamedScreenAndRepliesWhenItCloses() throws Exception {
        ZybWebActivity activity = open(server.url("/static/kid/index/index.html"));
        HybridWebView webView = activity.getHybridWebView();

        String callback = PageBridge.call(webView, "navigateTo",
                new JSONObject().put("url", "app://kid/common/live/cachewebpage?url=%2Fstatic%2Fkid%2Freport.html"));

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ZybWebActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("/static/kid/report.html", started.intent.getStringExtra("url"));
        assertEquals(Collections.emptyList(), PageBridge.replies(callback));

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

        // Closing the child screen, even with RESULT_CANCELED, sends one reply with PageClose set
        // to 1 to the navigateTo callback.
        assertEquals(Collections.singletonList("{\"PageClose\":1}"), PageBridge.replies(callback));
    }

    @Test
    public void navigateToAnUnknownPathShowsTheToast() throws Exception {
        ZybWebActivity activity = open(server.url("/static/kid/index/index.html"));

        // a page doesn't open the developer screen
        PageBridge.call(activity.getHybridWebView(), "navigateTo", new JSONObject().put("url", "app://kid/debug"));

        assertEquals("本地没有这个页面！", ShadowToast.getTextOfLatestToast());
        // The unknown path only shows a toast and starts no screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
