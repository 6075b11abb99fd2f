package com.baidu.homework.livecommon.logreport.logcat.model;

/**
 * One log record of the live log cache (LogCacheManager), stored as JSON through Gson.
 */
public class LogCatModel {
}
