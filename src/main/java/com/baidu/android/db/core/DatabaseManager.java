/*
 * Keeps one static SQLiteOpenHelper for database.db, built by init with the TableSchema classes to
 * create; getDatabase opens it, and the helper's onOpen then creates any missing tables. init must
 * run before getDatabase, since helper is null until then.
 */
package com.baidu.android.db.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the app's table database. init names the TableSchema classes; their tables are created
 * when the database opens.
 */
public class DatabaseManager {

    private static final String DATABASE_NAME = "database.db";
    private static final int DATABASE_VERSION = 1;

    private static SQLiteOpenHelper helper;
    private static final PerformanceLogger performanceLogger = new PerformanceLogger();

    @SafeVarargs
    public static synchronized void init(Context context, final Class<? extends TableSchema>... tables) {
        // The application context is kept because the helper is static and would otherwise hold on
        // to whatever context was passed in.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                super.onOpen(db);
                // Tables are created in onOpen, not onCreate, so every open, not only the first,
                // creates tables for newly registered classes.
                for (Class<? extends TableSchema> table : tables) {
                    DatabaseCreator.createTable(db, table);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public static PerformanceLogger getPerformanceLogger() {
        return performanceLogger;
    }
}
