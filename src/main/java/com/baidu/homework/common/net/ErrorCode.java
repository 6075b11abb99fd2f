/*
 * Interns API error numbers: valueOf looks a number up in CODES and creates an entry only the
 * first time, so each number maps to one object and its first text. The named constants are
 * registered during class loading, which needs CODES declared above them.
 */
package com.baidu.homework.common.net;

import java.util.HashMap;
import java.util.Map;

/**
 * An error number of the API ("errNo" of an answer) with its text. One instance per number, so
 * callers compare codes with ==.
 */
public class ErrorCode {

    private static final Map<Integer, ErrorCode> CODES = new HashMap<Integer, ErrorCode>();

    public static final ErrorCode SUCCESS = valueOf(0, "成功");
    public static final ErrorCode NETWORK_ERROR = valueOf(-1, "网络连接失败，请稍后重试");
    public static final ErrorCode PARSE_ERROR = valueOf(-2, "数据解析失败");
    public static final ErrorCode USER_NOT_LOGIN = valueOf(3, "用户未登录");
    public static final ErrorCode NEED_RELOGIN = valueOf(4, "你的账号已在别处登录");
    public static final ErrorCode ANTISPAM_ERROR = valueOf(5, "请求校验失败");

    private final int errorNo;
    private final String errorInfo;

    private ErrorCode(int errorNo, String errorInfo) {
        this.errorNo = errorNo;
        this.errorInfo = errorInfo;
    }

    /**
     * Returns the code registered for the number, registering a new one on first use.
     */
    public static synchronized ErrorCode valueOf(int errorNo, String errorInfo) {
        // First text wins: valueOf(3, "other") returns USER_NOT_LOGIN with its own text, so a
        // server errstr only shows for numbers not seen before.
        ErrorCode code = CODES.get(errorNo);
        if (code == null) {
            code = new ErrorCode(errorNo, errorInfo == null ? "" : errorInfo);
            CODES.put(errorNo, code);
        }
        return code;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        return errorNo + ":" + errorInfo;
    }
}
