/*
 * Exercises preloading of page resources through the bridge against a local backend that is
 * started and shut down for each test. checkPreloadResourceAndProxy reports which listed resources
 * are not cached yet. preloadResourceAndProxy downloads them, sending progress replies before the
 * result, and cleanPermanentStorage with type 1 drops them again. resources builds the
 * resourceList parameter that every call shares, and check waits for one reply and parses it.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.ui.widget.PageBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageBridge.RecordingWebView.class)
public class PreloadActionsTest {

    private BackendServer server;
    private HybridWebView webView;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        webView = PageBridge.bareView(Activity.class);
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    /**
     * Each entry pairs a URL on the test server with the prefix /res; the same object goes to the
     * check and to the preload, so both see identical lists.
     */
    private JSONObject resources(String... paths) throws Exception {
        JSONArray list = new JSONArray();
        for (String path : paths) {
            list.put(new JSONObject().put("url", server.url(path)).put("prefix", "/res"));
        }
        return new JSONObject().put("resourceList", list);
    }

    private JSONObject check(JSONObject params) throws Exception {
        // Waits for exactly one reply, because the check answers asynchronously.
        return new JSONObject(PageBridge.callAndAwait(webView, "checkPreloadResourceAndProxy", params, 1).get(0));
    }

    @Test
    public void preloadedResourcesCountAsCachedUntilTheCacheIsCleaned() throws Exception {
        JSONObject params = resources("/static/res/a.js", "/static/res/b.css");
        JSONObject before = check(params);
        assertEquals(0, before.getInt("errcode"));
        assertEquals(false, before.getBoolean("isCached"));
        // Both resources are still listed as needing a fetch.
        assertEquals(2, before.getJSONArray("list").length());

        List<String> replies = PageBridge.callAndAwait(webView, "preloadResourceAndProxy", params, 2);
        // With two resources there is one progress reply, at 1 of 2 = 0.5, before the result;
        // result 0 means every resource loaded.
        assertEquals("{\"action_type\":\"progress\",\"data\":{\"progress\":0.5}}", replies.get(0));
        assertEquals("{\"action_type\":\"result\",\"data\":{\"result\":0}}", replies.get(1));

        JSONObject after = check(params);
        assertEquals(true, after.getBoolean("isCached"));
        // Once the resources are cached, the list of missing ones is empty.
        assertEquals(0, after.getJSONArray("list").length());

        assertEquals("{\"errcode\":0}", PageBridge.callAndAwait(webView, "cleanPermanentStorage", new JSONObject().put("type", "1"), 1).get(0));
        // The clean completes after its reply, so the test polls until both resources count as
        // missing again.
        TestBackend.await(() -> {
            try {
                return check(params).getJSONArray("list").length() == 2;
            } catch (Exception e) {
                // Wraps the checked exceptions from JSON parsing and waiting, because the poll
                // condition cannot throw them.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aResourceTheServerLacksFailsThePreload() throws Exception {
        List<String> replies = PageBridge.callAndAwait(webView, "preloadResourceAndProxy", resources("/no/such/file.js"), 1);

        // A single missing resource makes the first and only reply result 1, with no progress
        // reply before it.
        assertEquals("{\"action_type\":\"result\",\"data\":{\"result\":1}}", replies.get(0));
    }
}
