/*
 * Plain public-field holder for a name and three Pro-prefixed fields.
 */
package com.android.applibrary.bean;

public class City {
    public String name;//省份名称
    public int ProID;
    public String ProRemark;
    public int ProSort;
}
