/*
 * One special offer; SpecialActivityAdapter shows p2 as its title and maps p5 ("1", "3" or any
 * other value) to a state text.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class ActivitysBean implements Serializable {
    public String p1;
    public String p2;
    public String p5;
    public String p8;

    public String getP1() {
        return p1;
    }

    public String getP2() {
        return p2;
    }

    public String getP5() {
        return p5;
    }

    public String getP8() {
        return p8;
    }
}
