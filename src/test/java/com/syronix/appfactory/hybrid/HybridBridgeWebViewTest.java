/*
 * Opens a real ZybWebActivity page on the test backend and checks how page requests carry the
 * login state and how the app reacts when the backend rejects it. One test reads the web view's
 * user agent and cookie. The others make checkBlockDownload bridge calls with a token the backend
 * does not know or has expired, then drive the login screen or the relogin dialog and check the
 * new session on the backend. Login state lives in the shared PassportManager and LoginManager
 * instances, so tearDown logs out.
 */
package com.syronix.appfactory.hybrid;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;

import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.common.ui.widget.PageBridge;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.user.newpassport.ChoiceLoginModeNewActivity;
import com.syronix.appfactory.activity.user.passport.PassportManager;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.appfactory.common.login.LoginManager;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's page screen reaches the installed HybridBridge.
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
        // Logging out here keeps a login made in one test out of the next one, since both managers
        // are shared across tests. It runs before the backend shuts down.
        PassportManager.getInstance().logout(false);
        server.shutdown();
    }

    /**
     * Each call builds a new page screen on the backend's index page and returns its web view.
     */
    private HybridWebView openPage() {
        Intent intent = ZybWebActivity.createIntent(RuntimeEnvironment.getApplication(), server.url("/static/kid/index/index.html"));
        return Robolectric.buildActivity(ZybWebActivity.class, intent).setup().get().getHybridWebView();
    }

    @Test
    public void pageRequestsCarryTheBridgesUserAgentAndTheSessionCookie() {
        LoginManager.getInstance().setUserInfo("zybuss-page", "", true, false);
        HybridWebView webView = openPage();

        // The user agent must contain the base URL after a space. The cookie for the page URL must
        // carry the token set through setUserInfo.
        assertTrue(webView.getSettings().getUserAgentString().contains(" " + ServerConfig.getBaseUrl()));
        assertTrue(CookieManager.getInstance().getCookie(webView.getPageUrl()).contains("ZYBUSS=zybuss-page"));
    }

    @Test
    public void pageRequestTheServerRefusesForNoLoginOpensTheLoginScreenAndAfterLoginCarriesTheUser() throws Exception {
        long uid = server.state().addAccount("13700000000", "secret").uid;
        // a token the server holds no session for
        PassportManager.getInstance().setToken("zybuss-closed");
        HybridWebView webView = openPage();

        String callback = PageBridge.call(webView, "checkBlockDownload", new JSONObject().put("blockId", 5));
        // The first call is answered with status 0, and the login screen is started from the
        // application context while the user is still logged out.
        assertEquals("{\"action_type\":\"result\",\"data\":{\"status\":0}}", PageBridge.awaitReplies(callback, 1).get(0));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChoiceLoginModeNewActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(LoginManager.getInstance().isLogin());

        ChoiceLoginModeNewActivity screen = Robolectric.buildActivity(ChoiceLoginModeNewActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.choice_login_phone)).setText("13700000000");
        ((EditText) screen.findViewById(R.id.choice_login_password)).setText("secret");
        screen.findViewById(R.id.choice_login_phone_button).performClick();
        // Waits until the login screen finishes, which the test expects once the backend has
        // accepted the typed phone and password.
        TestBackend.await(screen::isFinishing);

        PageBridge.call(webView, "checkBlockDownload", new JSONObject().put("blockId", 5));
        TestBackend.await(() -> server.state().received("/mainstation/block/preLoadResourceForApp").size() == 2);
        // The ZYBUSS cookie of the second preload request must map to the account's uid, which
        // shows that the repeated call carries the new session. The first callback still holds
        // only its one reply.
        String token = server.state().received("/mainstation/block/preLoadResourceForApp").get(1).cookie("ZYBUSS");
        assertEquals(uid, server.state().sessionUid(token));
        assertEquals(1, PageBridge.replies(callback).size());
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
        // The relogin dialog hides button1, leaving only button2, whose click starts the relogin
        // that replaces the token.
        assertEquals(View.GONE, dialog.findViewById(R.id.iknow_alert_dialog_button1).getVisibility());
        dialog.findViewById(R.id.iknow_alert_dialog_button2).performClick();
        TestBackend.await(() -> !oldToken.equals(PassportManager.getInstance().getToken()));

        String newToken = PassportManager.getInstance().getToken();
        assertNotEquals(oldToken, newToken);
        // The new token names a session the backend holds, unlike the expired one.
        assertTrue(server.state().hasSession(newToken));
    }
}
