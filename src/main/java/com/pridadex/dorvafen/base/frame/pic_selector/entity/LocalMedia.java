package com.pridadex.dorvafen.base.frame.pic_selector.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A picked picture: its file path, and the path of its compressed copy when the pick asked for compression.
 */
public class LocalMedia implements Serializable {

    private String path;
    private String compressPath;
    private String uploadPath;

    public LocalMedia() {
    }

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The compressed copy, or the picture itself when it was not compressed. */
    public String getCompressPath() {
        return TextUtils.isEmpty(compressPath) ? path : compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    /** Where the server keeps the picture once uploaded. */
    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public boolean isCompressed() {
        return !TextUtils.isEmpty(compressPath);
    }
}
