package com.dradenor.api;

import com.baidu.homework.base.Callback;
import com.dradenor.api.entity.CheckAppUpdateStatus;
import com.syronix.appfactory.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;
import server.BackendState;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SessionApiCheckAppUpdateTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    private CheckAppUpdateStatus check(String vcname) throws InterruptedException {
        final AtomicReference<CheckAppUpdateStatus> result = new AtomicReference<>();
        SessionApi.getInstance().checkAppUpdate(BaseApplication.getApplication(), vcname, 100, new Callback<CheckAppUpdateStatus>() {
            @Override
            public void callback(CheckAppUpdateStatus status) {
                result.set(status);
            }
        }, null);
        TestBackend.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void returnsTheUpdateTheServerHolds() throws Exception {
        BackendState.AppUpdate update = new BackendState.AppUpdate();
        update.vcname = "2.0.0";
        update.apkUrl = server.url("/apk/app-2.0.0.apk");
        update.forceUp = 1;
        server.state().setUpdate(update);

        CheckAppUpdateStatus status = check("1.0.0");

        assertEquals(server.url("/apk/app-2.0.0.apk"), status.apkUrl);
        assertEquals(1, status.forceUp);
        assertEquals("2.0.0", status.vcname);
        assertEquals("1.0.0", server.state().received("/pluto/app/checkappupdate").get(0).param("vcname"));
    }

    @Test
    public void answersEmptyWhenTheServerHoldsNoUpdate() throws Exception {
        CheckAppUpdateStatus status = check("1.0.0");

        assertNotNull(status);
        assertEquals("", status.apkUrl);
        assertEquals(0, status.forceUp);
    }
}
