package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** The company's rail (branch) names offered when applying for a business car. */
public class CompanyRailName implements Serializable {
    public ArrayList<String> result;

    public ArrayList<String> getResult() {
        return result;
    }
}
