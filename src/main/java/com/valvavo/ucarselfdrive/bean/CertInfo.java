package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

/**
 * Serializable holder of a number, an error message and two booleans that read false until
 * assigned.
 */
public class CertInfo implements Serializable {
    public String error_msg;
    public String num;
    public boolean sucess;
    public boolean shouldHandInput;

    public String getError_msg() {
        return error_msg;
    }

    public String getNum() {
        return num;
    }

    public boolean isSucess() {
        return sucess;
    }

    /**
     * Takes the same name as the field, which Java allows because method and field names are kept
     * apart.
     */
    public boolean shouldHandInput() {
        return shouldHandInput;
    }
}
