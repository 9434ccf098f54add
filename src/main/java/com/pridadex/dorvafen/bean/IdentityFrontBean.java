/*
 * Holds seven read-only strings for the front of an identity document: name, number, address,
 * birth, nationality, sex and a success value.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class IdentityFrontBean implements Serializable {
    private String name;
    private String num;
    private String success;
    private String address;
    /**
     * birth stays an unparsed string; no date handling happens in this class.
     */
    private String birth;
    private String nationality;
    private String sex;

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getSuccess() {
        return success;
    }

    public String getAddress() {
        return address;
    }

    public String getBirth() {
        return birth;
    }

    public String getNationality() {
        return nationality;
    }

    public String getSex() {
        return sex;
    }
}
