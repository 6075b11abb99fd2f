package com.syronix.appfactory.base;

import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetErrorCode;
import com.baidu.homework.common.net.NetRequestManager;
import com.baidu.homework.common.net.model.v1.SessionReLogin;
import com.syronix.appfactory.activity.user.passport.PassportManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AppNetworkHandlerErrorTest {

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
    public void notLoggedInAnswerReachesTheErrorListenerAndLogsOut() throws Exception {
        // A token the server holds no session for.
        PassportManager.getInstance().setToken("expired-token");
        final AtomicReference<NetError> error = new AtomicReference<>();
        final AtomicBoolean answered = new AtomicBoolean(false);

        NetRequestManager.request(BaseApplication.getApplication(), SessionReLogin.Input.buildInput(),
                new NetRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        answered.set(true);
                    }
                }, new NetRequestManager.ErrorCallback() {
                    @Override
                    public void onErrorResponse(NetError netError) {
                        error.set(netError);
                    }
                });
        TestBackend.await(() -> error.get() != null);

        assertFalse(answered.get());
        assertSame(NetErrorCode.NOT_LOGIN, error.get().getErrorCode());
        assertEquals("expired-token", server.state().received("/session/submit/relogin").get(0).cookie("ZYBUSS"));
        // AppNetworkHandler's USER_NOT_LOGIN branch logged the user out.
        assertFalse(PassportManager.getInstance().isLoggedIn());
    }
}
