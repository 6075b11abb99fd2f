/*
 * Describes the call that asks for a login token. Input carries phone, type and clientid, can only
 * be made through buildInput, and is sent as a POST. The answer fills provider, token and show,
 * which stay zero or empty when absent.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.base.HostConfig;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.utils.UrlUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SessionTokenLoginGetToken implements Serializable {

    public int provider = 0;
    public String token = "";
    public int show = 0;

    public static class Input extends InputBase {

        public String phone;
        public int type;
        public String clientid;

        @Override
        public Map<String, Object> getParams() {
            // HashMap keeps no order, so code that reads these params cannot rely on the order
            // they were put in.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("phone", phone);
            map.put("type", type);
            map.put("clientid", clientid);
            return map;
        }

        private Input(String phone, int type, String clientid) {
            __aClass = SessionTokenLoginGetToken.class;
            __url = "/session/submit/tokenlogingettoken";
            __method = 1;
            this.phone = phone;
            this.type = type;
            this.clientid = clientid;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(HostConfig.getHost()).append(__url).append('?');
            // Strings pass through UrlUtils.encode; type is appended as digits, so type 1 gives
            // &type=1.
            sb.append("&phone=").append(UrlUtils.encode(phone));
            sb.append("&type=").append(type);
            sb.append("&clientid=").append(UrlUtils.encode(clientid));
            return sb.toString();
        }

        public static Input buildInput(String phone, int type, String clientid) {
            return new Input(phone, type, clientid);
        }
    }
}
