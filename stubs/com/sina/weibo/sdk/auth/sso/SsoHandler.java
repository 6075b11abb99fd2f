// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler (the SDK is not on Maven
// Central). Only the activity-result hand-over that BaseActivity calls is here; nothing in the app
// signs in with Weibo.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {

    /**
     * Empty here; the SDK finishes the Weibo sign-in from this result.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
