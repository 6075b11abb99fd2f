package com.syronix.appfactory.hybrid;

import android.app.Dialog;
import android.content.Intent;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.ui.widget.PageBridge;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.user.passport.PassportManager;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.base.ServerConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Issue 13: the app's page screen reaches the installed HybridBridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageBridge.RecordingWebView.class)
public class HybridBridgeWebViewTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    private HybridWebView openPage() {
        Intent intent = ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), server.url("/static/kid/index/index.html"));
        return Robolectric.buildActivity(ZybWebActivity.class, intent).setup().get().getHybridWebView();
    }

    @Test
    public void pageRequestsCarryTheBridgesUserAgent() {
        HybridWebView webView = openPage();

        assertTrue(webView.getSettings().getUserAgentString().contains(" " + ServerConfig.getBaseUrl()));
    }

    @Test
    public void tokenTheServerCallsExpiredBringsTheReloginDialogAndRelogsIn() throws Exception {
        long uid = server.state().addAccount("13900000000", "secret").uid;
        String oldToken = server.state().openSession(uid);
        PassportManager.getInstance().setToken(oldToken);
        server.state().expireSession(oldToken);
        HybridWebView webView = openPage();

        PageBridge.call(webView, "checkBlockDownload", new JSONObject().put("blockId", 5));
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iknow_alert_dialog_button2).performClick();
        TestBackend.await(() -> !oldToken.equals(PassportManager.getInstance().getToken()));

        String newToken = PassportManager.getInstance().getToken();
        assertNotEquals(oldToken, newToken);
        assertTrue(server.state().hasSession(newToken));
    }
}
