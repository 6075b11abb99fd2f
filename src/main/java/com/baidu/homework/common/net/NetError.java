/*
 * Exception wrapping an ErrorCode; its message is the code's text and the cause is the underlying
 * failure, or null when there was none.
 */
package com.baidu.homework.common.net;

/**
 * The error a request ends with: the API error code, or NETWORK_ERROR / PARSE_ERROR.
 */
public class NetError extends Exception {

    private final ErrorCode errorCode;

    public NetError(ErrorCode errorCode, Throwable cause) {
        super(errorCode.getErrorInfo(), cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
