/*
 * Holds one tel text value, null when not filled.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class Approval implements Serializable {
    private String tel;

    public String getTel() {
        return tel;
    }
}
