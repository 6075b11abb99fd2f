/*
 * Token-login reply: zybuss defaults to empty and isNewUser to 0.
 */
package com.dradenor.api.entity;

/**
 * Result of SessionApi.loginWithToken.
 */
public class TokenLoginResult {
    public String zybuss = "";
    public int isNewUser = 0;
}
