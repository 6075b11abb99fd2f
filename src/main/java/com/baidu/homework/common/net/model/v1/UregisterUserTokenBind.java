/*
 * Describes a request binding a push token to the user, at the tokenbind path with method code 1.
 * The outer class carries no response fields. The Input holds the token, a channel number and a
 * grade id. getParams maps them by field name, and toString renders them after host and path.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.base.HostConfig;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.utils.UrlUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UregisterUserTokenBind implements Serializable {


    public static class Input extends InputBase {

        public String pushToken;
        public int pushChan;
        public int gradeId;

        @Override
        @SuppressWarnings("unchecked")

        public Map<String, Object> getParams() {
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("pushToken", pushToken);
            // The two int fields are boxed to Integer when put into the map.
            map.put("pushChan", pushChan);
            map.put("gradeId", gradeId);

            return map;
        }

        private Input(String pushToken, int pushChan, int gradeId) {
            __aClass = UregisterUserTokenBind.class;

            __url = "/uregister/user/tokenbind";

            __method = 1;

            this.pushToken = pushToken;
            this.pushChan = pushChan;
            this.gradeId = gradeId;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();

            sb.append(HostConfig.getHost()).append(__url).append('?');

            // Only the token is URL-encoded; the ints are appended as plain decimal digits. For
            // example, channel 2 and grade 5 give "&pushChan=2&gradeId=5".
            sb.append("&pushToken=").append(UrlUtils.encode(pushToken));
            sb.append("&pushChan=").append(pushChan);
            sb.append("&gradeId=").append(gradeId);

            return sb.toString();
        }

        public static Input buildInput(String pushToken, int pushChan, int gradeId) {
            return new Input(pushToken, pushChan, gradeId);
        }
    }

}
