/*
 * Holds the title of one main-screen tab. The four constants are the preset titles that callers
 * can pass to the constructor.
 */
package com.pridadex.dorvafen.bean;

/**
 * 主界面标题bean
 */
public class MainSwitch {
    public static final String YUE_ZU_TITLE = "月租";
    public static final String RI_ZU_TITLE = "日租";
    public static final String FENSHI_TITLE = "分时租";
    public static final String CHANG_ZU_TITLE = "长租";
    public String title = "";

    public MainSwitch(String title) {
        this.title = title;
    }

}
