/*
 * SQLite helper for the single table of saved places, shared as one process-wide instance built on
 * the application context. getInstance(context) creates it on first use, so a separate init call
 * is optional. insert stamps address rows with the current time and replaces rows that share a
 * key. queryPois reads rows back newest first, which is why a re-saved place moves to the top.
 */
package com.android.applibrary.init;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.applibrary.bean.PoiInfo;
import com.android.applibrary.db.DbContract;

import java.util.ArrayList;

/**
 * 库初始化：本地数据库（保存的地点）
 */
public class LibraryInitializer extends SQLiteOpenHelper {
    private static LibraryInitializer instance;

    private LibraryInitializer(Context context) {
        super(context, DbContract.DATABASE_NAME, null, DbContract.DATABASE_VERSION);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new LibraryInitializer(context.getApplicationContext());
        }
    }

    /**
     * Synchronized on the class together with init, so concurrent first calls still create only
     * one helper.
     */
    public static synchronized LibraryInitializer getInstance(Context context) {
        init(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key combines id and type, so one place can be stored once per type, for example as
        // home and as history. A second insert with the same id and type replaces the first.
        db.execSQL("CREATE TABLE " + DbContract.ADDRESS_TABLE + " ("
                + DbContract.COLUMN_POI_ID + " TEXT NOT NULL, "
                + DbContract.COLUMN_POI_TYPE + " INTEGER NOT NULL, "
                + DbContract.COLUMN_POI_TITLE + " TEXT, "
                + DbContract.COLUMN_POI_ADDRESS + " TEXT, "
                + DbContract.COLUMN_POI_LAT + " REAL, "
                + DbContract.COLUMN_POI_LON + " REAL, "
                + DbContract.COLUMN_STATE + " INTEGER DEFAULT 0, "
                + DbContract.COLUMN_UPDATE_TIME + " INTEGER, "
                + "PRIMARY KEY (" + DbContract.COLUMN_POI_ID + ", " + DbContract.COLUMN_POI_TYPE + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it, so every saved place is discarded
        // rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + DbContract.ADDRESS_TABLE);
        onCreate(db);
    }

    /**
     * 插入一行，主键相同时替换（并更新时间）
     */
    public long insert(String table, ContentValues values) {
        // Only address-table rows that have no time set by the caller get the current epoch
        // milliseconds, and the caller's ContentValues object is changed in place.
        if (DbContract.ADDRESS_TABLE.equals(table) && !values.containsKey(DbContract.COLUMN_UPDATE_TIME)) {
            values.put(DbContract.COLUMN_UPDATE_TIME, System.currentTimeMillis());
        }
        // CONFLICT_REPLACE deletes the existing row with the same key before inserting, so
        // re-saving a place refreshes its time. Returns the new row id, or -1 on error.
        return getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 保存的地点，最近的在前
     *
     * @param types 只取这些类型，为空时取全部
     */
    public ArrayList<PoiInfo> queryPois(int... types) {
        String selection = null;
        if (types != null && types.length > 0) {
            // Builds the filter inline: types 3 and 4 give "IN (3,4)" on the type column. Passing
            // no types leaves selection null, which matches every row.
            StringBuilder sb = new StringBuilder(DbContract.COLUMN_POI_TYPE).append(" IN (");
            for (int i = 0; i < types.length; i++) {
                sb.append(i > 0 ? "," : "").append(types[i]);
            }
            selection = sb.append(")").toString();
        }
        ArrayList<PoiInfo> list = new ArrayList<PoiInfo>();
        // Sorted by update time, newest first; rows with equal times come back in no defined
        // order.
        Cursor c = getReadableDatabase().query(DbContract.ADDRESS_TABLE, null, selection, null, null, null,
                DbContract.COLUMN_UPDATE_TIME + " DESC");
        try {
            while (c.moveToNext()) {
                list.add(new PoiInfo(c.getString(c.getColumnIndexOrThrow(DbContract.COLUMN_POI_ID)),
                        c.getInt(c.getColumnIndexOrThrow(DbContract.COLUMN_POI_TYPE)),
                        c.getString(c.getColumnIndexOrThrow(DbContract.COLUMN_POI_TITLE)),
                        c.getString(c.getColumnIndexOrThrow(DbContract.COLUMN_POI_ADDRESS)),
                        c.getDouble(c.getColumnIndexOrThrow(DbContract.COLUMN_POI_LAT)),
                        c.getDouble(c.getColumnIndexOrThrow(DbContract.COLUMN_POI_LON)),
                        c.getInt(c.getColumnIndexOrThrow(DbContract.COLUMN_STATE))));
            }
        } finally {
            // The cursor is closed even if a column lookup throws.
            c.close();
        }
        return list;
    }
}
