/*
 * Checks the page's key-value storage bridge. core_storage saves a value under a saveType and
 * saveKey, and core_getStorage reads it back wrapped as a data field. cleanPermanentStorage with
 * type 2 empties stored values of both save types. get sends a read and returns its first reply.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.ui.widget.PageBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageBridge.RecordingWebView.class)
public class StorageActionsTest {

    private HybridWebView webView;

    @Before
    public void setUp() {
        webView = PageBridge.bareView(Activity.class);
    }

    private String get(String saveType, String saveKey) throws Exception {
        String callback = PageBridge.call(webView, "core_getStorage",
                new JSONObject().put("saveType", saveType).put("saveKey", saveKey));
        // The replies are read straight after the call, so a read must answer synchronously;
        // get(0) throws if no reply came.
        return PageBridge.replies(callback).get(0);
    }

    @Test
    public void storedValuesComeBackAndCleaningUserDataEmptiesThem() throws Exception {
        PageBridge.call(webView, "core_storage", new JSONObject().put("saveType", "1").put("saveKey", "score").put("saveData", "98"));
        PageBridge.call(webView, "core_storage", new JSONObject().put("saveType", "2").put("saveKey", "name").put("saveData", "Ann"));

        assertEquals("{\"data\":\"98\"}", get("1", "score"));
        assertEquals("{\"data\":\"Ann\"}", get("2", "name"));

        String clean = PageBridge.call(webView, "cleanPermanentStorage", new JSONObject().put("type", "2"));

        assertEquals(Collections.singletonList("{\"errcode\":0}"), PageBridge.replies(clean));
        // After cleaning with type 2, keys of both saveType 1 and saveType 2 read back as an empty
        // string rather than getting no reply.
        assertEquals(Arrays.asList("{\"data\":\"\"}", "{\"data\":\"\"}"), Arrays.asList(get("1", "score"), get("2", "name")));
    }

    @Test
    public void getStorageWithoutKeyGetsNoReply() throws Exception {
        String callback = PageBridge.call(webView, "core_getStorage", new JSONObject().put("saveType", "1").put("saveKey", ""));

        // An empty saveKey is ignored, and the callback never gets any reply.
        assertEquals(Collections.emptyList(), PageBridge.replies(callback));
    }
}
