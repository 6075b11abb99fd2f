// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.share.WbShareCallback (the SDK is not on Maven Central).
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
