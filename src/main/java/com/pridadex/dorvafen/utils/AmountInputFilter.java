/*
 * Accepts an edit only if the text it would produce is a number with at most two decimals and no
 * larger than maxAmount. filter rebuilds that resulting text from dest and the replacement. It
 * returns null to keep the edit or an empty string to drop it, and shows a toast when the limit is
 * passed and showTips is set.
 */
package com.pridadex.dorvafen.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.pridadex.dorvafen.base.util.ToastUtils;

/**
 * 金额输入: 最多两位小数, 不超过 maxAmount; showTips 时超出给出提示.
 * Callers: the invoice request fragments (max = amount that may be invoiced), RechargeAmountActivity (recharge cap).
 */
public class AmountInputFilter implements InputFilter {
    private static final int DECIMAL_DIGITS = 2;
    private final Context context;
    private final float maxAmount;
    private final boolean showTips;

    public AmountInputFilter(Context context, float maxAmount, boolean showTips) {
        this.context = context;
        this.maxAmount = maxAmount;
        this.showTips = showTips;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Judges the whole text after the edit, not just the typed characters, so pastes and
        // inserts in the middle are checked the same way.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // Deleting everything is always allowed.
        if (result.isEmpty()) {
            return null;
        }
        if (result.startsWith(".")) {
            return "";
        }
        int dot = result.indexOf('.');
        // Rejects a second dot or a third decimal: with "12.34" in place, typing 5 gives "12.345",
        // which has three digits after the dot and is dropped.
        if (dot >= 0 && (result.indexOf('.', dot + 1) >= 0 || result.length() - dot - 1 > DECIMAL_DIGITS)) {
            return "";
        }
        float value;
        try {
            // Text that is not a number, such as a lone minus sign, throws here and is dropped;
            // "12." parses as 12 and is kept.
            value = Float.parseFloat(result);
        } catch (NumberFormatException e) {
            return "";
        }
        // A value equal to the limit passes: with maxAmount 100, "100.00" is kept and "100.01" is
        // dropped.
        if (value > maxAmount) {
            if (showTips && context != null) {
                ToastUtils.show(context, "金额不能超过" + maxAmount);
            }
            return "";
        }
        return null;
    }
}
