/*
 * Every constructor installs one input filter that drops emoji and similar symbols from typed or
 * pasted text and keeps the rest.
 */
package com.valvavo.ucarselfdrive.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不接受表情字符的输入框
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean changed = false;
                // The index advances by the code point's char count, so a surrogate pair such as
                // U+1F600 is read and dropped as one unit.
                for (int i = start; i < end; ) {
                    int cp = Character.codePointAt(source, i);
                    int type = Character.getType(cp);
                    // A code point is dropped if it is an unpaired surrogate, falls in the
                    // other-symbol category (such as U+2600), or lies above U+FFFF, which also
                    // removes rare CJK letters.
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL
                            || Character.isSupplementaryCodePoint(cp)) {
                        changed = true;
                    } else {
                        kept.appendCodePoint(cp);
                    }
                    i += Character.charCount(cp);
                }
                // Returning null keeps the input unchanged; otherwise the kept text replaces it as
                // a plain String.
                return changed ? kept.toString() : null;
            }
        }});
    }
}
