/*
 * Checks text typed into forms: phone numbers, email addresses, telephone numbers, and the lengths
 * of passwords, SMS codes and nicknames. Every length check goes through isByteLengthInRange,
 * which measures a string by its GB2312 byte count from getGbkLength rather than by characters.
 * Only validatePhoneNumber shows a toast; the other methods just return a boolean.
 */
package com.pridadex.dorvafen.ui.manager;

import android.content.Context;
import android.text.TextUtils;

import com.pridadex.dorvafen.base.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {
    public InputValidator() {
    }

    /**
     * Returns false with a toast for empty input or for anything that is not 11 characters
     * starting with 1. For example, 13800001111 passes with no toast.
     */
    public static boolean validatePhoneNumber(String phoneNumber, Context context) {
        String phoneWarn = "";
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneWarn = "请输入手机号";
            ToastUtils.show(context,phoneWarn);
            return false;
        } else if (phoneNumber.startsWith("1") && phoneNumber.length() == 11) {
            return true;
        } else {
            phoneWarn = "手机号格式不正确";
            ToastUtils.show(context,phoneWarn);
            return false;
        }
    }

    public static boolean isEmail(String email) {
        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher matcher = pattern.matcher(email);
        // Because find is used, the pattern may match anywhere inside the input rather than across
        // the whole string.
        return matcher.find();
    }

    public static boolean isValidPassword(String password) {
        return isByteLengthInRange(password, 20, 7);
    }

    /** An SMS code: 4 characters, as the login button asks. */
    public static boolean isValidCode(String code) {
        // Length is measured in bytes with both bounds at 4, so exactly 4 bytes pass.
        return isByteLengthInRange(code, 4, 4);
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        return TextUtils.isEmpty(phoneNumber)?false:phoneNumber.startsWith("1") && phoneNumber.length() == 11;
    }

    public static int getGbkLength(String string) {
        if (TextUtils.isEmpty(string)) {
            return 0;
        } else {
            try {
                // Under GB2312 an ASCII character is one byte and a Chinese character is two, so a
                // two-character Chinese nickname measures 4.
                return string.getBytes("GB2312").length;
            } catch (UnsupportedEncodingException e) {
                return 0;
            }
        }
    }

    public static boolean isValidNickname(String password) {
        return isByteLengthInRange(password, 16, 4);
    }

    public static boolean isByteLengthInRange(String string, int max, int min) {
        // Empty input, a negative min or min above max returns false before any encoding. Both
        // bounds are inclusive, so a 7-byte password passes isValidPassword.
        return !TextUtils.isEmpty(string) && min <= max && min >= 0 ? getGbkLength(string) <= max && getGbkLength(string) >= min : false;
    }

    /** A phone on a business licence: a mobile number, or a landline with optional area code and extension. */
    public static boolean isTelephone(String tel) {
        // Besides a mobile number, accepts an optional 0-prefixed area code of 3 or 4 digits with
        // an optional dash, then 7 or 8 digits, then an optional dash and 1 to 6 digit extension,
        // as in 010-12345678-123.
        return !TextUtils.isEmpty(tel) && (isPhoneNumber(tel) || tel.matches("(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?"));
    }
}
