// Stand-in for the QQ wallet open-pay SDK (vendor jar, not on Maven Central): called members only.
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    /** The stand-in's answer: the wallet is not installed, nothing was paid. */
    public static final int RET_NOT_INSTALLED = -1;

    public int retCode;
    public String retMsg;
}
