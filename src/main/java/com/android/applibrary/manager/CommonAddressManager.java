/*
 * Builds the common-address list from the saved-place table: home rows first, then company rows,
 * then history rows, each group newest first.
 */
package com.android.applibrary.manager;

import android.content.Context;

import com.android.applibrary.bean.PoiInfo;
import com.android.applibrary.init.LibraryInitializer;

import java.util.ArrayList;

/**
 * 常用地址：家、公司在前，其后为最近选择的地点
 */
public class CommonAddressManager {
    /**
     * These numbers are stored in the type column and matched by queryPois, so changing one
     * orphans rows saved under the old number.
     */
    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_HOME = 3;
    public static final int TYPE_COMPANY = 4;
    private static CommonAddressManager instance;
    private final Context context;

    private CommonAddressManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CommonAddressManager getInstance(Context context) {
        if (instance == null) {
            instance = new CommonAddressManager(context);
        }
        return instance;
    }

    public ArrayList<PoiInfo> getCommonAddresses() {
        // Three separate queries keep the groups in this fixed order; a single query over all
        // types would sort purely by time and mix the groups.
        LibraryInitializer db = LibraryInitializer.getInstance(context);
        ArrayList<PoiInfo> list = new ArrayList<PoiInfo>();
        list.addAll(db.queryPois(TYPE_HOME));
        list.addAll(db.queryPois(TYPE_COMPANY));
        list.addAll(db.queryPois(TYPE_HISTORY));
        return list;
    }
}
