/*
 * Login screen with three paths that all end in onLoggedIn. Phone and password go straight to
 * SessionApi.login. QQ runs the Tencent SDK and passes the returned openid and access token to
 * loginWithToken. WeChat sends an auth request whose code is picked up in onResume and also passed
 * to loginWithToken. Both server calls share errorListener and hand the result's zybuss to
 * onLoggedIn, which stores it through LoginManager and finishes with RESULT_OK, or shows a failure
 * toast when zybuss is empty.
 */
package com.syronix.appfactory.activity.user.newpassport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.baidu.homework.base.Callback;
import com.baidu.homework.common.net.NetError;
import com.baidu.homework.common.net.NetRequestManager;
import com.baidu.homework.share.ShareConfig;
import com.dradenor.api.SessionApi;
import com.dradenor.api.entity.SessionLoginResult;
import com.dradenor.api.entity.TokenLoginResult;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.user.passport.ThirdPartyLoginHelper;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.login.LoginManager;
import com.syronix.appfactory.common.utils.ToastHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * The login screen: the user picks how to log in (phone and password, WeChat or QQ). A login
 * stores the session token and closes the screen with RESULT_OK.
 */
public class ChoiceLoginModeNewActivity extends Activity {

    /**
     * Provider ids passed to SessionApi.loginWithToken to say whose credentials come with the
     * call.
     */
    private static final int PROVIDER_QQ = 1;
    private static final int PROVIDER_WE_CHAT = 2;

    /**
     * Where the login was asked for (the page's login source), kept for the login statistics.
     */
    public static String loginSource;

    /**
     * Set only when the WeChat request was actually handed over, and cleared after one attempt, so
     * ordinary resumes of this screen start no login.
     */
    private boolean waitingForWeChat;

    /**
     * Receives the QQ SDK's answer, both from the login call and from onActivityResult forwarding.
     */
    private final IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // The cast assumes the SDK delivers a JSONObject. optString turns missing keys into
            // empty strings rather than nulls.
            JSONObject json = (JSONObject) response;
            String openId = json.optString("openid");
            String accessToken = json.optString("access_token");
            // The QQ credentials are saved before the server login, so they stay stored even if
            // that login fails.
            ThirdPartyLoginHelper.saveQqLogin(openId, accessToken, json.optString("expires_in"));
            loginWithToken(openId, PROVIDER_QQ, accessToken);
        }

        @Override
        public void onError(UiError error) {
            // An SDK error shows a toast, while onCancel below stays silent.
            ToastHelper.showToast(getString(R.string.choice_login_mode_fail_qq));
        }

        @Override
        public void onCancel() {
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, ChoiceLoginModeNewActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_login_mode);
        findViewById(R.id.choice_login_phone_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithPhone();
            }
        });
        findViewById(R.id.choice_login_we_chat_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithWeChat();
            }
        });
        findViewById(R.id.choice_login_qq_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Tencent instance is created on each tap from the configured QQ app id and the
                // application context; the outcome arrives through qqLoginListener.
                Tencent.createInstance(ShareConfig.getInstance().getQqAppId(), getApplicationContext())
                        .login(ChoiceLoginModeNewActivity.this, "all", qqLoginListener);
            }
        });
    }

    private void loginWithPhone() {
        // The phone number is trimmed, but the password is sent exactly as typed. Empty fields are
        // not checked here, so the request goes out anyway.
        String phone = ((EditText) findViewById(R.id.choice_login_phone)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.choice_login_password)).getText().toString();
        SessionApi.getInstance().login(this, phone, password, new Callback<SessionLoginResult>() {
            @Override
            public void callback(SessionLoginResult result) {
                // A null result is treated like an empty token, so onLoggedIn shows the failure
                // toast.
                onLoggedIn(result == null ? null : result.zybuss);
            }
        }, errorListener);
    }

    private void loginWithWeChat() {
        // Without the WeChat app installed, only a toast appears and no request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, ThirdPartyLoginHelper.getWxAppId());
        if (!api.isWXAppInstalled()) {
            ToastHelper.showToast(getString(R.string.common_weixin_not_installed));
            return;
        }
        api.registerApp(ThirdPartyLoginHelper.getWxAppId());
        // Old code and state are cleared before a new request, so a code left from an earlier
        // attempt cannot be taken for the answer to this one.
        ThirdPartyLoginHelper.clearWxCodeAndState();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // This state goes out with the request and is later read back through getWxState for the
        // token login.
        req.state = ThirdPartyLoginHelper.createWxState();
        // sendReq returns false when the request could not be handed to WeChat; the flag then
        // stays false and onResume never tries a login.
        waitingForWeChat = api.sendReq(req);
    }

    /**
     * WeChat's answer reaches WXEntryActivity, which stores the code; back here the code logs in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the login, so a second resume cannot log in twice with the
        // same code. The code is passed in the openId slot and the state in the token slot.
        if (waitingForWeChat && !ThirdPartyLoginHelper.isWxAuthEmpty()) {
            waitingForWeChat = false;
            loginWithToken(ThirdPartyLoginHelper.getWxCode(), PROVIDER_WE_CHAT, ThirdPartyLoginHelper.getWxState());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the Tencent SDK, which routes the QQ login's
        // answer to qqLoginListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
    }

    private void loginWithToken(String openId, int provider, String token) {
        // The first argument is always an empty string, and the device id from
        // BaseApplication.getCuid goes with every token login.
        SessionApi.getInstance().loginWithToken(this, "", openId, provider, BaseApplication.getCuid(), token,
                new Callback<TokenLoginResult>() {
                    @Override
                    public void callback(TokenLoginResult result) {
                        onLoggedIn(result == null ? null : result.zybuss);
                    }
                }, errorListener);
    }

    /**
     * Shared by both login calls. An error only shows its error code's message as a toast and
     * leaves the screen open for another try.
     */
    private final NetRequestManager.ErrorListener errorListener = new NetRequestManager.ErrorListener() {
        @Override
        public void onErrorResponse(NetError error) {
            ToastHelper.showToast(error.getErrorCode().getErrorInfo());
        }
    };

    private void onLoggedIn(String zybuss) {
        // TextUtils.isEmpty covers both null and "", and either means the login returned no
        // session.
        if (TextUtils.isEmpty(zybuss)) {
            ToastHelper.showToast(getString(R.string.choice_login_mode_fail));
            return;
        }
        // The token is stored before setResult, so the caller sees RESULT_OK only once the session
        // is in place.
        LoginManager.getInstance().setUserInfo(zybuss, "", true, true);
        setResult(RESULT_OK);
        finish();
    }
}
