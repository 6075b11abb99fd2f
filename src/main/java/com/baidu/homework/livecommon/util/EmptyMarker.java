package com.baidu.homework.livecommon.util;

/**
 * 标记接口
 */
public interface EmptyMarker {
}
