package com.android.applibrary.bean;

public enum  PoiType {
    COUNTRY, // 国家
    PROVINCE, // 省份
    CITY, // 城市
    DISTRICT, // 区县
    CITYCODE, // 城市编码
    ADCODE, // 区域编码
    ROAD, // 街道(道路名)
    STREET, // 街道门牌号
    BUILDING, // 楼
    POIID,//poi id
    POINAME,//poi 名称
    ADDRESS ,//地址
    NOMAL ,//常规
}
