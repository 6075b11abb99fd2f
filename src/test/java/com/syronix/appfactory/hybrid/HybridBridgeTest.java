/*
 * Checks that the installed web bridge's setLoginInfo takes a login payload from a page and leaves
 * the app logged in. Setup marks external storage as mounted and creates a BaseActivity, which the
 * bridge call receives.
 */
package com.syronix.appfactory.hybrid;

import android.os.Environment;

import com.baidu.homework.activity.base.BaseActivity;
import com.syronix.appfactory.activity.user.passport.PassportManager;
import com.syronix.appfactory.common.login.LoginManager;
import com.syronix.bridge.BridgeManager;
import com.syronix.bridge.WebBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HybridBridgeTest {

    private BackendServer server;
    private BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    @Test
    public void loginPageHandsTheSessionToTheApp() throws Exception {
        WebBridge bridge = BridgeManager.getInstance().getBridge();

        // The test expects setLoginInfo to return true. The payload's zybuss then appears as the
        // PassportManager token, and its uid as LoginManager's uid, with LoginManager reporting a
        // login.
        assertTrue(bridge.setLoginInfo(activity, true, new JSONObject().put("zybuss", "tok-1").put("uid", 42)));
        assertEquals("tok-1", PassportManager.getInstance().getToken());
        assertEquals(42, LoginManager.getInstance().getUid());
        assertTrue(LoginManager.getInstance().isLogin());
    }
}
