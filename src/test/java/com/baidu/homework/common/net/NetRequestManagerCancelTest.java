/*
 * Checks that NetRequestManager.cancelAll drops the pending requests of the activity passed to it
 * while another activity's requests still complete. It runs against a local TestBackend that is
 * started before each test and shut down after it.
 */
package com.baidu.homework.common.net;

import android.app.Activity;

import com.syronix.kid.common.model.PreLoadResourceModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class NetRequestManagerCancelTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    @Test
    public void requestsOfAClosedScreenDeliverNothing() throws Exception {
        // Block 7 is answered with this JSON, so a delivered model has updateTime 42.
        server.state().putPreloadBlock(7, "{\"updateTime\":42,\"resourceList\":[]}");
        Activity closed = Robolectric.buildActivity(Activity.class).setup().get();
        Activity open = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicBoolean closedAnswered = new AtomicBoolean(false);
        final AtomicReference<PreLoadResourceModel> openAnswer = new AtomicReference<>();

        NetRequestManager.request(closed, PreLoadResourceModel.Input.buildInput(7), new NetRequestManager.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                closedAnswered.set(true);
            }
        }, null);
        // Cancelled right after being queued, with no wait in between.
        NetRequestManager.cancelAll(closed);
        NetRequestManager.request(open, PreLoadResourceModel.Input.buildInput(7), new NetRequestManager.SuccessListener<PreLoadResourceModel>() {
            @Override
            public void onResponse(PreLoadResourceModel response) {
                openAnswer.set(response);
            }
        }, null);
        // Waiting for the second answer to the same input gives the cancelled request time to
        // reach its listener, had it not been dropped.
        TestBackend.await(() -> openAnswer.get() != null);

        assertEquals(42, openAnswer.get().updateTime);
        assertFalse(closedAnswered.get());
    }
}
