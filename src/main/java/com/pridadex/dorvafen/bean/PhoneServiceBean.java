/*
 * Holds one read-only int switch flag, read through getSwitch.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class PhoneServiceBean implements Serializable {
    /**
     * switch is a Java keyword, so Gson maps that key onto switchValue.
     */
    @SerializedName("switch")
    private int switchValue;

    public int getSwitch() {
        return switchValue;
    }
}
