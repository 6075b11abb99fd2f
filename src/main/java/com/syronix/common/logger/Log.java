/*
 * Behaves exactly as Logger; only the constructor is passed through.
 */
package com.syronix.common.logger;

/**
 * The same tagged logger under the name the fragment bases use.
 */
public class Log extends Logger {
    public Log(String tag, boolean enabled) {
        super(tag, enabled);
    }
}
