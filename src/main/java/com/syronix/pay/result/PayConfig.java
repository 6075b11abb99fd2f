/*
 * A static holder of the payment app id, which getAppId returns as a constant.
 */
package com.syronix.pay.result;

/**
 * Payment configuration. No payment channel is set up in this build, so there is no app id.
 */
public class PayConfig {
    public static String getAppId() {
        return "";
    }
}
