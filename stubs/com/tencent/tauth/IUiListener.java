// Stand-in for the QQ Connect SDK's com.tencent.tauth.IUiListener (the SDK is not on Maven Central).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
