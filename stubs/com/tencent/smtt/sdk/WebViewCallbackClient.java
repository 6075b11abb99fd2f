// Stand-in for the Tencent X5 web view SDK's com.tencent.smtt.sdk.WebViewCallbackClient (the SDK is
// not on Maven Central): the over-scroll callback a web view reports to.
package com.tencent.smtt.sdk;

import android.view.View;

public interface WebViewCallbackClient {

    void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view);
}
