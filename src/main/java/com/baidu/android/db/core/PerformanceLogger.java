/*
 * Sends the timing and outcome of database operations to NLog as "DATABASE" events, and only when
 * NLog.shouldSampleOnePercent() returns true. Each method makes that check on its own call, so a
 * given call may produce nothing. The methods keep no state, so callers can use them in any order.
 * Each event carries a "type" naming the operation, the table as "tb" and the duration as "d", and
 * some events add "size", "suc" or "q".
 */
package com.baidu.android.db.core;

import com.baidu.homework.common.cache.NLog;

public class PerformanceLogger {
    /**
     * After the event name, the arguments alternate key and value, and numbers and booleans are
     * turned into strings with String.valueOf. For example, a call with table "user", duration 12
     * and cnt 3 sends d="12" and size="3".
     */
    public void logQuery(String table, long duration, String query, int cnt) {
        if (NLog.shouldSampleOnePercent()) {
            NLog.logEventValues("DATABASE", "type", "query", "tb", table, "d", String.valueOf(duration), "size", String.valueOf(cnt), "q", query);
        }
    }

    public void logReplaceSingle(String table, long duration, boolean success) {
        if (NLog.shouldSampleOnePercent()) {
            NLog.logEventValues("DATABASE", "type", "replaceSingle", "tb", table, "d", String.valueOf(duration), "suc", String.valueOf(success));
        }
    }

    public void logReplace(String table, long duration, int cnt, boolean success) {
        if (NLog.shouldSampleOnePercent()) {
            NLog.logEventValues("DATABASE", "type", "replace", "tb", table, "d", String.valueOf(duration), "size", String.valueOf(cnt), "suc", String.valueOf(success));
        }
    }

    public void logInsertSingle(String table, long duration, boolean success) {
        if (NLog.shouldSampleOnePercent()) {
            NLog.logEventValues("DATABASE", "type", "insertSingle", "tb", table, "d", String.valueOf(duration), "suc", String.valueOf(success));
        }
    }

    public void logInsertAndGetSingle(String table, long duration, boolean success) {
        if (NLog.shouldSampleOnePercent()) {
            NLog.logEventValues("DATABASE", "type", "insertAndGetSingle", "tb", table, "d", String.valueOf(duration), "suc", String.valueOf(success));
        }
    }

    public void logInsert(String table, long duration, int cnt, boolean success) {
        if (NLog.shouldSampleOnePercent()) {
            NLog.logEventValues("DATABASE", "type", "insert", "tb", table, "d", String.valueOf(duration), "size", String.valueOf(cnt), "suc", String.valueOf(success));
        }
    }

    /**
     * Here the row count goes under the same "size" key that logQuery uses for cnt, and the query
     * text goes under "q". No success flag is recorded.
     */
    public void logDelete(String table, long duration, String query, int rownum) {
        if (NLog.shouldSampleOnePercent()) {
            NLog.logEventValues("DATABASE", "type", "delete", "tb", table, "d", String.valueOf(duration), "size", String.valueOf(rownum), "q", query);
        }
    }

    public void logDeleteSingle(String table, long duration, boolean success) {
        if (NLog.shouldSampleOnePercent()) {
            NLog.logEventValues("DATABASE", "type", "deleteSingle", "tb", table, "d", String.valueOf(duration), "suc", String.valueOf(success));
        }
    }

    /**
     * Only the type, table and duration are recorded. The event has no size, success flag or
     * query.
     */
    public void logDeleteAll(String table, long duration) {
        if (NLog.shouldSampleOnePercent()) {
            NLog.logEventValues("DATABASE", "type", "deleteAll", "tb", table, "d", String.valueOf(duration));
        }
    }

    public void logUpdateSingle(String table, long duration, boolean success) {
        if (NLog.shouldSampleOnePercent()) {
            NLog.logEventValues("DATABASE", "type", "updateSingle", "tb", table, "d", String.valueOf(duration), "suc", String.valueOf(success));
        }
    }

    /**
     * The rownum value is reported as "size", the same key that the insert and replace events use
     * for their counts.
     */
    public void logUpdate(String table, long duration, int rownum, boolean success) {
        if (NLog.shouldSampleOnePercent()) {
            NLog.logEventValues("DATABASE", "type", "update", "tb", table, "d", String.valueOf(duration), "size", String.valueOf(rownum), "suc", String.valueOf(success));
        }
    }
}
