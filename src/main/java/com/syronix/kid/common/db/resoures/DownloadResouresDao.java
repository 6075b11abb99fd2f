/*
 * Writes a DownloadResouresModel as one row of the table named after that class, and reports each
 * insert's duration and outcome to the database performance logger. insert builds the column
 * values with buildValues, checks that the shared database is open, and returns whether a row was
 * added.
 */
package com.syronix.kid.common.db.resoures;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.baidu.android.db.core.DatabaseManager;

import java.util.Arrays;
import java.util.List;

public class DownloadResouresDao {
    public static final String TABLE_NAME = DownloadResouresModel.class.getSimpleName();


    /**
     * Insert ==DownloadResouresModel== (Single Record) to db without exception.
     */
    public static boolean insert(DownloadResouresModel model) {
        // Returns false without logging when building the values fails or the database is closed.
        // Any exception from insertOrThrow, such as a constraint failure, is printed and leaves
        // result at -1, so the attempt is logged and reported as failed.
        long startTime = SystemClock.elapsedRealtime();
        long result = -1;

        SQLiteDatabase db = DatabaseManager.getDatabase();
        ContentValues values;
        try {
            values = buildValues(model, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (!db.isOpen()) {
            return false;
        }

        try {
            result = db.insertOrThrow(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DatabaseManager.getPerformanceLogger().logInsertSingle(TABLE_NAME, SystemClock.elapsedRealtime() - startTime, result > 0 ? true : false);
        // insertOrThrow returns the new row id, so only a positive id counts as success.
        return result > 0;
    }

    /**
     * With null fields all six columns are put. Otherwise only the named ones are put, matched
     * exactly, so {"url","cacheType"} yields two entries and unknown names are ignored.
     */
    private static ContentValues buildValues(
            DownloadResouresModel model,
            String[] fields) {
        ContentValues values = new ContentValues();
        List<String> stringArrayList = null;
        if (fields != null) {
            stringArrayList = Arrays.asList(fields);
        }
        if (stringArrayList == null || stringArrayList.contains("url"))
            values.put("url", model.url);
        if (stringArrayList == null || stringArrayList.contains("blockId"))
            values.put("blockId", model.blockId);
        if (stringArrayList == null || stringArrayList.contains("moduleId"))
            values.put("moduleId", model.moduleId);
        if (stringArrayList == null || stringArrayList.contains("componentId"))
            values.put("componentId", model.componentId);
        if (stringArrayList == null || stringArrayList.contains("iosUrl"))
            values.put("iosUrl", model.iosUrl);
        if (stringArrayList == null || stringArrayList.contains("cacheType"))
            values.put("cacheType", model.cacheType);
        return values;
    }
}
