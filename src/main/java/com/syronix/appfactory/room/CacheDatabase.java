/*
 * A lazily created, process-wide SQLiteOpenHelper with one CacheDao bound to it; getInstance keeps
 * only the application context, so the singleton holds no activity.
 */
package com.syronix.appfactory.room;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of preloaded web resources (one table, "cache"), on the framework's SQLite.
 */
public class CacheDatabase extends SQLiteOpenHelper {

    static final String TABLE_CACHE = "cache";
    private static final String DATABASE_NAME = "hybrid_cache.db";
    private static final int VERSION = 1;

    /**
     * volatile, so the double-checked creation in getInstance hands other threads a fully
     * constructed helper.
     */
    private static volatile CacheDatabase instance;

    private final CacheDao cacheDao = new CacheDao(this);

    private CacheDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    public static CacheDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheDatabase.class) {
                if (instance == null) {
                    instance = new CacheDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public CacheDao cacheDao() {
        return cacheDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, which lets CacheDao's replace-on-conflict insert overwrite the
        // row for a url already stored.
        db.execSQL("CREATE TABLE " + TABLE_CACHE + " (url TEXT PRIMARY KEY NOT NULL, prefix TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
