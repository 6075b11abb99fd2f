/*
 * Receives responses from the WeChat OpenSDK. It handles SendAuth authorization results itself and
 * passes every other response type to the parent activity. For an auth result it logs an event
 * whose thirdPartyResult is "1" on ERR_OK and "0" otherwise. It then clears the stored code and
 * state, saves the new pair only on success, shows a failure toast otherwise, and finishes in
 * every case.
 */
package com.syronix.yayaenglish.wxapi;

import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.share.callback.WXAPIEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.syronix.appfactory.activity.user.passport.ThirdPartyLoginHelper;
import com.syronix.appfactory.common.utils.ToastHelper;
import com.syronix.yayaenglish.R;

public class WXEntryActivity extends WXAPIEntryActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                    NLog.logEventValues("LOGIN_BINDTHIRDPARTY_GET_TOKEN", "thirdPartyType", "2", "thirdPartyResult", "0");
                    // A failed attempt only clears and never saves, so nothing from this response
                    // reaches ThirdPartyLoginHelper.
                    ThirdPartyLoginHelper.clearWxCodeAndState();
                    ToastHelper.show(getString(R.string.choice_login_mode_fail_we_chat));
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK://发送成功
                    NLog.logEventValues("LOGIN_BINDTHIRDPARTY_GET_TOKEN", "thirdPartyType", "2", "thirdPartyResult", "1");
                    // Clear runs before save, so anything clearWxCodeAndState removes is replaced
                    // by this response's code and state.
                    ThirdPartyLoginHelper.clearWxCodeAndState();
                    ThirdPartyLoginHelper.saveWxCodeAndState(resp.code,resp.state);
                    finish();
                    break;
                // Any other error code takes the same path as a denial or a cancel.
                default:
                    NLog.logEventValues("LOGIN_BINDTHIRDPARTY_GET_TOKEN", "thirdPartyType", "2", "thirdPartyResult", "0");
                    ThirdPartyLoginHelper.clearWxCodeAndState();
                    ToastHelper.show(getString(R.string.choice_login_mode_fail_we_chat));
                    finish();
                    break;
            }

        } else {
            // Responses other than SendAuth.Resp skip the logging and the code-and-state handling,
            // and the parent class handles them instead.
            super.onResp(baseResp);
        }
    }
}
