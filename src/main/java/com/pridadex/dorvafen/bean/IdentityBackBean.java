/*
 * Holds three read-only strings: success, start_date and end_date. success is text rather than a
 * boolean, so callers must compare its value as a string.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class IdentityBackBean implements Serializable {
    private String success;
    private String end_date;
    private String start_date;

    public String getSuccess() {
        return success;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getStart_date() {
        return start_date;
    }
}
