/*
 * Robolectric test of the WeChat entry screen. The test stores an earlier login code, opens the
 * screen with a cancelled login answer, and checks that the stored code is cleared, a failure
 * toast is shown, and the screen finishes.
 */
package com.syronix.yayaenglish.wxapi;

import com.baidu.homework.share.ShareApps;
import com.syronix.yayaenglish.R;
import com.syronix.appfactory.activity.user.passport.ThirdPartyLoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * The answer has a code and state filled in even though it is cancelled, so the test also
     * proves the screen ignores them.
     */
    private static SendAuth.Resp loginAnswer(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "wx-code-42";
        resp.state = "state-7";
        return resp;
    }

    @Test
    public void cancelledLoginKeepsNoCode() {
        // An older code is stored first, so the empty check shows it was cleared rather than never
        // set.
        ThirdPartyLoginHelper.saveWxCodeAndState("old-code", "old-state");

        // ShareApps.weChatAnswer builds the intent that delivers the answer to the screen.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
                ShareApps.weChatAnswer(loginAnswer(BaseResp.ErrCode.ERR_USER_CANCEL))).setup().get();

        assertTrue(ThirdPartyLoginHelper.isWxAuthEmpty());
        assertEquals(activity.getString(R.string.choice_login_mode_fail_we_chat), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
