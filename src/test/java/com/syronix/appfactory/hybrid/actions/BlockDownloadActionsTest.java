/*
 * Checks the block download bridge actions against a preload block that the test backend serves.
 * The backend is given block 5 with updateTime 100 and one resource. isBlockDownload is called
 * twice, then checkBlockDownload downloads the block, and the stored resource row is read back
 * from the database. Each test uses a web view on a plain activity.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.database.Cursor;

import com.baidu.android.db.core.DatabaseManager;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.ui.widget.PageBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageBridge.RecordingWebView.class)
public class BlockDownloadActionsTest {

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

    @Test
    public void aBlocksUpdateTimeSeenBeforeCountsAsDownloadedAndCheckBlockDownloadStoresItsFiles() throws Exception {
        server.state().putPreloadBlock(5, new JSONObject().put("updateTime", 100).put("resourceList",
                new org.json.JSONArray().put(new JSONObject().put("url", server.url("/static/pkg/lesson5.br"))
                        .put("moduleId", 1).put("componentId", 2).put("iosUrl", "ios/lesson5"))).toString());
        JSONObject block = new JSONObject().put("blockId", 5);

        // The same block reports 0 on the first check and 1 on the second, so an update time seen
        // once counts as downloaded.
        assertEquals("{\"isDownLoad\":0,\"errNo\":0}", PageBridge.callAndAwait(webView, "isBlockDownload", block, 1).get(0));
        assertEquals("{\"isDownLoad\":1,\"errNo\":0}", PageBridge.callAndAwait(webView, "isBlockDownload", block, 1).get(0));

        // checkBlockDownload answers twice: first a progress reply at 100, then a result with
        // status 1.
        List<String> replies = PageBridge.callAndAwait(webView, "checkBlockDownload", block, 2);
        assertEquals(Arrays.asList("{\"action_type\":\"progress\",\"data\":{\"progress\":100}}",
                "{\"action_type\":\"result\",\"data\":{\"status\":1}}"), replies);

        // The resource's iosUrl must be stored in DownloadResouresModel under the block's id.
        Cursor rows = DatabaseManager.getDatabase().rawQuery(
                "SELECT iosUrl FROM DownloadResouresModel WHERE blockId = ?", new String[]{"5"});
        try {
            rows.moveToFirst();
            assertEquals("ios/lesson5", rows.getString(0));
        } finally {
            rows.close();
        }
    }

    @Test
    public void isBlockDownloadWithBlockIdZeroAnswersBadParams() throws Exception {
        // A blockId of 0 is answered with isDownLoad 0 and errNo 2.
        String callback = PageBridge.call(webView, "isBlockDownload", new JSONObject().put("blockId", 0));

        assertEquals("{\"isDownLoad\":0,\"errNo\":2}", PageBridge.replies(callback).get(0));
    }
}
