/*
 * Serializable result with an error message and a success flag that reads false until assigned.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class UploadCertNumberData implements Serializable {
    public String error_msg;
    public boolean sucess;

    public String getError_msg() {
        return error_msg;
    }

    public boolean isSucess() {
        return sucess;
    }
}
