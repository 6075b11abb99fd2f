/*
 * Pairs a picture response model with a parameterless Input for the picture path, method code 1.
 * The response fields default to an empty id and URL and to zero width and height. getParams
 * returns an empty map.
 */
package com.baidu.homework.common.net.model.v1.common;

import com.baidu.homework.base.HostConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Picture implements Serializable {

    public String pid = "";
    public int width = 0;
    public int height = 0;
    public String url = "";

    public static class Input extends InputBase {

        @Override
        @SuppressWarnings("unchecked")

        public Map<String, Object> getParams() {
            // A fresh empty map on each call; this request sends no fields.
            Map<String, Object> map = new HashMap<String, Object>();
            return map;
        }

        private Input() {
            __aClass = Picture.class;

            __url = "/napi/ajax/picture";

            __method = 1;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();

            // It has no query part after '?'.
            sb.append(HostConfig.getHost()).append(__url).append('?');

            return sb.toString();
        }

        public static Input buildInput() {
            return new Input();
        }
    }

}
