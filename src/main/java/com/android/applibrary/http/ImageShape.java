/*
 * Read by ImageDisplayHelper: ROUND crops the bitmap to a circle, and ORIGINAL shows it as loaded.
 */
package com.android.applibrary.http;

/**
 * 图片显示形状：原图或圆形
 */
public enum ImageShape {
    ORIGINAL, ROUND
}
