/*
 * Holds one read-only token string, which is null until filled.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class LoginToken implements Serializable {
    private String token;

    public String getToken() {
        return token;
    }
}
