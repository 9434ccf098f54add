/*
 * Checks AesUtil.encryptToHex under Robolectric: its output must be upper-case hex that a standard
 * AES/ECB/PKCS5Padding cipher, given the same key, turns back into the input after
 * ByteUtils.hexToBytes, and a key of invalid length must yield null rather than an exception.
 */
package cn.zaldarix.ble_control.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AES block of a BLE control packet: encrypted to hex, read back through ByteUtils. */
@RunWith(RobolectricTestRunner.class)
public class AesUtilTest {

    @Test
    public void encryptedHexDecryptsBackToTheClearBlock() throws Exception {
        byte[] key = "0123456789abcdef".getBytes("UTF-8");
        byte[] clear = {0x12, 0x34, 0x56, 0x78, 0x01};

        String hex = AesUtil.encryptToHex(key, clear);
        // A 16-byte key with 5 clear bytes: padding fills one 16-byte block, and 16 bytes are 32
        // hex characters.
        assertEquals(32, hex.length());
        assertEquals(hex.toUpperCase(), hex);

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        assertArrayEquals(clear, cipher.doFinal(ByteUtils.hexToBytes(hex)));
    }

    @Test
    public void aKeyOfTheWrongLengthGivesNoCipherText() {
        assertNull(AesUtil.encryptToHex(new byte[5], new byte[]{1}));
    }
}
