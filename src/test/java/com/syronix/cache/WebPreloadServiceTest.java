/*
 * Robolectric tests of the preload service. Each test hands the service a page URL from a local
 * backend server and lets the service's hidden web view load it. The page request is then pushed
 * through the web view's client, which is what fetches the page and writes the web cache. The
 * tests then check two things: a page the server answers is cached after a single request, and a
 * page the server answers with an error is requested once and never cached.
 */
package com.syronix.cache;

import android.content.Intent;

import com.baidu.homework.common.ui.widget.PageBridge;
import com.syronix.net.HttpClient;
import com.syronix.widget.CacheHybridWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPreloadServiceTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started without TestBackend, so the app's settings are left alone; the
        // page URL is handed to the service directly.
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
    public void fillsTheWebCacheForTheUrlItIsSent() throws Exception {
        String path = "/static/kid/mine/index.html";
        String loadedUrl = preload(path);
        // The loader writes the cache off the main thread, so the check polls until the entry
        // appears or ten seconds pass.
        TestBackend.await(() -> WebCacheManager.getInstance().hasCache(loadedUrl, "text/html", "utf-8"));

        assertTrue(WebCacheManager.getInstance().hasCache(loadedUrl, "text/html", "utf-8"));
        // Exactly one request shows the preload fetched the page once and did not retry.
        assertEquals(1, server.state().received(path).size());
    }

    @Test
    public void keepsAPageTheServerAnswersWithAnErrorOutOfTheWebCache() throws Exception {
        // no route: the stand-in answers 404
        String path = "/static/missing/index.html";
        String loadedUrl = preload(path);
        // An error page leaves no cache entry to wait for. Instead, the test reads HttpClient's
        // private static OkHttp client and waits until its dispatcher has no running or queued
        // calls, so the absence of the entry is checked only after the fetch has ended.
        Field client = HttpClient.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        TestBackend.await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);

        assertEquals(1, server.state().received(path).size());
        assertFalse(WebCacheManager.getInstance().hasCache(loadedUrl, "text/html", "utf-8"));
    }

    /**
     * Sends the service one page; its hidden web view requests it as the system WebView does.
     */
    private String preload(String path) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPreloadService.class)
                .setAction("com.baidu.homework.livecommon.cache.action.WebPreloadService")
                .putExtra("input_url", server.url(path));
        WebPreloadService service = Robolectric.buildService(WebPreloadService.class, intent).create().get();

        // Called directly with start id 1, because building the service only runs onCreate and
        // does not deliver the intent.
        service.onStart(intent, 1);

        // The service keeps its web view in a private field, so reflection is the only way to
        // reach it.
        Field field = WebPreloadService.class.getDeclaredField("webView");
        field.setAccessible(true);
        CacheHybridWebView webView = (CacheHybridWebView) field.get(service);
        // The URL as the web view received it; callers check the cache under this key rather than
        // the path they passed in.
        String loadedUrl = shadowOf(webView).getLastLoadedUrl();
        // The Robolectric web view fetches nothing, so the main-frame request is handed to the
        // client by hand, as the system WebView would do; this is what starts the fetch.
        shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, PageBridge.mainFrameRequest(loadedUrl));
        return loadedUrl;
    }
}
