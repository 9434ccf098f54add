/*
 * Converts between byte arrays, ints, hex strings and character strings, with ints handled
 * big-endian.
 */
package cn.zaldarix.ble_control.util;

public class ByteUtils {

    /**
     * Reads 1 to 4 bytes as a big-endian int; empty or longer arrays throw. Shorter input is
     * left-padded with zeros, so {0x01, 0x02} becomes {0,0,1,2} and gives 258; four bytes with the
     * top bit set give a negative value.
     */
    public static int bytesToInt(byte[] b) {
        if (b.length > 4 || b.length == 0) {
            throw new RuntimeException("byteToInt size 必须为 4");
        }

        if (b.length < 4) {
            byte[] newByte = new byte[4];
            for (int i = 0; i < 4; i++) {
                newByte[i] = 0;
            }
            int k = 3;
            for (int j = b.length - 1; j >= 0; j--, k--) {
                newByte[k] = b[j];
            }

            b = newByte;
        }


        int number = 0;
        for (int i = 0; i < b.length; i++) {
            // The mask keeps a negative byte from filling the higher bits with ones.
            number = (number << 8) | (b[i] & 0xff);
        }
        return number;
    }

    /**
     * 字节数组转换成string
     * @param bytes 字节数组
     * @return 转换后的字符串
     */
    public static String bytesToString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // A negative byte sign-extends, so 0x80 becomes U+FF80 rather than U+0080.
            sb.append((char)bytes[i]);
        }
        return sb.toString();
    }

    /**
     * 字节数组转换成Hex字符串
     * @param arg 字节数组
     * @return 转换后的字符串
     */
    public static String bytesToHexString(byte[] arg) {
        String result = new String();
        // Null or empty input returns the empty string.
        if (arg != null && arg.length > 0) {
            StringBuilder sb = new StringBuilder(arg.length * 2);
            for (byte b : arg) {
                sb.append(String.format("%02X", b & 0xff));
            }
            result = sb.toString();
        }
        return result;
    }

    public static byte[] hexToBytes(String hex) {
        // An odd trailing character is dropped, so "0A1" gives one byte; a non-hex pair throws
        // NumberFormatException.
        int numberChars = hex.length() / 2;
        char[] chars = hex.toCharArray();
        String[] hexStr = new String[numberChars];
        byte[] bytes = new byte[numberChars];
        int startIndex = 0;
        for (int i = 0; i < numberChars; i++) {
            hexStr[i] = "" + chars[startIndex] + chars[startIndex + 1];
            bytes[i] = (byte) Integer.parseInt(hexStr[i], 16);
            startIndex += 2;
        }
        return bytes;
    }

    public static byte[] stringToBytes(String s) {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < s.length(); i++) {
            // Keeps only the low 8 bits of each char.
            b[i] = (byte) s.charAt(i);
        }
        return b;
    }

    public static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        // Most significant byte first, the inverse of bytesToInt for four bytes: 258 gives
        // {0,0,1,2}.
        src[0] = (byte) ((value >> 24) & 0xFF);
        src[1] = (byte) ((value >> 16) & 0xFF);
        src[2] = (byte) ((value >> 8) & 0xFF);
        src[3] = (byte) (value & 0xFF);

        return src;

    }
}
