package cn.zaldarix.ble_control.state;

/**
 * The command byte of the car's packets. A control request and its answer (code 0x03) carry the command itself
 * (1 open, 2 close, 4-6); the pick-up and return requests and the car-status answer (code 0x04) carry 1 for
 * pick-up (command 7) and 2 for return (command 8).
 */
public class ControlType {

    public static byte getTypeByte(int control) {
        return (byte) (control >= 7 ? control - 6 : control);
    }

    /** the command an answer is about; controlType 0 a control answer, 1 a car-status answer */
    public static int getType(byte type, int controlType) {
        return controlType == 1 ? type + 6 : type;
    }
}
