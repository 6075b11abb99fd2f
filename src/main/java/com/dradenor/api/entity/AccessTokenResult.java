/*
 * Field holder for the access-token reply. Strings default to empty and ints to 0, and userInfo
 * has no default, so it starts null.
 */
package com.dradenor.api.entity;

/**
 * Result of SessionApi.setAccessToken.
 */
public class AccessTokenResult {
    public int code = 0;
    public String zybuss = "";
    public String phoneNumber = "";
    public int passwordExist = 0;
    public int skipBtn = 0;
    public AccessTokenUserInfo userInfo;

    public static class AccessTokenUserInfo {
        public String avatar = "";
        public String uname = "";
        public int sex = 0;
    }
}
