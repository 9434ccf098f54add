/*
 * One selectable reason entry whose getId and getName read p1_1 and p1_2, while the setters keep
 * the raw field names.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class DespositeReasonBean  implements Serializable {

    // p1_1: id, p1_2: 名称
    public String p1_1;
    public String p1_2;
    public void setP1_1(String p1_1) {
        this.p1_1 = p1_1;
    }

    public String getId() {
        return p1_1;
    }

    public String getName() {
        return p1_2;
    }

    public void setP1_2(String p1_2) {
        this.p1_2 = p1_2;
    }
}
