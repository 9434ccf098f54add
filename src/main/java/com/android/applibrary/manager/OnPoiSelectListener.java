/*
 * Single-method callback that receives the chosen PoiInfo together with the caller's int
 * chooseType.
 */
package com.android.applibrary.manager;

import com.android.applibrary.bean.PoiInfo;

/**
 * 地点选择回调
 */
public interface OnPoiSelectListener {
    void onPoiSelected(PoiInfo poiInfo, int chooseType);
}
