/*
 * Wraps the reason entries in field p1. The setter uses that name, the getter is getList, and it
 * returns null until set.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;
import java.util.List;

public class DespositeReasonList implements Serializable {

    private List<DespositeReasonBean> p1;

    public List<DespositeReasonBean> getList() {
        return p1;
    }

    public void setP1(List<DespositeReasonBean> p1) {
        this.p1 = p1;
    }
}
