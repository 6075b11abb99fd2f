/*
 * Describes the check-app-update call. Input carries the installed vcname and vcode, can only be
 * made through buildInput, and is sent as a POST to its path. The outer class is the model the
 * answer is parsed into.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.base.HostConfig;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.utils.UrlUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PlutoCheckAppUpdate implements Serializable {

    /**
     * Answer fields start as zero or empty, so a key missing from the answer leaves a usable
     * default instead of null.
     */
    public long taskId = 0;
    public String vcname = "";
    public int updateType = 0;
    public String md5 = "";
    public String apkUrl = "";
    public int forceUp = 0;
    public String tipContent = "";
    public String tipTitle = "";
    public String tipUrl = "";

    public static class Input extends InputBase {

        public String vcname;
        public int vcode;

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("vcname", vcname);
            map.put("vcode", vcode);
            return map;
        }

        private Input(String vcname, int vcode) {
            __aClass = PlutoCheckAppUpdate.class;
            __url = "/pluto/app/checkappupdate";
            __method = 1;
            this.vcname = vcname;
            this.vcode = vcode;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            // Renders host, then path, then query; the string goes through UrlUtils.encode and
            // vcode is appended as digits, so vcode 120 gives ...&vcode=120.
            sb.append(HostConfig.getHost()).append(__url).append('?');
            sb.append("&vcname=").append(UrlUtils.encode(vcname));
            sb.append("&vcode=").append(vcode);
            return sb.toString();
        }

        public static Input buildInput(String vcname, int vcode) {
            return new Input(vcname, vcode);
        }
    }
}
