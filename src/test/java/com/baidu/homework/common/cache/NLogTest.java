package com.baidu.homework.common.cache;

import com.baidu.nlog.sdk.NLogSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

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
}
