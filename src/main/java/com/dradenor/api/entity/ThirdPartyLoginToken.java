/*
 * Holds the provider, token and show values of a login-token reply. All three are given to the
 * constructor, and the fields stay public and mutable.
 */
package com.dradenor.api.entity;

/**
 * Result of SessionApi.getLoginToken.
 */
public class ThirdPartyLoginToken {
    public int provider;
    public String token;
    public int show;

    public ThirdPartyLoginToken(int provider, String token, int show) {
        this.provider = provider;
        this.token = token;
        this.show = show;
    }
}
