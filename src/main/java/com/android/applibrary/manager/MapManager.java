package com.android.applibrary.manager;

/**
 * 页面的地图管理（BaseActivity持有）
 */
public class MapManager {
}
