/*
 * Empties the saved-place table through the shared database helper; the manager itself is a lazily
 * created process-wide instance holding the application context.
 */
package com.android.applibrary.manager;

import android.content.Context;

import com.android.applibrary.db.DbContract;
import com.android.applibrary.init.LibraryInitializer;

/**
 * 用户本地数据（保存的地点），退出登录时清除
 */
public class LocalDataManager {
    private static LocalDataManager instance;
    private final Context context;

    private LocalDataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocalDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalDataManager(context);
        }
        return instance;
    }

    public void clear() {
        // A null where clause deletes every row of every type, home and company included, and
        // leaves the empty table in place.
        LibraryInitializer.getInstance(context).getWritableDatabase().delete(DbContract.ADDRESS_TABLE, null, null);
    }
}
