package cn.zaldarix.ble_control.state;

/** State of the phone's Bluetooth adapter, as its broadcasts report it. */
public enum BLUETOOTH_ENABLE {
    UNABLE,
    NONE,
    ABLE,
    ENABLING
}
