/*
 * Carries the zybuss string of a login reply, given at construction and public to change
 * afterward.
 */
package com.dradenor.api.entity;

/**
 * Result of SessionApi.login (and the empty success marker of reportUpdate and logout).
 */
public class SessionLoginResult {
    public String zybuss;

    public SessionLoginResult(String zybuss) {
        this.zybuss = zybuss;
    }
}
