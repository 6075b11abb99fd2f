/*
 * Robolectric test of the page cache in the web view. The app's page screen loads a page from the
 * local server, and the test passes the page request to the web view's client by hand twice. The
 * first response is read after the loader has cached it, the second must be served from the cache,
 * and the server must see one request in total.
 */
package com.syronix.widget;

import android.content.Intent;
import android.webkit.WebResourceResponse;

import com.baidu.homework.common.ui.widget.PageBridge;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.cache.WebCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CacheHybridWebViewCacheTest {

    private BackendServer server;
    private CacheHybridWebView webView;

    @Before
    public void setUp() throws Exception {
        // The server is started directly, because the page URL goes straight into the intent.
        server = BackendServer.start();
        // the cache is opened once a process; each test has its own application and cache dir
        WebCacheManager.initialized = false;
        WebCacheManager.getInstance().init();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    @Test
    public void cachedPageIsServedFromTheWebCacheOnTheSecondLoad() throws Exception {
        String path = "/static/kid/course/list-hycache.html";
        String url = server.url(path);

        // the app's page screen loads the page into its KidCacheHybridWebView
        Intent intent = ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), url);
        // The web view under test is the one the page screen creates, not one built by the test.
        webView = Robolectric.buildActivity(ZybWebActivity.class, intent).setup().get().getHybridWebView();
        // The client returns the response right away, while the loader writes the page to it and
        // to the cache in the background.
        WebResourceResponse firstResponse = request(url);
        // Robolectric's pipe is a file: read it once the loader has written the page (and cached it)
        TestBackend.await(() -> WebCacheManager.getInstance().hasCache(url, "text/html", "utf-8"));
        String first = read(firstResponse);
        // A second load of the same URL, which should be answered from the cache.
        webView.loadUrl(url);
        String second = read(request(url));

        assertTrue(first.contains(path));
        assertEquals(first, second);
        // One request in total proves the second response never reached the server.
        assertEquals(1, server.state().received(path).size());
    }

    /**
     * The page's request as the system WebView hands it to the web view's client.
     */
    private WebResourceResponse request(final String url) {
        // Robolectric's web view fetches nothing, so the request goes to its client by hand.
        WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView,
                PageBridge.mainFrameRequest(url));
        // A null response would mean the client let the WebView load the page itself, bypassing
        // the cache.
        assertTrue("not intercepted: " + url, response != null);
        return response;
    }

    private static String read(WebResourceResponse response) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // left open as the web view would: closing a pipe end needs java.io opened to Robolectric
        InputStream in = response.getData();
        byte[] buffer = new byte[4096];
        int n;
        // Reads the stream in 4096-byte chunks until it ends, then decodes the bytes as UTF-8.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
