package com.pridadex.dorvafen.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** Picture paths kept as one comma-separated string, as the list the picture preview takes. */
public class StringArrayUtil {

    public List<String> toList(String paths) {
        List<String> list = new ArrayList<>();
        for (String path : TextUtils.split(paths, ",")) {
            if (!TextUtils.isEmpty(path)) {
                list.add(path);
            }
        }
        return list;
    }
}
