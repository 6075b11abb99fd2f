package com.baidu.homework.livecommon.base;

/**
 * Supplies a timestamp and a status code. Units and meanings are not fixed here.
 */
public interface LiveTimer {

    long getTimestamp();

    int getStatus();
}
