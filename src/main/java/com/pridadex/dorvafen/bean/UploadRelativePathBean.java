/*
 * Returns one relative path string; nothing here assigns it.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class UploadRelativePathBean implements Serializable {
    private String relativePath;

    public String getRelativePath() {
        return relativePath;
    }
}
