/*
 * Serializable holder of one codeNum string, null until assigned.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class VerificationCode implements Serializable {
    public String codeNum;

    public String getCodeNum() {
        return codeNum;
    }
}
