/*
 * Member level record. ORMLite persists id, level, level name, type, exp, max exp and diff exp in
 * the vipInfo table. Expire time, min exp, surpass percent and the privilege list have no
 * @DatabaseField, so they are dropped when the object is saved and read back. The object and its
 * nested privilege items are Serializable, so Java serialization keeps every field. getID exposes
 * the id column name for queries.
 */
package com.pridadex.dorvafen.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "vipInfo")
public class VipInfo implements Serializable {


    /**
     * Matches the field name, which ORMLite uses as the column name by default. Query builders can
     * refer to the column through this constant.
     */
    public static final String ID = "id";
    /**
     * Not declared as an id column, so ORMLite treats it as an ordinary column with a default of
     * 0.
     */
    @DatabaseField
    private int id = 0;
    @DatabaseField
    private int level;
    @DatabaseField
    private String levelName;

    @DatabaseField
    private int type;
    @DatabaseField
    private int exp;
    @DatabaseField
    private int maxExp;
    /**
     * Stored on its own; nothing here derives it from exp and maxExp, so whoever fills the object
     * must keep the three consistent.
     */
    @DatabaseField
    private int diffExp;
    /**
     * This field and the two below are not annotated, so they are never written to or read from
     * the table.
     */
    private String expireTime;
    private int minExp;
    private String surpassPercent;
    public  int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Not persisted and null unless set. The setter keeps the caller's list itself rather than a
     * copy.
     */
    private ArrayList<VipInfoItem> vipInfoPrivilegeVoList;

    public int getDiffExp() {
        return diffExp;
    }

    public int getExp() {
        return exp;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    public int getMaxExp() {
        return maxExp;
    }

    public int getMinExp() {
        return minExp;
    }

    public String getSurpassPercent() {
        return surpassPercent;
    }

    public int getType() {
        return type;
    }

    public ArrayList<VipInfoItem> getVipInfoPrivilegeVoList() {
        return vipInfoPrivilegeVoList;
    }

    public void setDiffExp(int diffExp) {
        this.diffExp = diffExp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setMaxExp(int maxExp) {
        this.maxExp = maxExp;
    }

    public void setMinExp(int minExp) {
        this.minExp = minExp;
    }

    public void setSurpassPercent(String surpassPercent) {
        this.surpassPercent = surpassPercent;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVipInfoPrivilegeVoList(ArrayList<VipInfoItem> vipInfoPrivilegeVoList) {
        this.vipInfoPrivilegeVoList = vipInfoPrivilegeVoList;
    }

    @Override
    public String
    toString() {
        return "VipInfo{" +
                "id=" + id +
                ", level=" + level +
                ", levelName='" + levelName + '\'' +
                ", type=" + type +
                ", exp=" + exp +
                ", maxExp=" + maxExp +
                ", diffExp=" + diffExp +
                ", expireTime='" + expireTime + '\'' +
                ", minExp=" + minExp +
                ", surpassPercent='" + surpassPercent + '\'' +
                ", vipInfoPrivilegeVoList=" + vipInfoPrivilegeVoList +
                '}';
    }
    /**
     * Static accessor that returns the same constant as ID.
     */
    public static String getID(){
        return ID;
    }

    /**
     * Static so it can be built without a VipInfo instance. Serializable so that a VipInfo holding
     * a list of these can itself be serialized.
     */
    public static class VipInfoItem implements Serializable{
        private String desc;
        private String detail;
        private String name;

        public String getDesc() {
            return desc;
        }

        public String getDetail() {
            return detail;
        }

        public String getName() {
            return name;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "VipInfoItem{" +
                    "desc='" + desc + '\'' +
                    ", detail='" + detail + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

}
