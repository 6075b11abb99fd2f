package com.baidu.homework.livecommon.base;

/**
 * Supplies the server time and the app type.
 */
public interface LiveTimer {

    long getTimestamp();

    int getAppType();
}
