/*
 * Checks the page's two screen captures through the recording bridge under Robolectric.
 * fgCaptureWebView snapshots the page at once. bgCaptureWebView loads a URL into a hidden second
 * view and answers only after that page calls doBgCapture. Both replies are JSON whose file entry
 * points to a PNG on disk, which assertPng opens and checks by its first four bytes. Each test
 * sizes the view before capturing, because the shadowed WebView is given no frame of its own.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.homework.common.ui.widget.PageBridge;
import com.syronix.widget.CacheHybridWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageBridge.RecordingWebView.class)
public class CaptureActionsTest {

    private Activity activity;
    private CacheHybridWebView webView;

    @Before
    public void setUp() {
        // The controller is kept so that start, resume and visible can run after the content view
        // is set, which leaves the web view attached to a shown window.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
        webView = new CacheHybridWebView(activity);
        activity.setContentView(webView);
        controller.start().resume().visible();
        // Runs the main-looper tasks due within the next 100 ms, so work the view posted while
        // attaching is done before a test calls it.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Robolectric's WebView drops setFrame, so the view gets the size a device's layout gives it.
     */
    private static void giveSize(CacheHybridWebView view) {
        // Left and top stay 0, so this makes the view 320 by 400 pixels.
        view.setRight(320);
        view.setBottom(400);
    }

    /** The PNG of a {"status":0,"file":"file://..."} reply. */
    private static void assertPng(String reply) throws Exception {
        JSONObject json = new JSONObject(reply);
        assertEquals(0, json.getInt("status"));
        File file = new File(json.getString("file").substring("file://".length()));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(4, in.read(head));
        }
        // The first four bytes of the PNG signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    @Test
    public void fgCaptureRepliesWithAPngOfThePage() throws Exception {
        giveSize(webView);
        String callback = PageBridge.call(webView, "fgCaptureWebView", new JSONObject());

        assertPng(PageBridge.replies(callback).get(0));
    }

    @Test
    public void bgCaptureRepliesOnceTheHiddenPageCallsDoBgCapture() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        String callback = PageBridge.call(webView, "bgCaptureWebView", new JSONObject().put("url", "file:///android_asset/poster.html"));
        ShadowLooper.idleMainLooper();
        // The hidden view is taken as the last child of the content frame, which is the one added
        // after the main web view.
        CacheHybridWebView hidden = (CacheHybridWebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.INVISIBLE, hidden.getVisibility());
        // There is no reply yet, because the capture waits for the hidden page.
        assertEquals(Collections.emptyList(), PageBridge.replies(callback));

        giveSize(hidden);
        PageBridge.call(hidden, "doBgCapture", new JSONObject());

        assertPng(PageBridge.replies(callback).get(0));
        // After replying, the hidden view has been taken out of the layout.
        assertNull(hidden.getParent());
    }
}
