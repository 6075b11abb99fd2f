/*
 * Pairs a response model with its request. The outer fields default to 0 when absent. The nested
 * Input fixes the path, the response class and method code 1, and carries a phone number.
 * getParams supplies the parameter map, and toString renders host, path and the encoded phone as
 * one URL string.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.base.HostConfig;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.utils.UrlUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SessionCheckPhoneStatus implements Serializable {

    public long showEntry = 0;
    public int loginType = 0;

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
         * Private, so an Input is made only through buildInput.
         */
        private Input(String phone) {
            __aClass = SessionCheckPhoneStatus.class;

            __url = "/session/submit/checkphonestatus";

            __method = 1;

            this.phone = phone;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();

            sb.append(HostConfig.getHost()).append(__url).append('?');

            // The string starts its query with "?&", an empty first pair, giving host + path +
            // "?&phone=" + the encoded phone.
            sb.append("&phone=").append(UrlUtils.encode(phone));

            return sb.toString();
        }

        public static Input buildInput(String phone) {
            return new Input(phone);
        }
    }

}
