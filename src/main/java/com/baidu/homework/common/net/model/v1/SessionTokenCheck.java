/*
 * Pairs a response model with two int fields, time and veri, defaulting to 0, with an Input for
 * the token-check path, method code 1, carrying a phone number. getParams puts the phone under
 * "phone". toString builds host + path + "?&phone=" with the phone URL-encoded.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.base.HostConfig;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.utils.UrlUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SessionTokenCheck implements Serializable {

    public int time = 0;
    public int veri = 0;

    public static class Input extends InputBase {

        public String phone;

        @Override
        @SuppressWarnings("unchecked")

        public Map<String, Object> getParams() {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("phone", phone);

            return map;
        }

        /**
         * Private, so callers go through buildInput.
         */
        private Input(String phone) {
            __aClass = SessionTokenCheck.class;

            __url = "/session/submit/tokencheck";

            __method = 1;

            this.phone = phone;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();

            sb.append(HostConfig.getHost()).append(__url).append('?');

            // The leading '&' right after '?' leaves an empty first pair in the query.
            sb.append("&phone=").append(UrlUtils.encode(phone));

            return sb.toString();
        }

        public static Input buildInput(String phone) {
            return new Input(phone);
        }
    }

}
