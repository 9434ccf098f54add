/*
 * Holds one file path as text, null when not filled.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class AuthBean implements Serializable {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
