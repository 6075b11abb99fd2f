package com.baidu.homework.common.cache;

import com.baidu.nlog.sdk.NLogSdk;
import com.syronix.kid.index.DynamicIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NLogTest {

    @Test
    public void eventArrivesInTheAnalyticsSdkWithItsParameters() {
        // The form the pay, cache and voice code uses: event name, then (key, value) pairs.
        NLog.reportEventWithParams("AT_PAY_SUCCEED", "type", "1", "source", "wechat");

        List<NLogSdk.Record> records = NLogSdk.getRecords();
        NLogSdk.Record last = records.get(records.size() - 1);
        assertEquals(Arrays.<Object>asList("event", "name", "AT_PAY_SUCCEED", "act", "state",
                "type", "1", "source", "wechat"), last.args);
    }

    @Test
    public void theHomeTabPageIsReportedAsPageStartAndPageEnd() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            ActivityController<DynamicIndexActivity> home = Robolectric.buildActivity(DynamicIndexActivity.class).setup();
            assertTrue(NLogSdk.getRecords().toString(), lastPageEvent().command.equals("pageStart"));

            home.pause();
        } finally {
            server.shutdown();
        }

        NLogSdk.Record last = lastPageEvent();
        assertEquals("pageEnd", last.command);
        assertEquals(Arrays.<Object>asList("DynamicTabFragment"), last.args);
    }

    private static NLogSdk.Record lastPageEvent() {
        List<NLogSdk.Record> records = NLogSdk.getRecords();
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).command.startsWith("page")) {
                return records.get(i);
            }
        }
        throw new AssertionError("no page event in " + records);
    }
}
