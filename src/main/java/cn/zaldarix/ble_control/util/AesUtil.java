/*
 * Encrypts a byte array with AES in ECB mode and PKCS5 padding and returns the ciphertext as an
 * uppercase hex string, or null when encryption fails.
 */
package cn.zaldarix.ble_control.util;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public static String encryptToHex(byte[] key, byte[] clear) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // Padding always adds bytes: a 16-byte input yields 32 bytes, so 64 hex characters.
            byte[] encrypted = cipher.doFinal(clear);
            Log.i("AESUtil", "encrtpted length is : " + encrypted.length);
            return bytesToHex(encrypted);
        } catch (Exception e) {
            Log.i("AESUtil", e.toString());
        }
        return null;
    }

    private static String bytesToHex(byte[] messageBytes) {
        StringBuffer encodedMessageBuffer = new StringBuffer();
        for (int i = 0; i < messageBytes.length; i++) {
            // Masking stops sign extension, so byte -1 gives "ff", not "ffffffff"; 0x0A gives "a",
            // which is padded to "0A" below.
            String hex = Integer.toHexString(0xFF & messageBytes[i]);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            encodedMessageBuffer.append(hex.toUpperCase());
        }
        return encodedMessageBuffer.toString();
    }
}
