/*
 * A singleton that turns caller arguments into request inputs and delivers converted results. Each
 * public method builds an Input with the matching model's buildInput and passes it to
 * NetRequestManager.request. It passes an anonymous SuccessListener and the caller's errorListener
 * along with it, then returns the resulting NetRequest to the caller. On success, onResponse
 * delegates to handleResponse, which copies the fields it needs from the response model into an
 * entity and calls the callback once. The class keeps no state besides the singleton reference, so
 * it imposes no order on calls.
 */
package com.dradenor.api;

import android.content.Context;

import com.baidu.homework.base.Callback;
import com.baidu.homework.common.net.NetRequest;
import com.baidu.homework.common.net.NetRequestManager;
import com.baidu.homework.common.net.model.v1.PlutoCheckAppUpdate;
import com.baidu.homework.common.net.model.v1.PlutoUpdateReport;
import com.baidu.homework.common.net.model.v1.SessionCheckPhoneStatus;
import com.baidu.homework.common.net.model.v1.SessionTokenCheck;
import com.baidu.homework.common.net.model.v1.SessionTokenLogin;
import com.baidu.homework.common.net.model.v1.SessionTokenLoginGetToken;
import com.baidu.homework.common.net.model.v1.Sessionlogin;
import com.baidu.homework.common.net.model.v1.Sessionlogout;
import com.baidu.homework.common.net.model.v1.SetAccessToken;
import com.dradenor.api.entity.AccessTokenResult;
import com.dradenor.api.entity.CheckAppUpdateStatus;
import com.dradenor.api.entity.LoginCheckStatus;
import com.dradenor.api.entity.SessionCheckResult;
import com.dradenor.api.entity.SessionLoginResult;
import com.dradenor.api.entity.ThirdPartyLoginToken;
import com.dradenor.api.entity.TokenLoginResult;

/**
 * Wrappers over NetRequestManager.request for session, login and update endpoints. Each one converts the server
 * model into an entity and passes it to the callback.
 */
public class SessionApi {

    /**
     * Double-checked locking. The unsynchronized first check skips the lock once the instance
     * exists. The second check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static SessionApi getInstance() {
        if (instance == null) {
            synchronized (SessionApi.class) {
                if (instance == null) {
                    instance = new SessionApi();
                }
            }
        }
        return instance;
    }

    /**
     * volatile makes the write in getInstance visible to other threads. It also keeps them from
     * seeing a reference to an object that is not yet fully constructed, which double-checked
     * locking relies on.
     */
    private static volatile SessionApi instance = null;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private SessionApi() {
    }

    /**
     * Every method follows this pattern. It returns the request from NetRequestManager.request, and callback is wired
     * only to the success listener, so errors arrive through errorListener.
     */
    public NetRequest<?> checkPhoneStatus(Context context, String phone, final Callback<LoginCheckStatus> callback, NetRequestManager.ErrorListener errorListener) {
        return NetRequestManager.request(context, SessionCheckPhoneStatus.Input.buildInput(phone),
                new NetRequestManager.SuccessListener<SessionCheckPhoneStatus>() {

                    @Override
                    public void onResponse(SessionCheckPhoneStatus response) {
                        // handleResponse is declared only on this anonymous class, so the only
                        // path into it is this onResponse.
                        handleResponse(response);
                    }

                    public void handleResponse(SessionCheckPhoneStatus response) {
                        // Every method in the class handles nulls this way. A null callback means
                        // the response is discarded. A null response still invokes the callback,
                        // but with null. For example, a request whose parsed model is null ends in
                        // callback.callback(null), so callers must null-check before reading
                        // fields.
                        if (callback != null) {
                            LoginCheckStatus status = null;
                            if (response != null) {
                                status = new LoginCheckStatus(response.showEntry, response.loginType);
                            }
                            callback.callback(status);
                        }
                    }
                }, errorListener);
    }

    public NetRequest<?> getLoginToken(Context context, String phone, int type, String clientid, final Callback<ThirdPartyLoginToken> callback, NetRequestManager.ErrorListener errorListener) {
        return NetRequestManager.request(context, SessionTokenLoginGetToken.Input.buildInput(phone, type, clientid),
                new NetRequestManager.SuccessListener<SessionTokenLoginGetToken>() {

                    @Override
                    public void onResponse(SessionTokenLoginGetToken response) {
                        handleResponse(response);
                    }

                    public void handleResponse(SessionTokenLoginGetToken response) {
                        // Only provider, token and show from the response reach the caller. The
                        // phone, type and clientid arguments serve only to build the request
                        // input.
                        if (callback != null) {
                            ThirdPartyLoginToken status = null;
                            if (response != null) {
                                status = new ThirdPartyLoginToken(response.provider, response.token, response.show);
                            }
                            callback.callback(status);
                        }
                    }
                }, errorListener);
    }

    public NetRequest<?> login(Context context, String uname, String password, final Callback<SessionLoginResult> callback, NetRequestManager.ErrorListener errorListener) {
        return NetRequestManager.request(context, Sessionlogin.Input.buildInput(uname, password),
                new NetRequestManager.SuccessListener<Sessionlogin>() {

                    @Override
                    public void onResponse(Sessionlogin response) {
                        handleResponse(response);
                    }

                    public void handleResponse(Sessionlogin response) {
                        if (callback != null) {
                            SessionLoginResult status = null;
                            // The result carries just the zybuss value from the response. The
                            // uname and password arguments go only into the request input and are
                            // not kept by this class.
                            if (response != null) {
                                status = new SessionLoginResult(response.zybuss);
                            }
                            callback.callback(status);
                        }
                    }
                }, errorListener);
    }

    public NetRequest<?> checkAppUpdate(Context context, String vcname, int vcode, final Callback<CheckAppUpdateStatus> callback, NetRequestManager.ErrorListener errorListener) {
        return NetRequestManager.request(context, PlutoCheckAppUpdate.Input.buildInput(vcname, vcode),
                new NetRequestManager.SuccessListener<PlutoCheckAppUpdate>() {

                    @Override
                    public void onResponse(PlutoCheckAppUpdate response) {
                        handleResponse(response);
                    }

                    public void handleResponse(PlutoCheckAppUpdate response) {
                        if (callback != null) {
                            CheckAppUpdateStatus status = null;
                            // Copies nine fields one by one. A field added to PlutoCheckAppUpdate
                            // stays hidden from callers until it is also copied here. Any field
                            // left uncopied keeps whatever value CheckAppUpdateStatus gives it by
                            // default.
                            if (response != null) {
                                status = new CheckAppUpdateStatus();
                                status.taskId = response.taskId;
                                status.vcname = response.vcname;
                                status.updateType = response.updateType;
                                status.md5 = response.md5;
                                status.apkUrl = response.apkUrl;
                                status.forceUp = response.forceUp;
                                status.tipContent = response.tipContent;
                                status.tipTitle = response.tipTitle;
                                status.tipUrl = response.tipUrl;
                            }
                            callback.callback(status);
                        }
                    }
                }, errorListener);
    }

    public NetRequest<?> reportUpdate(Context context, long taskId, int type, final Callback<SessionLoginResult> callback, NetRequestManager.ErrorListener errorListener) {
        return NetRequestManager.request(context, PlutoUpdateReport.Input.buildInput(taskId, type),
                new NetRequestManager.SuccessListener<PlutoUpdateReport>() {

                    @Override
                    public void onResponse(PlutoUpdateReport response) {
                        handleResponse(response);
                    }

                    public void handleResponse(PlutoUpdateReport response) {
                        if (callback != null) {
                            SessionLoginResult status = null;
                            // Nothing in PlutoUpdateReport is read. The result is a
                            // SessionLoginResult built from an empty string, so all the callback
                            // can tell the caller is whether a response arrived (non-null) or not
                            // (null).
                            if (response != null) {
                                status = new SessionLoginResult("");
                            }
                            callback.callback(status);
                        }
                    }
                }, errorListener);
    }

    public NetRequest<?> loginWithToken(Context context, String zybuss, String openid, int provider, String clientId, String token, final Callback<TokenLoginResult> callback, NetRequestManager.ErrorListener errorListener) {
        return NetRequestManager.request(context, SessionTokenLogin.Input.buildInput(zybuss, openid, provider, token),
                new NetRequestManager.SuccessListener<SessionTokenLogin>() {

                    @Override
                    public void onResponse(SessionTokenLogin response) {
                        handleResponse(response);
                    }

                    public void handleResponse(SessionTokenLogin response) {
                        if (callback != null) {
                            TokenLoginResult status = null;
                            // Only zybuss and isNewUser are read from the response and copied into
                            // a fresh TokenLoginResult.
                            if (response != null) {
                                status = new TokenLoginResult();
                                status.zybuss = response.zybuss;
                                status.isNewUser = response.isNewUser;
                            }
                            callback.callback(status);
                        }
                    }
                }, errorListener);
    }

    public NetRequest<?> logout(Context context, final Callback<SessionLoginResult> callback, NetRequestManager.ErrorListener errorListener) {
        return NetRequestManager.request(context, Sessionlogout.Input.buildInput(),
                new NetRequestManager.SuccessListener<Sessionlogout>() {

                    @Override
                    public void onResponse(Sessionlogout response) {
                        handleResponse(response);
                    }

                    public void handleResponse(Sessionlogout response) {
                        if (callback != null) {
                            SessionLoginResult status = null;
                            // Follows the same pattern as reportUpdate: the callback gets a
                            // SessionLoginResult built from an empty string when a response
                            // arrived, and null otherwise.
                            if (response != null) {
                                status = new SessionLoginResult("");
                            }
                            callback.callback(status);
                        }
                    }
                }, errorListener);
    }

    public NetRequest<?> setAccessToken(Context context, String account, String code, String uss, String sign, long timeStamp, String deviceId,
                            final Callback<AccessTokenResult> callback, NetRequestManager.ErrorListener errorListener) {
        // sign, timeStamp and deviceId go straight into the input, and nothing here computes or
        // checks them.
        return NetRequestManager.request(context, SetAccessToken.Input.buildInput(account, code, uss, sign, timeStamp, deviceId),
                new NetRequestManager.SuccessListener<SetAccessToken>() {

                    @Override
                    public void onResponse(SetAccessToken response) {
                        handleResponse(response);
                    }

                    public void handleResponse(SetAccessToken response) {
                        if (callback != null) {
                            AccessTokenResult status = null;
                            if (response != null) {
                                status = new AccessTokenResult();
                                status.code = response.code;
                                status.zybuss = response.zybuss;
                                status.phoneNumber = response.phoneNumber;
                                status.passwordExist = response.passwordExist;
                                status.skipBtn = response.skipBtn;
                                // userInfo is created whenever the response is non-null, so a
                                // caller can read status.userInfo without a null check. When
                                // response.userInfo is null, the nested object is still present,
                                // and its avatar, uname and sex keep AccessTokenUserInfo's own
                                // initial values.
                                status.userInfo = new AccessTokenResult.AccessTokenUserInfo();
                                if (response.userInfo != null) {
                                    status.userInfo.avatar = response.userInfo.avatar;
                                    status.userInfo.uname = response.userInfo.uname;
                                    status.userInfo.sex = response.userInfo.sex;
                                }

                            }
                            callback.callback(status);
                        }
                    }
                }, errorListener);
    }

    public NetRequest<?> checkSessionToken(Context context, String zybuss, final Callback<SessionCheckResult> callback, NetRequestManager.ErrorListener errorListener) {
        return NetRequestManager.request(context, SessionTokenCheck.Input.buildInput(zybuss),
                new NetRequestManager.SuccessListener<SessionTokenCheck>() {

                    @Override
                    public void onResponse(SessionTokenCheck response) {
                        handleResponse(response);
                    }

                    public void handleResponse(SessionTokenCheck response) {
                        if (callback != null) {
                            SessionCheckResult status = null;
                            // Only time and veri are copied. The zybuss argument is used only to
                            // build the request input.
                            if (response != null) {
                                status = new SessionCheckResult();
                                status.time = response.time;
                                status.veri = response.veri;
                            }
                            callback.callback(status);
                        }
                    }
                }, errorListener);
    }
}
