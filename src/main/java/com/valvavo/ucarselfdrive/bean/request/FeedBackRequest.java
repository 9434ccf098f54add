/*
 * Request parameters for posting user feedback, carrying the feedback text in one string.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 *  意见反馈post参数
 */
public class FeedBackRequest  extends BaseRequestParams{
    public String idea ;

    public String getIdea() {
        return idea;
    }

    public void setIdea(String idea) {
        this.idea = idea;
    }
}
