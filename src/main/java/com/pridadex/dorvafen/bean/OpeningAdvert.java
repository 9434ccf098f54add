/*
 * Opening advert record persisted by ORMLite in the OpeningAdvert table and also Serializable. It
 * holds an image URL, an end time and a target URL, each mapped as a plain column.
 */
package com.pridadex.dorvafen.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "OpeningAdvert")
public class OpeningAdvert implements Serializable {
    @DatabaseField
    private String imgUrl;
    /**
     * Stored as a String, so any comparison with the current time needs parsing by the caller.
     */
    @DatabaseField
    private String endTime;
    @DatabaseField
    private String gotoUrl;



    public String getEndTime() {
        return endTime;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String toString() {
        return "openingAdvert{" +
                "imgUrl='" + imgUrl + '\'' +
                ", endTime='" + endTime + '\'' +
                ", gotoUrl='" + gotoUrl + '\'' +
                '}';
    }
}
