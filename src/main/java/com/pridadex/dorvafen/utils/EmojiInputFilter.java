/*
 * Strips emoji from typed or pasted text. filter walks the replacement by code point and keeps
 * everything isEmoji rejects. It returns null when nothing was removed, so the edit goes through
 * unchanged; otherwise it returns the remaining text and shows a toast.
 */
package com.pridadex.dorvafen.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.pridadex.dorvafen.base.util.ToastUtils;

/**
 * 过滤表情字符的输入过滤器：输入中的表情被去掉，并提示用户。
 */
public class EmojiInputFilter implements InputFilter {
    private final Context context;

    public EmojiInputFilter(Context context) {
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        // Stepping by code point keeps surrogate pairs together, so a character outside the basic
        // plane is tested and dropped as one unit.
        for (int i = start; i < end; ) {
            int cp = Character.codePointAt(source, i);
            if (isEmoji(cp)) {
                changed = true;
            } else {
                kept.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        if (!changed) {
            return null;
        }
        ToastUtils.show(context, "不支持输入表情");
        return kept.toString();
    }

    static boolean isEmoji(int codePoint) {
        int type = Character.getType(codePoint);
        // Every supplementary code point counts, whatever it is, as do other-symbol characters in
        // the basic plane such as © and lone surrogates.
        return type == Character.SURROGATE || type == Character.OTHER_SYMBOL
                || Character.isSupplementaryCodePoint(codePoint);
    }
}
