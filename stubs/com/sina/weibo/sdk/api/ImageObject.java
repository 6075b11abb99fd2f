// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.ImageObject (the SDK is not on Maven Central).
package com.sina.weibo.sdk.api;

public class ImageObject {

    public String imagePath;
}
