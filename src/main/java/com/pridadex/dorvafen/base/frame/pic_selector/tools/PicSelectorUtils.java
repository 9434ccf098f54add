package com.pridadex.dorvafen.base.frame.pic_selector.tools;

import android.content.Context;

import java.io.File;

/**
 * Housekeeping of the picture selector.
 */
public class PicSelectorUtils {

    /** Deletes the copies of picked pictures the selector left in the cache. */
    public static void release(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith("pick_")) {
                file.delete();
            }
        }
    }
}
