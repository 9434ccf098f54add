package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class OptionBean implements Serializable {
    private String option1;
    private String option2;

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }
}
