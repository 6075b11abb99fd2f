/*
 * Holds the phone-check reply's showEntry and loginType values, both set through the constructor.
 */
package com.dradenor.api.entity;

/**
 * Result of SessionApi.checkPhoneStatus.
 */
public class LoginCheckStatus {
    public long showEntry;
    public int loginType;

    public LoginCheckStatus(long showEntry, int loginType) {
        this.showEntry = showEntry;
        this.loginType = loginType;
    }
}
