/*
 * Holds six text values that are read through getters only; nothing in the class sets them, so
 * each stays null unless filled from outside its methods. archive_no and fileNumber are two
 * distinct fields.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class DrivinglicenseFrontBean implements Serializable {
    private String num;
    private String archive_no;
    private String end_date;
    private String fileNumber;
    private String start_date;
    private String vehicle_type;

    public String getNum() {
        return num;
    }

    public String getArchive_no() {
        return archive_no;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getFileNumber() {
        return fileNumber;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }
}
