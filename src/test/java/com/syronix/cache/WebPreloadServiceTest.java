package com.syronix.cache;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;

import com.syronix.widget.CacheHybridWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPreloadServiceTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    @Test
    public void fillsTheWebCacheForTheUrlItIsSent() throws Exception {
        String path = "/static/kid/mine/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPreloadService.class)
                .setAction("com.baidu.homework.livecommon.cache.action.WebPreloadService")
                .putExtra("input_url", server.url(path));
        WebPreloadService service = Robolectric.buildService(WebPreloadService.class, intent).create().get();

        service.onStart(intent, 1);

        // the hidden web view requests its page as the system WebView does
        Field field = WebPreloadService.class.getDeclaredField("webView");
        field.setAccessible(true);
        CacheHybridWebView webView = (CacheHybridWebView) field.get(service);
        String loadedUrl = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, mainFrameRequest(loadedUrl));
        long deadline = System.currentTimeMillis() + 10000;
        while (!WebCacheManager.getInstance().hasCache(loadedUrl, "text/html", "utf-8") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }

        assertTrue(WebCacheManager.getInstance().hasCache(loadedUrl, "text/html", "utf-8"));
        assertEquals(1, server.state().received(path).size());
    }

    private static WebResourceRequest mainFrameRequest(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
