/*
 * Read-only member summary: a nested User, an int memberAccount, the totals totalKiloms,
 * totalReduce and totalTimes, plus vipInfoVo and score, all as strings.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class MemberInfo implements Serializable {
    /**
     * User is declared elsewhere and must be Serializable for Java serialization of this bean to
     * succeed while it is set.
     */
    private User memberInfo;
    private int memberAccount;
    private String totalKiloms;
    private String totalReduce;
    private String totalTimes;
    private String vipInfoVo;
    private String score;

    public User getMemberInfo() {
        return memberInfo;
    }

    public int getMemberAccount() {
        return memberAccount;
    }

    public String getTotalKiloms() {
        return totalKiloms;
    }

    public String getTotalReduce() {
        return totalReduce;
    }

    public String getTotalTimes() {
        return totalTimes;
    }

    public String getVipInfoVo() {
        return vipInfoVo;
    }

    public String getScore() {
        return score;
    }
}
