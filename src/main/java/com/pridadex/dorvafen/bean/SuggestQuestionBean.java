/*
 * Pairs an id and a name with a selection flag.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class SuggestQuestionBean implements Serializable {
    private long id;
    /**
     * The one mutable field: it starts false and changes only through setSelect.
     */
    private boolean select;
    private String name;

    public long getId() {
        return id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getName() {
        return name;
    }
}
