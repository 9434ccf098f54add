/*
 * Pairs two option lists given at construction: option1 holds Option1Bean entries, and option2
 * holds a list of string lists.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.util.List;

public class OptionBean implements Serializable {
    private List<Option1Bean> option1;
    private List<List<String>> option2;

    /**
     * Stores the given list references as they are, so later changes to those lists show through
     * this bean.
     */
    public OptionBean(List<Option1Bean> option1, List<List<String>> option2) {
        this.option1 = option1;
        this.option2 = option2;
    }

    public List<Option1Bean> getOption1() {
        return option1;
    }

    public List<List<String>> getOption2() {
        return option2;
    }
}
