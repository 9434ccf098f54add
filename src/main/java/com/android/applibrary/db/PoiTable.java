/*
 * Every name points at a DbContract constant, so both classes stay the same; only the update time
 * column has no alias here.
 */
package com.android.applibrary.db;

/**
 * 地点表的列名（同 DbContract）
 */
public final class PoiTable {
    public static final String TABLE_NAME = DbContract.ADDRESS_TABLE;
    public static final String COLUMN_POI_ID = DbContract.COLUMN_POI_ID;
    public static final String COLUMN_TYPE = DbContract.COLUMN_POI_TYPE;
    public static final String COLUMN_TITLE = DbContract.COLUMN_POI_TITLE;
    public static final String COLUMN_ADDRESS = DbContract.COLUMN_POI_ADDRESS;
    public static final String COLUMN_LAT = DbContract.COLUMN_POI_LAT;
    public static final String COLUMN_LON = DbContract.COLUMN_POI_LON;
    public static final String COLUMN_STATE = DbContract.COLUMN_STATE;

    private PoiTable() {
    }
}
