package com.valvavo.ucarselfdrive.utils;

/**
 * 应用常量
 */
public class AppConstants {
    /** 芝麻信用授权类型：登录 */
    public static final int ZHIMA_LOGIN_SCENE = 1;
    /** 芝麻信用授权类型：信用免押 */
    public static final int ZHIMA_SCHAME_URL_TYPE = 2;
}
