/*
 * Both fingerprints are set once by the constructor and have no setters.
 */
package com.android.applibrary.bean;

/**
 * 应用签名证书的指纹（MD5、SHA1），用于签名校验
 */
public class SignatureInfo {
    private String md5;
    private String sha1;

    public SignatureInfo(String md5, String sha1) {
        this.md5 = md5;
        this.sha1 = sha1;
    }

    public String getMd5() {
        return md5;
    }

    public String getSha1() {
        return sha1;
    }
}
