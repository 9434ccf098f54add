/*
 * Names the local database file, its version, its one address table and that table's columns in
 * one place.
 */
package com.android.applibrary.db;

/**
 * 本地数据库：保存的地点（搜索历史、家、公司）
 */
public final class DbContract {
    public static final String DATABASE_NAME = "applibrary.db";
    /**
     * The schema version that goes with these names.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String ADDRESS_TABLE = "poi_address";
    public static final String COLUMN_POI_ID = "poi_id";
    /** 1 搜索选择的地点，3 家，4 公司 */
    public static final String COLUMN_POI_TYPE = "poi_type";
    public static final String COLUMN_POI_TITLE = "poi_title";
    public static final String COLUMN_POI_ADDRESS = "poi_address";
    public static final String COLUMN_POI_LAT = "poi_lat";
    public static final String COLUMN_POI_LON = "poi_lon";
    public static final String COLUMN_STATE = "state";
    /**
     * Present here only; PoiTable has no alias for it.
     */
    public static final String COLUMN_UPDATE_TIME = "update_time";

    private DbContract() {
    }
}
