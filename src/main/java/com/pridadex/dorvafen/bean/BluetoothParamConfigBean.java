package com.pridadex.dorvafen.bean;

import java.io.Serializable;

/** What the server gives an order for commanding its car over Bluetooth: the car box's address, its pin, the order's key. */
public class BluetoothParamConfigBean implements Serializable {
    private String bluetoothAddress;
    private String pin;
    private String key;

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public String getPin() {
        return pin;
    }

    public String getKey() {
        return key;
    }
}
