/*
 * Acts as the page in HybridWebView bridge tests. call and callByUrl invoke an action the way page
 * script would, through the JavaScript interface or an action url, and each returns a fresh
 * callback name. replies then picks that name's replies out of every script the views evaluated,
 * which RecordingWebView records. Other helpers build a bare view in a resumed activity and a
 * main-frame request for feeding a web view client.
 */
package com.baidu.homework.common.ui.widget;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.TestBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: plays the page's side of a HybridWebView's bridge under Robolectric.
 * The test class needs {@code @Config(shadows = PageBridge.RecordingWebView.class)} so every script
 * the view runs is kept (the stock ShadowWebView keeps only the last one).
 *
 * <pre>
 *   String cb = PageBridge.call(webView, "showToast", new JSONObject().put("content", "hi"));
 *   List&lt;String&gt; replies = PageBridge.replies(cb);   // JSON texts the page got, in order
 * </pre>
 */
public final class PageBridge {

    /**
     * Static and never reset, so each callback name is unique for the life of the class; since
     * nothing here clears the recorded scripts, this keeps one call's replies from matching
     * another's.
     */
    private static int callCount;

    private PageBridge() {
    }

    /**
     * A new web view, the content of a new activity of the given class (built up to resumed); the
     * view's context is that activity.
     */
    public static HybridWebView bareView(Class<? extends Activity> activityClass) {
        Activity activity = Robolectric.buildActivity(activityClass).setup().get();
        HybridWebView view = new HybridWebView(activity);
        activity.setContentView(view);
        return view;
    }

    /**
     * The page calls action through the JavascriptInterface bridge; returns the name of the page
     * function that receives the replies. Runs the main looper so the action has run.
     */
    public static String call(HybridWebView view, String action, JSONObject params) throws Exception {
        // Makes sure the JavaScript interface is registered before it is looked up.
        view.enableHybridBridge();
        String callbackName = "pageCallback" + (++callCount);
        Object bridge = shadowOf((WebView) view).getJavascriptInterface(HybridWebView.BRIDGE_NAME);
        // Reached by reflection because the bridge's class is not known here; setAccessible lets
        // invoke work even when that class is not public.
        Method method = bridge.getClass().getMethod("callNative", String.class, String.class, String.class);
        method.setAccessible(true);
        method.invoke(bridge, action, params == null ? null : params.toString(), callbackName);
        // Runs what the action posted to the main thread, so its effects and replies exist when
        // this returns.
        ShadowLooper.idleMainLooper();
        return callbackName;
    }

    /**
     * The page calls action in the URL form (a navigation the web view's client intercepts);
     * returns the callback name as {@link #call} does.
     */
    public static String callByUrl(HybridWebView view, String action, JSONObject params) throws Exception {
        String callbackName = "pageCallback" + (++callCount);
        // For action showToast with params {"content":"hi"}, this is ACTION_SCHEME followed by
        // showToast?data=%7B%22content%22%3A%22hi%22%7D&callback= and the callback name; null
        // params send {}.
        String url = HybridWebView.ACTION_SCHEME + action + "?data="
                + URLEncoder.encode(params == null ? "{}" : params.toString(), "UTF-8") + "&callback=" + callbackName;
        // True from the client means it took the url as an action instead of navigating to it;
        // false fails the test at once.
        boolean handled = shadowOf((WebView) view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        if (!handled) {
            throw new AssertionError("web view did not take the action url " + url);
        }
        ShadowLooper.idleMainLooper();
        return callbackName;
    }

    /** Calls the action and waits for its count-th reply; returns every reply so far. */
    public static List<String> callAndAwait(HybridWebView view, String action, JSONObject params, int count) throws Exception {
        return awaitReplies(call(view, action, params), count);
    }

    /**
     * Runs the main looper until the page function callbackName got at least count replies, and returns them.
     */
    public static List<String> awaitReplies(String callbackName, int count) throws InterruptedException {
        // Each poll calls replies, which idles the main looper, so waiting also advances posted
        // work.
        TestBackend.await(() -> replies(callbackName).size() >= count);
        return replies(callbackName);
    }

    /**
     * The JSON texts passed to the page function callbackName, in order.
     */
    public static List<String> replies(String callbackName) {
        // Runs pending main-thread work first so that replies posted there are counted.
        ShadowLooper.idleMainLooper();
        List<String> replies = new ArrayList<>();
        // Matches a whole script of the form name(...). Because the quoted name must be followed
        // by a parenthesis, pageCallback1 does not pick up pageCallback12(...). The greedy group
        // spans to the last parenthesis, and DOTALL lets it cross newlines: for
        // pageCallback3({"a":1}) the group is {"a":1}.
        Pattern pattern = Pattern.compile("^" + Pattern.quote(callbackName) + "\\((.*)\\)$", Pattern.DOTALL);
        for (String script : RecordingWebView.scripts) {
            Matcher matcher = pattern.matcher(script);
            if (matcher.matches()) {
                replies.add(matcher.group(1));
            }
        }
        return replies;
    }

    /**
     * Every script run in any web view since the test started.
     */
    public static List<String> scripts() {
        // Returns a copy, so callers cannot alter the record.
        return new ArrayList<>(RecordingWebView.scripts);
    }

    /**
     * The page's main-frame GET of url, as the system WebView hands it to the web view's client.
     */
    public static WebResourceRequest mainFrameRequest(final String url) {
        // Implements only what this interface requires: main frame, no redirect or gesture, GET
        // and no headers.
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

    /**
     * ShadowWebView that keeps every evaluated script.
     */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> scripts = new ArrayList<>();

        @Override
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Recorded before the stock shadow runs, so the shadow still keeps its own last-script
            // value.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }
}
