/*
 * Tests the login choice screen's WeChat and QQ buttons against the test backend. The other app is
 * installed, the button starts it, and the reply that app would send is fed back. The screen must
 * then have posted the token login, be logged in and finish. Each test logs out first and gets its
 * own backend and a freshly built screen; without WeChat installed, a toast is expected instead.
 */
package com.syronix.appfactory.activity.user.newpassport;

import android.app.Activity;
import android.content.Intent;

import com.baidu.homework.share.ShareApps;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.user.passport.PassportManager;
import com.syronix.appfactory.common.login.LoginManager;
import com.syronix.yayaenglish.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoiceLoginModeNewActivityTest {

    private BackendServer server;
    private ActivityController<ChoiceLoginModeNewActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Logging out first means isLogin below can only turn true through the login under test.
        PassportManager.getInstance().logout(false);
        screen = Robolectric.buildActivity(ChoiceLoginModeNewActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    @Test
    public void weChatLoginSignsInWithWeChatsCode() throws Exception {
        ShareApps.installWeChat();
        screen.get().findViewById(R.id.choice_login_we_chat_button).performClick();
        // The outgoing request is read as WeChat would read it, and the answer echoes its state.
        Intent toWeChat = ShareApps.nextStartedIn(ShareApps.WECHAT);
        SendAuth.Req request = new SendAuth.Req(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", request.scope);

        // Pausing before the answer and resuming after mirrors the screen lying behind WeChat
        // while the entry activity handles the reply.
        screen.pause();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "wx-code-1";
        answer.state = request.state;
        // The entry activity has finished by the time setup returns, having handled the answer.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, ShareApps.weChatAnswer(answer)).setup().get().isFinishing());
        screen.resume();
        // The login goes through the backend asynchronously, so the test waits for the screen to
        // finish rather than checking right away.
        TestBackend.await(() -> screen.get().isFinishing());

        // The code that WeChat returned is what arrives in the token login's openid parameter.
        assertEquals("wx-code-1", server.state().received("/session/submit/tokenlogin").get(0).param("openid"));
        assertTrue(LoginManager.getInstance().isLogin());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
    }

    @Test
    public void qqLoginSignsInWithQqsOpenId() throws Exception {
        ShareApps.installQq();
        screen.get().findViewById(R.id.choice_login_qq_button).performClick();
        Intent toQq = ShareApps.nextStartedIn(Tencent.QQ_PACKAGE);
        assertNotNull(toQq);

        // The reply goes back as an activity result to the login screen, carrying the open id and
        // token as JSON.
        ShareApps.answerQq(screen.get(), toQq, "{\"openid\":\"qq-open-9\",\"access_token\":\"tok\",\"expires_in\":\"7776000\"}");
        TestBackend.await(() -> screen.get().isFinishing());

        assertEquals("qq-open-9", server.state().received("/session/submit/tokenlogin").get(0).param("openid"));
        assertTrue(LoginManager.getInstance().isLogin());
    }

    @Test
    public void weChatLoginWithoutWeChatSaysItIsNotInstalled() {
        screen.get().findViewById(R.id.choice_login_we_chat_button).performClick();

        // Without the package installed, the screen shows its not-installed text as a toast.
        assertEquals(screen.get().getString(R.string.common_weixin_not_installed), ShadowToast.getTextOfLatestToast());
    }
}
