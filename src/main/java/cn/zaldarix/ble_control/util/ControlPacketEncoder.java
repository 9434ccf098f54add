/*
 * Encrypts a zeroed 16-byte block holding the 4-byte random value in its last four bytes, using a
 * key given as 32 hex characters, and passes 4 ciphertext bytes with the operation code to
 * TransportData.buildControlRequest.
 */
package cn.zaldarix.ble_control.util;

import cn.zaldarix.ble_control.event.BLEEvent;
import cn.zaldarix.ble_control.cipher.TransportData;

import org.greenrobot.eventbus.EventBus;

public class ControlPacketEncoder {

    public static byte[] encodeControl(byte[] rand, String key, int operation) {
        // A bad key posts a failure event with code -14; a wrong-length rand later returns null
        // without one.
        if (key == null || key.equals("") || key.length() != 32) {
            EventBus.getDefault().post(new BLEEvent.ControlResponseBean(false, "请输入正确格式和长度秘钥.", -14));
            return null;
        }

        byte[] k = ByteUtils.hexToBytes(key);
        byte[] clear = new byte[16];
        for (int i = 0; i < clear.length; i++) {
            clear[i] = 0;
        }
        if (rand.length != 4) {
            return null;
        }
        clear[12] = rand[0];
        clear[13] = rand[1];
        clear[14] = rand[2];
        clear[15] = rand[3];

        String encrypted = AesUtil.encryptToHex(k, clear);
        if (encrypted == null) {
            return null;
        }
        // Hex characters 2 to 9 are ciphertext bytes 1 to 4.
        encrypted = encrypted.substring(2, 10);
        if (encrypted == null) {
            return null;
        }
        return TransportData.buildControlRequest(ByteUtils.hexToBytes(encrypted), operation);
    }

}
