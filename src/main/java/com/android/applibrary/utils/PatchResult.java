/*
 * Public fields report whether an incremental-update merge succeeded, with a message.
 */
package com.android.applibrary.utils;

/**
 * 增量更新合成结果
 */
public class PatchResult {
    public boolean success;
    public String message;
}
