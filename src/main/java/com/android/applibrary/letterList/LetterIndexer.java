/*
 * Base adapter for a letter-indexed list: subclasses map a letter to its first row and may
 * override filterLetters to show every letter.
 */
package com.android.applibrary.letterList;

import android.widget.BaseAdapter;

/**
 * LetterListView 主列表的适配器：按首字母定位
 */
public abstract class LetterIndexer extends BaseAdapter {

    /**
     * 字母栏是否只显示有条目的字母
     */
    public boolean filterLetters() {
        return true;
    }

    /**
     * 首字母为 letter 的第一个条目位置，没有时返回 -1
     */
    public abstract int getPositionForLetter(char letter);
}
