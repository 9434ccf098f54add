/*
 * Holds a phone number with a text flag saying whether it exists, and turns that flag into a
 * boolean.
 */
package com.valvavo.ucarselfdrive.bean;

import android.text.TextUtils;

public class CheckPhoneNumberRegiested {
    private String phoneNumber;
    private String exists;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getExists() {
        return exists;
    }

    public void setExists(String exists) {
        this.exists = exists;
    }

    /**
     * Returns true only when exists is exactly "true". Null, empty, "false" or any other text,
     * including "TRUE", give false, since equals is case-sensitive.
     */
    public boolean hasPhoneNumberRegiest() {
        boolean hasReg = false;
        if (!TextUtils.isEmpty(exists)) {
            if (exists.equals("true")) {
                hasReg = true;
            } else if (exists.equals("false")) {
                hasReg = false;
            }
        }
        return hasReg;
    }

}
