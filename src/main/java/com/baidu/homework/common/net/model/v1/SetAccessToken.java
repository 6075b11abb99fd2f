/*
 * Describes the set-access-token call and its answer. Input holds account, code, uss, sign,
 * timeStamp and deviceId, can only be made through buildInput, and goes out as a POST; getParams
 * passes the six values on and toString renders them as a query. The answer carries code, zybuss,
 * the phone number, two int flags and a nested UserInfo.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.base.HostConfig;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.utils.UrlUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SetAccessToken implements Serializable {

    public int code = 0;
    public String zybuss = "";
    public String phoneNumber = "";
    public int passwordExist = 0;
    public int skipBtn = 0;
    /**
     * Starts as an empty UserInfo, so reading avatar or uname does not hit null when the answer
     * leaves userInfo out.
     */
    public UserInfo userInfo = new UserInfo();
    public static class UserInfo implements Serializable {
        public String avatar = "";
        public String uname = "";
        public int sex = 0;
    }

    public static class Input extends InputBase {

        public String account;
        /**
         * The input's code is a String while the answer's code is an int; the two fields share
         * only the name.
         */
        public String code;
        public String uss;
        public String sign;
        public long timeStamp;
        public String deviceId;

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("account", account);
            map.put("code", code);
            map.put("uss", uss);
            map.put("sign", sign);
            // timeStamp is a long and goes into the map boxed as a Long.
            map.put("timeStamp", timeStamp);
            map.put("deviceId", deviceId);
            return map;
        }

        private Input(String account, String code, String uss, String sign, long timeStamp, String deviceId) {
            __aClass = SetAccessToken.class;
            __url = "/session/submit/setaccesstoken";
            __method = 1;
            this.account = account;
            this.code = code;
            this.uss = uss;
            this.sign = sign;
            this.timeStamp = timeStamp;
            this.deviceId = deviceId;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(HostConfig.getHost()).append(__url).append('?');
            sb.append("&account=").append(UrlUtils.encode(account));
            sb.append("&code=").append(UrlUtils.encode(code));
            sb.append("&uss=").append(UrlUtils.encode(uss));
            sb.append("&sign=").append(UrlUtils.encode(sign));
            // Numbers are appended as digits, and every string goes through UrlUtils.encode.
            sb.append("&timeStamp=").append(timeStamp);
            sb.append("&deviceId=").append(UrlUtils.encode(deviceId));
            return sb.toString();
        }

        public static Input buildInput(String account, String code, String uss, String sign, long timeStamp, String deviceId) {
            return new Input(account, code, uss, sign, timeStamp, deviceId);
        }
    }
}
