package com.syronix.appfactory.hybrid;

import android.os.Environment;

import com.baidu.homework.activity.base.BaseActivity;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.baidu.homework.share.ShareApps;
import com.baidu.homework.share.ShareItem;
import com.baidu.homework.share.widgets.FixedGridView;
import com.syronix.action.core.CoreShareWebAction;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.user.passport.PassportManager;
import com.syronix.appfactory.common.login.LoginManager;
import com.syronix.bridge.BridgeManager;
import com.syronix.bridge.WebBridge;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HybridBridgeTest {

    private BackendServer server;
    private BaseActivity activity;
    private final List<String> replies = new ArrayList<>();
    private final HybridWebView.WebActionCallback pageCallback = new HybridWebView.WebActionCallback() {
        @Override
        public HybridWebView getWebview() {
            return null;
        }

        @Override
        public void call(JSONObject json) {
            replies.add(json.toString());
        }

        @Override
        public void call(String json) {
            replies.add(json);
        }
    };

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
    public void pageShareGoesThroughTheInstalledBridgeToTheShareModule() throws Exception {
        WebBridge bridge = BridgeManager.getInstance().getBridge();
        assertTrue(bridge instanceof HybridBridge);
        ShareApps.installWeChat();
        CoreShareWebAction.CommonShareBean page = new CoreShareWebAction.CommonShareBean();
        page.shareTitle = "Word game";
        page.shareContent = "Match the animals";
        page.shareUrl = server.url("/static/kid/game/index.html");
        page.shareImg = server.url("/static/share/game.png");
        page.typeArr = Collections.singletonList(2);

        bridge.shareContent(activity, page, pageCallback);
        FixedGridView grid = ShareApps.shareGrid();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("微信", ((ShareItem) grid.getAdapter().getItem(0)).getName());
        ShareApps.pick("微信");

        SendMessageToWX.Req request = ShareApps.weChatRequest(ShareApps.awaitStartedIn(ShareApps.WECHAT));
        assertEquals("Word game", request.message.title);
        assertEquals(page.shareUrl + "?sharePath=4", ((WXWebpageObject) request.message.mediaObject).webpageUrl);
    }

    @Test
    public void loginPageHandsTheSessionToTheApp() throws Exception {
        WebBridge bridge = BridgeManager.getInstance().getBridge();

        assertTrue(bridge.handleBackPress(activity, true, new JSONObject().put("zybuss", "tok-1").put("uid", 42)));
        assertEquals("tok-1", PassportManager.getInstance().getToken());
        assertEquals(42, LoginManager.getInstance().getUid());
        assertTrue(LoginManager.getInstance().isLogin());
    }

    @Test
    public void reloginDialogLogsInAgain() throws Exception {
        long uid = server.state().addAccount("13800000000", "secret").uid;
        String oldToken = server.state().openSession(uid);
        PassportManager.getInstance().setToken(oldToken);

        BridgeManager.getInstance().getBridge().openPage(activity, pageCallback);
        ShadowDialog.getLatestDialog().findViewById(R.id.iknow_alert_dialog_button2).performClick();
        TestBackend.await(() -> !replies.isEmpty());

        assertEquals("{\"res\":1}", replies.get(0));
        assertNotEquals(oldToken, PassportManager.getInstance().getToken());
        assertTrue(server.state().hasSession(PassportManager.getInstance().getToken()));
    }
}
