/*
 * Holds the server's reply for one module: its ids, type and status, the following module, its
 * component list, and its exam, question and answer details. The nested Input builds the request.
 * Its constructor sets the endpoint path, the reply class used to parse the response and a method
 * code; getParams sends moduleId, and toString gives the full request url. Every field starts at
 * zero, an empty string or an empty object, so a newly created instance has no null fields.
 */
package com.syronix.kid.common.model;

import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.utils.TextUtil;
import com.syronix.appfactory.base.ServerConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetModuleAndExamInfoForApp implements Serializable {
    public long moduleId = 0;
    public long moduleType = 0;
    public long moduleStatus = 0;
    public long nextMoudleId = 0;
    public long nextModuleType = 0;
    public List<ComponentListItem> componentList = new ArrayList<>();

    public static class ComponentListItem implements Serializable {
        public long componentType = 0;
        public String ComponentName = "";
        public ComponentContent componentContent = new ComponentContent();
        public String pos = "";
    }

    public ExamInfo examInfo = new ExamInfo();

    public static class ExamInfo implements Serializable {
        public long examId = 0;
        public long examType = 0;
        public TidList tidList = new TidList();

        /**
         * Declares no fields; it only gives the exam's tidList a type.
         */
        public static class TidList implements Serializable {
        }

        public String title = "";
    }

    public QuestionList questionList = new QuestionList();

    /**
     * Declares no fields; it only gives the reply's questionList a type.
     */
    public static class QuestionList implements Serializable {
    }

    public AnswerInfo answerInfo = new AnswerInfo();

    public static class AnswerInfo implements Serializable {
        public String answerId = "";
        public long studentUid = 0;
        public long score = 0;
        public List<String> answerList = new ArrayList<>();
    }

    public static class Input extends InputBase {
        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("moduleId", moduleId);
            return params;
        }

        public String moduleId;

        /**
         * Private, so buildInput is the only way to create a request.
         */
        private Input(String moduleId) {
            __url = "/mainstation/module/getModuleAndExamInfoForApp";
            __aClass = GetModuleAndExamInfoForApp.class;
            __method = 1;
            this.moduleId = moduleId;
        }

        @Override
        public String toString() {
            // moduleId is URL-encoded here, while getParams passes it as given.
            return ServerConfig.getBaseUrl()
                    + "/mainstation/module/getModuleAndExamInfoForApp"
                    + "?&moduleId=" + TextUtil.urlEncode(moduleId)
                    ;
        }

        public static Input buildInput(String moduleId) {
            return new Input(moduleId);
        }
    }
}
