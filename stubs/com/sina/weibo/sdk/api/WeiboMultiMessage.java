// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage (the SDK is not on Maven Central).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
