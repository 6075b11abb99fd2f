/*
 * Defines two app-specific ErrorCode constants, each pairing a numeric code with the user-facing
 * message it carries.
 */
package com.syronix.appfactory.base;

import com.baidu.homework.common.net.ErrorCode;

/**
 * The app's own API error codes, handled by AppNetworkHandler.onError.
 */
public class AppErrorCodes {
    public static final ErrorCode LOGIN_LIMIT = ErrorCode.valueOf(6, "登录次数过多，请稍后再试");
    public static final ErrorCode LOGIN_ERROR = ErrorCode.valueOf(7, "登录异常，请重新登录");
}
