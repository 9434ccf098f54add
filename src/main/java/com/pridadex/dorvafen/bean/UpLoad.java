/*
 * Read-only carrier of a download link, a message, a version name and code, and an int status.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class UpLoad implements Serializable {
    private String downloadurl;
    private String updatamessage;
    private String versionname;
    private int status;
    /**
     * Kept as a String, so ordering versions needs parsing; compared as text, "10" sorts before
     * "9".
     */
    private String versioncode;

    public String getDownloadurl() {
        return downloadurl;
    }

    public String getUpdatamessage() {
        return updatamessage;
    }

    public String getVersionname() {
        return versionname;
    }

    public int getStatus() {
        return status;
    }

    public String getVersioncode() {
        return versioncode;
    }
}
