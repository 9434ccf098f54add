/*
 * Pairs a score string with a list of ScoresListBean entries; the fields are public and also
 * exposed through accessors.
 */
package com.valvavo.ucarselfdrive.bean;

import java.util.ArrayList;

public class ScoresData {
    public String score;
    public ArrayList<ScoresListBean> list;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public ArrayList<ScoresListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ScoresListBean> list) {
        this.list = list;
    }

    /**
     * The output is labelled DataEntity. The list prints through ArrayList.toString, which calls
     * each entry's toString; a null list prints as null.
     */
    @Override
    public String toString() {
        return "DataEntity{"
                + "score='" + score + '\''
                + ", list=" + list
                + '}';
    }
}
