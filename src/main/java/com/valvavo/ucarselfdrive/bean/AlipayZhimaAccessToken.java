/*
 * Holds an access token reply: the token string and an exists flag, both kept as strings and read
 * through getters.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class AlipayZhimaAccessToken implements Serializable {
    public String accessToken;
    public String exists;

    public String getAccessToken() {
        return accessToken;
    }

    public String getExists() {
        return exists;
    }
}
