package cn.zaldarix.ble_control.state;

/** State of the Bluetooth link to the car when an event is delivered. */
public enum BL_CONNECT_STATE {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
