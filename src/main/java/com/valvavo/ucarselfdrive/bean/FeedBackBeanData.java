/*
 * Wraps a list of feedback entries. The list has no setter, so it can only be filled through the
 * public field.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedBackBeanData implements Serializable{
    public ArrayList<FeedBackBean> list;

    public ArrayList<FeedBackBean> getList() {
        return list;
    }
}
