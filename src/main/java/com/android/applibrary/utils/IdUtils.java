/*
 * Random id: a UUID with hyphens removed, 32 hex characters.
 */
package com.android.applibrary.utils;

import java.util.UUID;

public class IdUtils {

    /** 生成唯一id（32位十六进制） */
    public static String createId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
