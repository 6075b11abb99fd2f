package com.syronix.common.web;

/**
 * A load error of a web view.
 */
public class WebResourceError {

    private final int errorCode;
    private final CharSequence description;

    public WebResourceError(int errorCode, CharSequence description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public CharSequence getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "WebResourceError{errorCode=" + errorCode + ", description=" + description + "}";
    }
}
