/*
 * Handles responses from the WeChat SDK. A WeChat authorization response first logs a token-fetch
 * event, with result "1" on success and "0" otherwise, and clears the stored WeChat code and
 * state. On success it then saves the new code and state; on failure it shows a failure toast.
 * Either way the activity finishes, and any other response type goes to the parent class.
 */
package com.syronix.appfactory.wxapi;

import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.share.callback.WXAPIEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.user.passport.ThirdPartyLoginHelper;
import com.syronix.appfactory.common.utils.ToastHelper;

/**
 * 描述: 微信回调Activity 因为是使用包名.wxapi.WXEntryActivity进行接收
 */
public class WXEntryActivity extends WXAPIEntryActivity {
    @Override
    public void onResp(BaseResp resp) {
        // Only authorization responses are handled here, because only they carry the code and
        // state that the login helper stores.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp response = (SendAuth.Resp) resp;
            switch (response.errCode) {
                // User cancel and auth denied fall through to the same handling as the default
                // branch: a failure event, the stored values cleared, a toast, then finish.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    NLog.logEventValues("LOGIN_BINDTHIRDPARTY_GET_TOKEN", "thirdPartyType", "2", "thirdPartyResult", "0");
                    ThirdPartyLoginHelper.clearWxCodeAndState();
                    ToastHelper.showToast(getString(R.string.choice_login_mode_fail_we_chat));
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    NLog.logEventValues("LOGIN_BINDTHIRDPARTY_GET_TOKEN", "thirdPartyType", "2", "thirdPartyResult", "1");
                    // Clearing comes before saving, so no code or state from an earlier attempt is
                    // left mixed with the new pair.
                    ThirdPartyLoginHelper.clearWxCodeAndState();
                    ThirdPartyLoginHelper.saveWxCodeAndState(response.code, response.state);
                    finish();
                    break;
                default:
                    NLog.logEventValues("LOGIN_BINDTHIRDPARTY_GET_TOKEN", "thirdPartyType", "2", "thirdPartyResult", "0");
                    ThirdPartyLoginHelper.clearWxCodeAndState();
                    ToastHelper.showToast(getString(R.string.choice_login_mode_fail_we_chat));
                    finish();
                    break;
            }
        } else {
            // Non-authorization responses, such as share results, are left to the parent's
            // handling.
            super.onResp(resp);
        }
    }
}
