/*
 * Serializable config entry holding a name, a domain and a list of string patterns, all defaulting
 * to empty rather than null.
 */
package com.baidu.homework.common.net.model.v1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppReqCtrl implements Serializable {

    public static class CfgItem implements Serializable {
        public String name = "";
        public List<String> patterns = new ArrayList<String>();
        public String domain = "";
    }

}
