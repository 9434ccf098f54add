/*
 * Holds two signature strings in public fields, with getters only.
 */
package com.android.applibrary.bean;

/**
 * token验证返回的签名参数
 */
public class TokenVerifyParams {
    public String signValue;
    public String signRandom;

    public String getSignValue() {
        return signValue;
    }

    public String getSignRandom() {
        return signRandom;
    }
}
