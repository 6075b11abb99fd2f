/*
 * startSession logs one START_SESSION event with the project id, source and session id, and
 * returns that id to the page.
 */
package com.syronix.appfactory.common.util;

import android.content.Context;

import com.baidu.homework.common.cache.NLog;

/**
 * Statistics sessions a page starts: each is logged as an NLog event and named by its start time.
 */
public class StatHelper {

    public static long startSession(Context context, int tipsId, String projectId, String bduss, String from) {
        // The id is the current time in milliseconds, so two sessions started in the same
        // millisecond get the same id.
        long sessionId = System.currentTimeMillis();
        NLog.logEventValues("START_SESSION", "projectId", projectId, "from", from, "sessionId", String.valueOf(sessionId));
        return sessionId;
    }
}
