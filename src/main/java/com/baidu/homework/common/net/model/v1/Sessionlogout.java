/*
 * Holds a request for the logout path using method code 1. The outer class has no response fields.
 * The Input sends no parameters: getParams returns an empty map and toString gives host and path
 * ending in '?'.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.base.HostConfig;
import com.baidu.homework.common.net.model.v1.common.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Sessionlogout implements Serializable {


    public static class Input extends InputBase {

        @Override
        @SuppressWarnings("unchecked")

        public Map<String, Object> getParams() {
            Map<String, Object> map = new HashMap<String, Object>();
            return map;
        }

        /**
         * Private, so an Input is made only through buildInput.
         */
        private Input() {
            __aClass = Sessionlogout.class;

            __url = "/session/submit/logout";

            __method = 1;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();

            sb.append(HostConfig.getHost()).append(__url).append('?');

            return sb.toString();
        }

        public static Input buildInput() {
            return new Input();
        }
    }

}
