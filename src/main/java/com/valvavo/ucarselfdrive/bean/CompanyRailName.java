package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class CompanyRailName implements Serializable {
    public String result;

    public String getResult() {
        return result;
    }
}
