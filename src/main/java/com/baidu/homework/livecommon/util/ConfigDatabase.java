/*
 * Opens a private SQLite database of configuration values keyed by group and name, as a singleton
 * built when the class loads. The constructor brings the schema to version 2. A new database gets
 * the config table. A version 1 database has a set of per-item names deleted from groups starting
 * with a slash, and is then vacuumed. Next it precompiles select, upsert, delete and group-delete
 * statements. Any SQLException is printed and swallowed, which can leave the database or
 * statements null.
 */
package com.baidu.homework.livecommon.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.baidu.homework.livecommon.LiveCommon;

import java.util.HashMap;

public class ConfigDatabase {
    /**
     * Created when the class loads, so the database is opened on first use of the class.
     */
    private static ConfigDatabase instance = new ConfigDatabase();

    /**
     * Maps group name to a map of name to value; created empty.
     */
    private HashMap<String, HashMap<String, String>> configCache;
    private SQLiteDatabase database;
    private SQLiteStatement selectStatement;
    private SQLiteStatement insertStatement;
    private SQLiteStatement deleteStatement;
    private SQLiteStatement deleteGroupStatement;

    private ConfigDatabase() {
        configCache = new HashMap<>();
        try {
            database = LiveCommon.getApplication().openOrCreateDatabase("live_map_config.db",
                Context.MODE_PRIVATE, null);

            // Version 0 means a fresh database. Version 1 runs its cleanup and then falls out of
            // the switch to setVersion(2).
            int version = database.getVersion();
            switch (version) {
                // A new table needs no cleanup, so version 0 goes straight to version 2.
                case 0:
                    String sql0 = "CREATE TABLE IF NOT EXISTS config (groupName VARCHAR, " +
                        "name VARCHAR, value VARCHAR, PRIMARY KEY(groupName, name) )";
                    database.execSQL(sql0);
                    break;
                case 1:
                    // All deletes run in one transaction so they commit together.
                    database.beginTransaction();
                    SQLiteStatement statement = database.compileStatement("DELETE FROM config WHERE " +
                        "name = ? AND groupName LIKE ?");
                    // Parameter 2 stays bound across executes and only the name in parameter 1
                    // changes. Each execute deletes that name from every group whose name starts
                    // with a slash.
                    statement.bindString(2, "/%");
                    statement.bindString(1, "Size");
                    statement.execute();
                    statement.bindString(1, "Title");
                    statement.execute();
                    statement.bindString(1, "Language");
                    statement.execute();
                    statement.bindString(1, "Encoding");
                    statement.execute();
                    statement.bindString(1, "AuthorSortKey");
                    statement.execute();
                    statement.bindString(1, "AuthorDisplayName");
                    statement.execute();
                    statement.bindString(1, "EntriesNumber");
                    statement.execute();
                    statement.bindString(1, "TagList");
                    statement.execute();
                    statement.bindString(1, "Sequence");
                    statement.execute();
                    statement.bindString(1, "Number in seq");
                    statement.execute();
                    // Also removes every name beginning with Entry from the same groups.
                    database.execSQL("DELETE FROM config WHERE name LIKE 'Entry%' AND groupName LIKE '/%'");
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    // VACUUM runs after the transaction ends, since SQLite rejects it inside one;
                    // it reclaims the space the deletes freed.
                    database.execSQL("VACUUM");
                    // no break here
            }
            // Reached for every version, including ones above 2, which are also set to 2.
            database.setVersion(2);

            selectStatement = database.compileStatement("SELECT value FROM config WHERE groupName = ? AND name = ?");
            // With the (groupName, name) primary key, writing an existing pair replaces its value
            // instead of failing.
            insertStatement = database.compileStatement("INSERT OR REPLACE INTO config (groupName, name, value) VALUES (?, ?, ?)");
            deleteStatement = database.compileStatement("DELETE FROM config WHERE groupName = ? AND name = ?");
            deleteGroupStatement = database.compileStatement("DELETE FROM config WHERE groupName = ?");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain holder for one row: group, name and value.
     */
    public static class ConfigEntry {
        public String groupName;
        public String name;
        public String value;
    }
}
