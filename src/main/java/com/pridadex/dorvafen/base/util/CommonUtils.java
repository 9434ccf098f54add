package com.pridadex.dorvafen.base.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Formatting of prices, coordinates, durations and phone numbers for display.
 */
public class CommonUtils {

    /** "12.50" -> "12.5", "12.00" -> "12"; text that is no number stays as it is. */
    public static String trimZeroSuffix(String number) {
        if (TextUtils.isEmpty(number) || !number.contains(".")) {
            return number;
        }
        try {
            BigDecimal value = new BigDecimal(number.trim()).stripTrailingZeros();
            return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /** The value with scale decimals (half up); a negative scale keeps every decimal, never in E notation. */
    public static String formatDecimal(double value, int scale) {
        BigDecimal decimal = BigDecimal.valueOf(value);
        if (scale >= 0) {
            decimal = decimal.setScale(scale, RoundingMode.HALF_UP);
        }
        return decimal.toPlainString();
    }

    /** Minutes as hours:minutes, "02:05". */
    public static String formatMinuteSecond(long minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** 13812345678 -> 138****5678; shorter text stays as it is. */
    public static String maskMiddle(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
