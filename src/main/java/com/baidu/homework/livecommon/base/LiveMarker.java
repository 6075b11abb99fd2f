/*
 * Marker interface that declares no methods for implementers.
 */
package com.baidu.homework.livecommon.base;

public interface LiveMarker {
}
