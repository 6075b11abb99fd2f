/*
 * Describes the update-report call. Input holds a taskId and a type, can only be made through
 * buildInput, and is sent as a POST to its path; the outer class declares no answer fields.
 */
package com.baidu.homework.common.net.model.v1;

import com.baidu.homework.base.HostConfig;
import com.baidu.homework.common.net.model.v1.common.InputBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PlutoUpdateReport implements Serializable {


    public static class Input extends InputBase {

        public long taskId;
        public int type;

        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("taskId", taskId);
            map.put("type", type);
            return map;
        }

        private Input(long taskId, int type) {
            __aClass = PlutoUpdateReport.class;
            __url = "/pluto/app/updatereport";
            __method = 1;
            this.taskId = taskId;
            this.type = type;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            // Both values are numbers, so neither is encoded: taskId 7 and type 2 give host + path
            // + ?&taskId=7&type=2.
            sb.append(HostConfig.getHost()).append(__url).append('?');
            sb.append("&taskId=").append(taskId);
            sb.append("&type=").append(type);
            return sb.toString();
        }

        public static Input buildInput(long taskId, int type) {
            return new Input(taskId, type);
        }
    }
}
