/*
 * Session-check reply with two int fields, both 0 until set.
 */
package com.dradenor.api.entity;

/**
 * Result of SessionApi.checkSessionToken.
 */
public class SessionCheckResult {
    public int time = 0;
    public int veri = 0;
}
