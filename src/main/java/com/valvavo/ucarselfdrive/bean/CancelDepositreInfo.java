/*
 * Holds a single flag string from a deposit cancel reply.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class CancelDepositreInfo implements Serializable {
    public String flag;

    public String getFlag() {
        return flag;
    }
}
