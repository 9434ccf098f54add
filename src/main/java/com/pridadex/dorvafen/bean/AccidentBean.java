/*
 * Read-only summary of one accident. The date is raw text and the status a bare int, and any field
 * not filled stays null or 0.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class AccidentBean implements Serializable {
    private long id;
    private String accidentLocation;
    private String accidentPlate;
    private String accidentTypeName;
    private String occurrentDate;
    private int status;

    public long getId() {
        return id;
    }

    public String getAccidentLocation() {
        return accidentLocation;
    }

    public String getAccidentPlate() {
        return accidentPlate;
    }

    public String getAccidentTypeName() {
        return accidentTypeName;
    }

    public String getOccurrentDate() {
        return occurrentDate;
    }

    public int getStatus() {
        return status;
    }
}
