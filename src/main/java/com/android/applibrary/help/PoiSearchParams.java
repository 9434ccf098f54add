/*
 * Mutable holder for the keyword, city and paging values that PoiSearchHelp.search copies into a
 * query; nothing is checked here.
 */
package com.android.applibrary.help;

/**
 * 地点关键字搜索参数
 */
public class PoiSearchParams {
    private String keyword;
    private String city;
    /**
     * Unless set, a search asks for page number 0 with 20 results per page.
     */
    private int pageSize = 20;
    private int pageNum = 0;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
