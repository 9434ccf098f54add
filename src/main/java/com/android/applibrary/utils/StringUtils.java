/*
 * Groups string checks, 11-digit mobile and ID-card number validation, masking and formatting, and
 * soft keyboard helpers. Several methods are plain aliases of others (isPhoneNumber,
 * showSoftInput, hideSoftInput), and isBlank repeats isNullOrEmpty line for line.
 */
package com.android.applibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
    /**
     * Eleven digits, starting with 1 and then 3 to 9: "13800138000" matches, "12800138000" does
     * not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Checks shape only: 17 digits plus a digit or X, or 15 digits. No checksum or birth date is
     * checked.
     */
    private static final Pattern CERT_NUMBER = Pattern.compile("^\\d{17}[\\dXx]$|^\\d{15}$");

    public static boolean isEmpty(String str) {
        // Unlike isNullOrEmpty, the text "null" in any case counts as empty, while "  " does not.
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isMobileNumber(String phone) {
        // Spaces are removed first, so "138 0013 8000" passes, while dashes or a +86 prefix fail.
        return phone != null && MOBILE.matcher(phone.replace(" ", "")).matches();
    }

    public static boolean isPhoneNumber(String phone) {
        return isMobileNumber(phone);
    }

    /**
     * 身份证号校验（15位或18位）
     */
    public static boolean isValidCertNumber(String number) {
        return number != null && CERT_NUMBER.matcher(number.trim()).matches();
    }

    /**
     * 手机号中间四位隐藏：138****8000
     */
    public static String formatPhoneNumber(String phone) {
        // Only strings of exactly 11 characters are masked; anything else, null included, is
        // returned unchanged.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 电话号码分段显示：400-123-4567 / 138 0013 8000
     */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return "";
        }
        // Ten characters split 3-3-4 and eleven split 3-4-4 ("13800138000" gives "138 0013 8000");
        // other lengths come back as given.
        if (phone.length() == 10) {
            return phone.substring(0, 3) + "-" + phone.substring(3, 6) + "-" + phone.substring(6);
        }
        if (phone.length() == 11) {
            return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
        }
        return phone;
    }

    public static String formatDate(long time, String pattern) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; the
        // device time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String formatTime(long time) {
        return formatDate(time, "yyyy-MM-dd HH:mm");
    }

    public static void showKeyboard(Context context, View view) {
        // The view takes focus first, since the input method attaches to the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Needs an attached view, because a detached view has no window token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }
}
