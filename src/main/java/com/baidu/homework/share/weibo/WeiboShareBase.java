/*
 * Holds the context, app key and auth info for Weibo share subclasses. sendAuthorizedRequest sends
 * a request through the Weibo SDK only when every argument is present, adding the value from
 * authInfo under access_token.
 */
package com.baidu.homework.share.weibo;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.net.d;
import com.sina.weibo.sdk.net.f;

public abstract class WeiboShareBase {

    private static final String logTag = "com.baidu.homework.share.a.a";

    protected Context context;
    protected String appKey;
    protected com.sina.weibo.sdk.a.b authInfo;

    public WeiboShareBase(Context context, String appKey, com.sina.weibo.sdk.a.b authInfo) {
        this.context = context;
        this.appKey = appKey;
        this.authInfo = authInfo;
    }

    protected void sendAuthorizedRequest(String url, f params, String httpMethod, d listener) {
        // A null auth info, params or listener, or an empty url or httpMethod, sends nothing and
        // only logs an error.
        if (null != authInfo && !TextUtils.isEmpty(url) && null != params && !TextUtils.isEmpty(httpMethod) && null != listener) {
            params.a("access_token", authInfo.b());
            com.sina.weibo.sdk.net.a_2 f = new com.sina.weibo.sdk.net.a_2(context);
            f.a(url, params, httpMethod, listener);
        } else {
            com.sina.weibo.sdk.e.d.c(logTag, "Argument error!");
        }
    }
}
