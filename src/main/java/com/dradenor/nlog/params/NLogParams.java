/*
 * Listener contract that also supplies log tags, request headers and a device identifier.
 */
package com.dradenor.nlog.params;

import com.baidu.homework.common.cache.NLog;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public interface NLogParams extends NLog.NLogListener {

    List<String> getTags();

    ConcurrentHashMap<String, String> getHeaders();

    String getDeviceId();
}
