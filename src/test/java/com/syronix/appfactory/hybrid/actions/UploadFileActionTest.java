package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.base.BaseActivity;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.ui.widget.PageBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageBridge.RecordingWebView.class)
public class UploadFileActionTest {

    private BackendServer server;
    private Activity activity;
    private HybridWebView webView;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // bareView builds the hosting activity; its context is read back to find the cache
        // directory.
        webView = PageBridge.bareView(BaseActivity.class);
        activity = (Activity) webView.getContext();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    @Test
    public void uploadFileSendsTheFileAndRepliesWithTheServerAnswer() throws Exception {
        File file = new File(activity.getCacheDir(), "note.txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));

        // formData is passed as a JSON string rather than a nested object; the reply is awaited
        // because the upload runs asynchronously.
        JSONObject reply = new JSONObject(PageBridge.callAndAwait(webView, "uploadFile", new JSONObject().put("type", 1)
                .put("url", server.url("/upload/file")).put("filePath", "file://" + file.getAbsolutePath())
                .put("formData", new JSONObject().put("X-Page", "notes").toString()), 1).get(0));

        assertEquals(0, reply.getInt("success"));
        // The reply's data is the server's answer as a string, and its inner data.url names where
        // the upload was stored.
        String url = new JSONObject(reply.getString("data")).getJSONObject("data").getString("url");
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8),
                server.state().uploads().get(url.substring(url.indexOf("/uploads/") + "/uploads/".length())));
        assertEquals("notes", server.state().received("/upload/file").get(0).header("X-Page"));
        // The file is sent under the form field name image.
        assertTrue(server.state().received("/upload/file").get(0).files.containsKey("image"));
    }

    @Test
    public void uploadFileTypeTwoPutsTheFileToBosThroughTheInstalledBridge() throws Exception {
        File file = new File(activity.getCacheDir(), "record.txt");
        Files.write(file.toPath(), "words".getBytes(StandardCharsets.UTF_8));

        JSONObject reply = new JSONObject(PageBridge.callAndAwait(webView, "uploadFile", new JSONObject().put("type", 2)
                .put("bosParams", new JSONObject().put("filePath", file.getAbsolutePath()).put("bucket", "kid")
                        .put("objectKey", "rec/1.txt").put("endPoint", server.url("")).put("accessKeyId", "ak")
                        .put("secretAccessKey", "sk").put("sessionToken", "st")), 1).get(0));

        assertEquals(0, reply.getInt("success"));
        // the stand-in's ETag is the MD5 of what it received
        assertEquals("89759e1284e2479b991d2669de104942", reply.getJSONObject("data").getString("etag"));
        // Only one upload exists, so the first entry is the one just sent.
        Map.Entry<String, byte[]> upload = server.state().uploads().entrySet().iterator().next();
        // The stored key ends with the bucket and object key joined by underscores, slashes
        // included: kid and rec/1.txt become kid_rec_1.txt.
        assertTrue(upload.getKey(), upload.getKey().endsWith("kid_rec_1.txt"));
        assertArrayEquals("words".getBytes(StandardCharsets.UTF_8), upload.getValue());
    }

    @Test
    public void uploadFileWithoutUrlAnswersThreeAndAMissingFileAnswersTwo() throws Exception {
        String noUrl = PageBridge.call(webView, "uploadFile", new JSONObject().put("filePath", "/sdcard/a.png"));
        String noFile = PageBridge.call(webView, "uploadFile", new JSONObject().put("url", server.url("/upload/file"))
                .put("filePath", "file:///no/such/file.png"));

        // Without a url the reply is success 3 with empty data; both rejections answer during the
        // call itself, with no waiting.
        assertEquals("{\"success\":3,\"data\":\"\"}", PageBridge.replies(noUrl).get(0));
        assertEquals("{\"success\":2,\"data\":\"\"}", PageBridge.replies(noFile).get(0));
    }
}
