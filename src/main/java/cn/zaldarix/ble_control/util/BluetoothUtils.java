/*
 * Static helpers that call hidden BluetoothDevice methods by reflection and normalize MAC
 * addresses so they can be compared. The receiver uses setPin during pairing and normalizeAddress
 * to match its target, and reflection failures are rethrown unchanged through rethrow.
 */
package cn.zaldarix.ble_control.util;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

public class BluetoothUtils {

    /**
     * Looks up a public createBond method, inherited ones included, and unboxes its Boolean
     * result.
     */
    public static boolean createBond(Class btClass, BluetoothDevice btDevice)  {
        try {
            LogUtils.debug("BluetoothUtils", "createBond()");
            @SuppressWarnings("unchecked")
            Method createBondMethod = btClass.getMethod("createBond");
            Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
            LogUtils.debug("BluetoothUtils", "createBond() return Value = " + returnValue);
            return returnValue.booleanValue();
        } catch (Throwable e) {
            // rethrow always throws before it returns; the leading throw only tells the compiler
            // that this path ends here.
            throw rethrow(e);
        }
    }

    public static boolean setPin(Class btClass, BluetoothDevice btDevice, String pin) {
        try {
            // Only methods declared on btClass itself are found, so the caller must pass the
            // device's own class.
            Method setPinMethod = btClass.getDeclaredMethod("setPin", new Class[]{byte[].class});
            byte[] bytes = ByteUtils.stringToBytes(pin);
            if (bytes == null) {
                LogUtils.error("BluetoothUtils", "bytes is null.");
                return false;
            }
            // Returns false only when the PIN yields null bytes; otherwise it returns true after
            // the call, and the method's own result is only logged.
            Boolean returnValue = (Boolean) setPinMethod.invoke(btDevice, new Object[]{bytes});
            LogUtils.debug("BluetoothUtils", "returnValue :" + returnValue + ",setPin : " + ByteUtils.bytesToHexString(bytes));
            return true;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Drops every colon and uppercases lowercase letters, keeping all other characters, so
     * "aa:bb:cc:01:02:03" becomes "AABBCC010203"; input that NumberUtils.isBlank reports as blank
     * gives "".
     */
    public static String normalizeAddress(String address) {
        if (NumberUtils.isBlank(address)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        char c;
        for (int i = 0; i < address.length(); i++) {
            c = address.charAt(i);
            if (c != ':') {
                if (Character.isLowerCase(c)) {
                    c = Character.toUpperCase(c);
                }
                builder.append(c);
            }
        }
        return builder.toString();
    }

    // Rethrows any throwable, including checked ones, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
