/*
 * Gives the same ErrorCode instances session-oriented names, so == works across both names; the
 * private constructor blocks instances.
 */
package com.baidu.homework.common.net;

/**
 * The error codes the session calls tell apart.
 */
public final class NetErrorCode {
    public static final ErrorCode NOT_LOGIN = ErrorCode.USER_NOT_LOGIN;
    public static final ErrorCode SESSION_EXPIRED = ErrorCode.NEED_RELOGIN;
    public static final ErrorCode RETRYABLE_ERROR = ErrorCode.NETWORK_ERROR;

    private NetErrorCode() {
    }
}
