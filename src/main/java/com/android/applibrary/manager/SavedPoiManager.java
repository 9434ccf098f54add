/*
 * Singleton that gives access to locally saved places. It holds only the application context and
 * forwards every getSavedPoiList call to LibraryInitializer's queryPois, so nothing is cached in
 * this class.
 */
package com.android.applibrary.manager;

import android.content.Context;

import com.android.applibrary.bean.PoiInfo;
import com.android.applibrary.init.LibraryInitializer;

import java.util.ArrayList;

/**
 * 本地保存的全部地点（搜索历史、家、公司）
 */
public class SavedPoiManager {
    private static SavedPoiManager instance;
    private final Context context;

    private SavedPoiManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The context from the first call is kept; contexts passed in later calls are ignored.
     */
    public static synchronized SavedPoiManager getInstance(Context context) {
        if (instance == null) {
            instance = new SavedPoiManager(context);
        }
        return instance;
    }

    public ArrayList<PoiInfo> getSavedPoiList() {
        return LibraryInitializer.getInstance(context).queryPois();
    }
}
