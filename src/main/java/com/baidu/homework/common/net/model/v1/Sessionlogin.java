/*
 * Pairs a response model holding one string that defaults to empty with an Input for the login
 * path, method code 1. The Input carries a phone and a password. getParams maps both under their
 * field names. toString renders host, path and both values URL-encoded into one string.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.base.HostConfig;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.utils.UrlUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Sessionlogin implements Serializable {

    public String zybuss = "";

    public static class Input extends InputBase {

        public String phone;
        public String password;

        @Override
        @SuppressWarnings("unchecked")

        public Map<String, Object> getParams() {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("phone", phone);
            // Both values go into the map as given, even if null.
            map.put("password", password);

            return map;
        }

        private Input(String phone, String password) {
            __aClass = Sessionlogin.class;

            __url = "/session/submit/login";

            __method = 1;

            this.phone = phone;
            this.password = password;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();

            sb.append(HostConfig.getHost()).append(__url).append('?');

            // Both values are URL-encoded, and the query begins "?&" because of the leading '&'.
            sb.append("&phone=").append(UrlUtils.encode(phone));
            sb.append("&password=").append(UrlUtils.encode(password));

            return sb.toString();
        }

        public static Input buildInput(String phone, String password) {
            return new Input(phone, password);
        }
    }

}
