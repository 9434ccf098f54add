package com.pridadex.dorvafen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridadex.dorvafen.bean.NoticeBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Which of the operator's notices the home pops up: the main ones (isMain 1), each once on this device.
 */
public final class NoticeUtils {
    private static final String PREFS = "notices";
    private static final String SHOWN = "shownIds";

    private NoticeUtils() {
    }

    /** the main notices not shown yet; they count as shown from now on */
    public static List<NoticeBean> filterNotices(Context context, List<NoticeBean> notices) {
        List<NoticeBean> result = new ArrayList<>();
        if (notices == null) {
            return result;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> shown = new HashSet<>(prefs.getStringSet(SHOWN, new HashSet<String>()));
        for (NoticeBean notice : notices) {
            if (notice != null && notice.getIsMain() == 1 && shown.add(String.valueOf(notice.getId()))) {
                result.add(notice);
            }
        }
        prefs.edit().putStringSet(SHOWN, shown).apply();
        return result;
    }
}
