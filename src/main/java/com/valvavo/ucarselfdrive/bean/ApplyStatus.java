/*
 * Holds one application status string, read through getApplyStatus.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class ApplyStatus implements Serializable {
    public String applyStatus;

    public String getApplyStatus() {
        return applyStatus;
    }
}
