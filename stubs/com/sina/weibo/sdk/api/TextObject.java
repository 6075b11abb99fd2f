// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.TextObject (the SDK is not on Maven Central).
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
