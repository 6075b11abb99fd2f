/*
 * Describes the token-login call. buildInput fills Input with zybuss, openid, provider and token;
 * getParams hands them on as a fresh map and toString renders them as host, path and query. The
 * call goes out as a POST, and its answer is parsed into the outer class, whose zybuss and
 * isNewUser default to empty and zero.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.base.HostConfig;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.utils.UrlUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SessionTokenLogin implements Serializable {

    public String zybuss = "";
    public int isNewUser = 0;

    public static class Input extends InputBase {

        public String zybuss;
        public String openid;
        public int provider;
        public String token;

        @Override
        public Map<String, Object> getParams() {
            // Builds a new HashMap on every call, so callers may change it freely; a null field is
            // put as a null value, which HashMap accepts.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("zybuss", zybuss);
            map.put("openid", openid);
            map.put("provider", provider);
            map.put("token", token);
            return map;
        }

        private Input(String zybuss, String openid, int provider, String token) {
            __aClass = SessionTokenLogin.class;
            __url = "/session/submit/tokenlogin";
            __method = 1;
            this.zybuss = zybuss;
            this.openid = openid;
            this.provider = provider;
            this.token = token;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(HostConfig.getHost()).append(__url).append('?');
            sb.append("&zybuss=").append(UrlUtils.encode(zybuss));
            sb.append("&openid=").append(UrlUtils.encode(openid));
            // provider is an int and is appended without encoding.
            sb.append("&provider=").append(provider);
            sb.append("&token=").append(UrlUtils.encode(token));
            return sb.toString();
        }

        public static Input buildInput(String zybuss, String openid, int provider, String token) {
            return new Input(zybuss, openid, provider, token);
        }
    }
}
