/*
 * An eager singleton that keeps the latest BaseResponse it is handed and logs its code and message
 * through PayLog; getInstance always returns the same instance.
 */
package com.syronix.pay;

import com.syronix.pay.util.PayLog;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/**
 * Billing entry point. No payment channel is installed in this build, so nothing is ever paid:
 * the payment SDKs' answers are only kept and logged.
 */
public class PayManager {

    private static final PayManager INSTANCE = new PayManager();

    private BaseResponse qqResponse;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /** QQ wallet's answer, handed over by QQWalletCallbackActivity. */
    public void onQQResponse(BaseResponse response) {
        // Each call replaces the previous response; response must not be null, since its fields
        // are read for the log line.
        qqResponse = response;
        PayLog.logInfo("QQ wallet response " + response.retCode + " " + response.retMsg);
    }

    public BaseResponse getQQResponse() {
        // Null until the first response arrives.
        return qqResponse;
    }
}
