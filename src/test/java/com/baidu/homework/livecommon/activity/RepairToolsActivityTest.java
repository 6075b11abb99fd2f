/*
 * Tests the log upload on RepairToolsActivity against a local test backend that is started before
 * each test and shut down after it. One test saves a log entry through LogCacheManager, which
 * fills a file in the app's files directory, clicks upload, and compares the bytes the server
 * received with that file. The other test removes the active network and checks that the click
 * shows the no-network toast and the tips view, and that nothing reaches the server.
 */
package com.baidu.homework.livecommon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.baidu.homework.livecommon.LiveCommon;
import com.baidu.homework.livecommon.logreport.logcat.cache.LogCacheManager;
import com.baidu.homework.livecommon.logreport.logcat.model.LogCatModel;
import com.baidu.homework_livecommon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import server.BackendServer;
import server.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class RepairToolsActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh backend for each test keeps one test's recorded uploads out of the next.
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    @Test
    public void uploadClickSendsTheLogFileToTheServer() throws Exception {
        List<LogCatModel> logs = new ArrayList<>();
        logs.add(new LogCatModel());
        LogCacheManager.getInstance().saveLogs(logs);
        File logFile = new File(LiveCommon.getApplication().getFilesDir(), "live_log_report.txt");
        // One default LogCatModel is enough to give the file content; this check keeps the later
        // comparison from passing on two empty bodies.
        assertTrue(logFile.length() > 0);

        RepairToolsActivity activity = Robolectric.buildActivity(RepairToolsActivity.class).setup().get();
        activity.findViewById(R.id.upload_btn).performClick();

        // The upload does not finish within the click, so the test polls the server state until an
        // upload is recorded.
        TestBackend.await(() -> !server.state().uploads().isEmpty());
        Map.Entry<String, byte[]> upload = server.state().uploads().entrySet().iterator().next();
        // the log cache is one file a process: read it as it was sent
        byte[] content = Files.readAllBytes(logFile.toPath());
        assertEquals(new String(content, "UTF-8"), new String(upload.getValue(), "UTF-8"));
        // The upload to /upload/file carries type "2".
        assertEquals("2", server.state().received("/upload/file").get(0).param("type"));
    }

    @Test
    public void withNoNetworkTheClickShowsTheToastAndUploadsNothing() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) LiveCommon.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With null active network info, no connection is reported to the app.
        shadowOf(manager).setActiveNetworkInfo(null);

        RepairToolsActivity activity = Robolectric.buildActivity(RepairToolsActivity.class).setup().get();
        activity.findViewById(R.id.upload_btn).performClick();
        // The sleep gives any background step time to post to the main thread, and idling the main
        // looper runs what was posted before the toast is read.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertEquals("当前无网络，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upload_tips_tv).getVisibility());
        // Nothing was uploaded, so the no-network branch stopped before any request.
        assertTrue(server.state().uploads().isEmpty());
    }
}
