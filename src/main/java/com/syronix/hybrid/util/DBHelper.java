/*
 * Keeps one SQLite row per package url, holding its hash, the name of its module and a 0/1
 * downloaded flag. All public methods are static and reach the database through db(), which
 * creates one helper on the app context the first time it is called. saveModules writes rows with
 * replace-on-conflict, so saving a url again overwrites its hash, module and flag. markFinished
 * sets one row's flag, getAllUnFinishedDownloadRes regroups the rows still at 0 into modules, and
 * getCacheUrl and removeAll read or clear the whole table.
 */
package com.syronix.hybrid.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syronix.bridge.AppConfig;
import com.syronix.router.RouterModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The hybrid module store: every resource package of the route table, with its module and
 * whether it is downloaded into the web cache.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TABLE = "hybrid_module";
    /**
     * Created on the first db() call and kept for the process; db() is synchronized, so only one
     * is ever made.
     */
    private static DBHelper instance;

    private DBHelper(Context context) {
        // Database file name and schema version 1.
        super(context, "hybrid_module.db", null, 1);
    }

    private static synchronized SQLiteDatabase db() {
        if (instance == null) {
            instance = new DBHelper(AppConfig.getContext());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, so each package has at most one row; finished holds 1 for
        // downloaded and 0 otherwise.
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, hash TEXT, module TEXT, finished INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Records every package of the model, as downloaded or not.
     */
    public static void saveCacheInfoToDb(RouterModel model, boolean finished) {
        // A null model or a null resource list records nothing.
        if (model != null && model.resources != null) {
            saveModules(model.resources, finished);
        }
    }

    /**
     * Records the modules' packages as still to download.
     */
    public static void insertCacheModules(List<RouterModel.Module> modules) {
        saveModules(modules, false);
    }

    private static void saveModules(List<RouterModel.Module> modules, boolean finished) {
        SQLiteDatabase db = db();
        for (RouterModel.Module module : modules) {
            // Null modules and modules with no package list add no rows.
            if (module == null || module.compressedList == null) {
                continue;
            }
            for (RouterModel.CompressedItem item : module.compressedList) {
                ContentValues values = new ContentValues();
                values.put("url", item.url);
                values.put("hash", item.hash);
                values.put("module", module.module);
                values.put("finished", finished ? 1 : 0);
                // CONFLICT_REPLACE means a url already stored is overwritten. For example, a url
                // marked 1 goes back to 0 when its module is saved again with finished false.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    public static void markFinished(String url) {
        ContentValues values = new ContentValues();
        values.put("finished", 1);
        // Only the row with exactly this url changes; an unknown url matches no row and nothing
        // happens.
        db().update(TABLE, values, "url = ?", new String[]{url});
    }

    /**
     * The modules with packages not yet downloaded, each with just those packages.
     */
    public static List<RouterModel.Module> getAllUnFinishedDownloadRes() {
        // LinkedHashMap keeps the modules in the order in which each one's first pending row comes
        // from the cursor.
        Map<String, RouterModel.Module> modules = new LinkedHashMap<>();
        try (Cursor cursor = db().query(TABLE, new String[]{"url", "hash", "module"}, "finished = ?",
                new String[]{"0"}, null, null, null)) {
            while (cursor.moveToNext()) {
                // Index 2 is module because of the column order given to the query.
                String name = cursor.getString(2);
                RouterModel.Module module = modules.get(name);
                if (module == null) {
                    module = new RouterModel.Module();
                    module.module = name;
                    module.compressedList = new ArrayList<>();
                    modules.put(name, module);
                }
                RouterModel.CompressedItem item = new RouterModel.CompressedItem();
                item.url = cursor.getString(0);
                item.hash = cursor.getString(1);
                module.compressedList.add(item);
            }
        }
        // The items are new objects with only url and hash set. For example, pending rows (a, m1),
        // (b, m2), (c, m1) give [m1: a, c] and [m2: b].
        return new ArrayList<>(modules.values());
    }

    /**
     * The urls of all recorded packages.
     */
    public static Set<String> getCacheUrl() {
        Set<String> urls = new HashSet<>();
        // No selection, so both finished and pending rows are included.
        try (Cursor cursor = db().query(TABLE, new String[]{"url"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                urls.add(cursor.getString(0));
            }
        }
        return urls;
    }

    public static void removeAll() {
        // Deletes every row but keeps the table.
        db().delete(TABLE, null, null);
    }
}
