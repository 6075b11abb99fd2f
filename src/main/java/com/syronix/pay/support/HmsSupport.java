/*
 * isEnabled always returns false, so every check on it takes the disabled branch.
 */
package com.syronix.pay.support;

/**
 * Whether Huawei mobile services are used. The Huawei agent is not installed in this build.
 */
public class HmsSupport {
    public static boolean isEnabled() {
        return false;
    }
}
