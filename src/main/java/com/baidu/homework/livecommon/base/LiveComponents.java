/*
 * Bundles the info, timer and marker objects so they can be passed as one value, all set through
 * the constructor.
 */
package com.baidu.homework.livecommon.base;

public class LiveComponents {
    public LiveInfo info;
    public LiveTimer timer;
    public LiveMarker marker;

    public LiveComponents(LiveInfo info, LiveTimer timer, LiveMarker marker) {
        this.info = info;
        this.timer = timer;
        this.marker = marker;
    }
}
