/*
 * Mutable bag of settings for one share action: what to show (icon, title, description), who and
 * where (operator, sharer id and URL), the target platform as a Umeng SHARE_MEDIA value, and the
 * share type, parameters and business type. Every field is private and reached only through its
 * getter and setter, with no validation; all start null except needTakeParams, which starts false.
 */
package com.android.applibrary.bean;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareConfig {

    private String id;//分享id

    private String icon;//分享图标

    private String title;//分享标题

    private String descStr;//分享描述

    private String operatorId;//平台标识

    private String sharerUrl;//分享请求的URL

    private String sharerId;//分享者id

    /**
     * Target platform from the Umeng social SDK enum; stays null until set.
     */
    private SHARE_MEDIA share_media;//分享平台

    private String shareType;//分享类型

    private String shareParams;//分享参数

    /**
     * Held apart from shareType; each has its own setter and neither is derived from the other.
     */
    private String type ;//不同的分享业务

    /**
     * Defaults to false, so a config read before setNeedTakeParams reports that no parameters need
     * fetching.
     */
    private boolean needTakeParams = false;//是否需要取参数

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescStr() {
        return descStr;
    }

    public void setDescStr(String descStr) {
        this.descStr = descStr;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getSharerUrl() {
        return sharerUrl;
    }

    public void setSharerUrl(String sharerUrl) {
        this.sharerUrl = sharerUrl;
    }

    public String getSharerId() {
        return sharerId;
    }

    public void setSharerId(String sharerId) {
        this.sharerId = sharerId;
    }

    public SHARE_MEDIA getShare_media() {
        return share_media;
    }

    public void setShare_media(SHARE_MEDIA share_media) {
        this.share_media = share_media;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareParams() {
        return shareParams;
    }

    public void setShareParams(String shareParams) {
        this.shareParams = shareParams;
    }

    public boolean isNeedTakeParams() {
        return needTakeParams;
    }

    public void setNeedTakeParams(boolean needTakeParams) {
        this.needTakeParams = needTakeParams;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
