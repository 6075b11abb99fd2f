/*
 * Interface for a callback that takes no arguments and returns nothing.
 */
package com.baidu.homework.livecommon.util;

public interface Callback {
    void onCallback();
}
