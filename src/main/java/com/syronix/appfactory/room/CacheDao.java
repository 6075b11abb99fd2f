/*
 * Plain SQLite access to the cache table through the helper it is given. getAll reads every url
 * with its prefix, insert writes one row keyed by url, and delete removes rows by url in a single
 * transaction. Each call asks the helper for the database, which opens it on first use.
 */
package com.syronix.appfactory.room;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the rows of the preload cache table.
 */
public class CacheDao {

    private final CacheDatabase database;

    CacheDao(CacheDatabase database) {
        this.database = database;
    }

    public List<CacheEntity> getAll() {
        List<CacheEntity> list = new ArrayList<>();
        // Columns are requested in the order url, prefix, so indexes 0 and 1 below match the
        // CacheEntity constructor's arguments.
        Cursor cursor = database.getReadableDatabase().query(CacheDatabase.TABLE_CACHE,
                new String[]{"url", "prefix"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(new CacheEntity(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * A url already in the table is replaced.
     */
    public void insert(CacheEntity entity) {
        ContentValues values = new ContentValues();
        values.put("url", entity.getUrl());
        values.put("prefix", entity.getPrefix());
        database.getWritableDatabase().insertWithOnConflict(CacheDatabase.TABLE_CACHE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(List<CacheEntity> entities) {
        // A null list does nothing; an empty list opens and commits an empty transaction.
        if (entities == null) {
            return;
        }
        SQLiteDatabase db = database.getWritableDatabase();
        // If any delete throws, endTransaction runs without setTransactionSuccessful and all the
        // deletes are rolled back together.
        db.beginTransaction();
        try {
            for (CacheEntity entity : entities) {
                db.delete(CacheDatabase.TABLE_CACHE, "url = ?", new String[]{entity.getUrl()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
