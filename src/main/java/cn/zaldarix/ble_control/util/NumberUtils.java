/*
 * Parses numbers leniently from free text, tests for blank strings, and writes a hex dump of a
 * string's bytes.
 */
package cn.zaldarix.ble_control.util;

public class NumberUtils {

    public static Integer parseInteger(String input) {
        Double d = parseDouble(input);
        if (d != null) {
            // Truncates toward zero: "3.9" gives 3, "-2.5" gives -2.
            return d.intValue();
        } else {
            return null;
        }
    }

    public static Double parseDouble(String input) {
        if (isBlank(input)) return null;
        StringBuilder buf = new StringBuilder();
        char c;
        for (int i = 0; i < input.length(); i++) {
            c = input.charAt(i);
            // All other characters are dropped: "12.5kg" gives 12.5, but "v1.2.3" leaves "1.2.3",
            // which fails and returns null.
            if ((c >= '0' && c <= '9') || c == '.' || c == '-') {
                buf.append(c);
            }
        }
        input = buf.toString();
        if (isBlank(input)) return null;
        try {
            return Double.valueOf(input);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isBlank(String input) {
        // The literal "null" in any case counts as blank, as do strings of only space, tab, CR or
        // LF.
        if (input == null || "".equals(input) || "null".equalsIgnoreCase(input)) return true;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;

    }

    public static String stringToHex(String s) {
        if (isBlank(s)) return "";
        byte[] bs = s.getBytes();
        int[] its = new int[bs.length];
        for (int i = 0; i < bs.length; i++) {
            its[i] = bs[i] & 0x0ff;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < its.length; i++) {
            // Digits are not padded: "A\tB" gives "41942", the tab adding just "9".
            buf.append(Integer.toString(its[i], 16));
        }
        return buf.toString();
    }

}
