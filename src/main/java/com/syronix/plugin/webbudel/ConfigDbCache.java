/*
 * Keeps string settings, keyed by a group name and a setting name, in a private SQLite table with
 * an in-memory map of maps in front of it. The constructor opens the database, brings an old
 * schema to version 2 and compiles reusable statements. getString answers from the map first and
 * otherwise queries the table, caching what it finds; putString writes the map and then the table.
 * Both are synchronized on the one shared instance, so the shared bound statements are never
 * rebound mid-call. If opening or migrating throws, the statement fields stay null and only the
 * map is used.
 */
package com.syronix.plugin.webbudel;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syronix.bridge.AppConfig;

import java.util.HashMap;

public class ConfigDbCache {

    private SQLiteDatabase database;
    /**
     * Maps groupName to (name to value) and holds only values read or written by this process, so
     * it fills lazily and is never bulk-loaded from the table.
     */
    private HashMap<String, HashMap<String, String>> cache = new HashMap<String, HashMap<String, String>>();
    private SQLiteStatement queryStatement;
    private SQLiteStatement replaceStatement;
    private SQLiteStatement deleteStatement;
    private SQLiteStatement deleteGroupStatement;

    private ConfigDbCache() {
        try {
            database = AppConfig.getContext().openOrCreateDatabase("live_map_config.db", Context.MODE_PRIVATE, null);
            int version = database.getVersion();
            switch (version) {
                case 0:
                    // A fresh database (version 0) only needs the table; the composite key on
                    // (groupName, name) lets INSERT OR REPLACE keep exactly one value per pair.
                    database.execSQL("CREATE TABLE IF NOT EXISTS config (groupName VARCHAR, name VARCHAR, value VARCHAR, PRIMARY KEY(groupName, name) )");
                    break;
                case 1:
                    database.beginTransaction();
                    // Parameter 2 is bound once to "/%", meaning groups whose names start with a
                    // slash, and parameter 1 is rebound for each name; a compiled statement keeps
                    // its earlier bindings between executes.
                    SQLiteStatement clearOldDebugValueStatement = database.compileStatement("DELETE FROM config WHERE name = ? AND groupName LIKE ?");
                    clearOldDebugValueStatement.bindString(2, "/%");
                    clearOldDebugValueStatement.bindString(1, "Size");
                    clearOldDebugValueStatement.execute();
                    clearOldDebugValueStatement.bindString(1, "Title");
                    clearOldDebugValueStatement.execute();
                    clearOldDebugValueStatement.bindString(1, "Language");
                    clearOldDebugValueStatement.execute();
                    clearOldDebugValueStatement.bindString(1, "Encoding");
                    clearOldDebugValueStatement.execute();
                    clearOldDebugValueStatement.bindString(1, "AuthorSortKey");
                    clearOldDebugValueStatement.execute();
                    clearOldDebugValueStatement.bindString(1, "AuthorDisplayName");
                    clearOldDebugValueStatement.execute();
                    clearOldDebugValueStatement.bindString(1, "EntriesNumber");
                    clearOldDebugValueStatement.execute();
                    clearOldDebugValueStatement.bindString(1, "TagList");
                    clearOldDebugValueStatement.execute();
                    clearOldDebugValueStatement.bindString(1, "Sequence");
                    clearOldDebugValueStatement.execute();
                    clearOldDebugValueStatement.bindString(1, "Number in seq");
                    clearOldDebugValueStatement.execute();
                    database.execSQL("DELETE FROM config WHERE name LIKE 'Entry%' AND groupName LIKE '/%'");
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    // shrink database size
                    database.execSQL("VACUUM");
            }
            database.setVersion(2);
            // The statements are kept for the instance's lifetime and rebound on every call
            // instead of being recompiled.
            queryStatement = database.compileStatement("SELECT value FROM config WHERE groupName = ? AND name = ?");
            replaceStatement = database.compileStatement("INSERT OR REPLACE INTO config (groupName, name, value) VALUES (?, ?, ?)");
            deleteStatement = database.compileStatement("DELETE FROM config WHERE groupName = ? AND name = ?");
            deleteGroupStatement = database.compileStatement("DELETE FROM config WHERE groupName = ?");
        } catch (SQLException e) {
            e.printStackTrace();
            // a failed migration is rolled back and runs again at the next open
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Returns the instance the static initializer below creates when the class loads.
     */
    public static ConfigDbCache getInstance() {
        if (instance == null) {
            instance = new ConfigDbCache();
        }
        return instance;
    }

    /**
     * A null result (no row, a query error or a database that did not open) and an empty string
     * both fall back to defaultValue.
     */
    public synchronized String getStringOrDefault(String groupName, String key, String defaultValue) {
        String val = getString(groupName, key);
        if (TextUtils.isEmpty(val)) {
            val = defaultValue;
        }
        return val;
    }

    /**
     * Returns "" for an empty group or key, the cached value on a hit, and otherwise the stored
     * value or null.
     */
    public synchronized String getString(String groupName, String key) {
        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(key)) {
            return "";
        }
        // Cache hits skip SQLite entirely, so a value written by putString is seen here even if
        // its database write failed.
        if (cache.containsKey(groupName)) {
            HashMap<String, String> gcache = cache.get(groupName);
            if (gcache.containsKey(key)) {
                return gcache.get(key);
            }
        }
        // The database did not open, so a cache miss cannot be answered.
        if (queryStatement == null) {
            return null;
        }
        // Binding and querying happen under the instance lock, so two threads cannot interleave
        // their bindings on this shared statement.
        queryStatement.bindString(1, groupName);
        queryStatement.bindString(2, key);
        try {
            String value = queryStatement.simpleQueryForString();
            if (cache.containsKey(groupName)) {
                cache.get(groupName).put(key, value);
            } else {
                HashMap<String, String> gcache = new HashMap<String, String>();
                gcache.put(key, value);
                cache.put(groupName, gcache);
            }
            return value;
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * Ignores the call if the group or key is empty or the value is null, so null is never stored
     * in the map.
     */
    public synchronized void putString(String groupName, String key, String value) {
        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(key) || value == null) {
            return;
        }
        // The map is updated before the database, so the new value is visible to getString even
        // when the write below is skipped or fails.
        if (cache.containsKey(groupName)) {
            cache.get(groupName).put(key, value);
        } else {
            HashMap<String, String> gcache = new HashMap<String, String>();
            gcache.put(key, value);
            cache.put(groupName, gcache);
        }
        if (replaceStatement == null) {
            return;
        }
        replaceStatement.bindString(1, groupName);
        replaceStatement.bindString(2, key);
        replaceStatement.bindString(3, value);
        try {
            replaceStatement.execute();
        } catch (SQLException e) {
        }
    }

    /**
     * Created during class initialization, before getInstance can run.
     */
    private static ConfigDbCache instance = new ConfigDbCache();
}
