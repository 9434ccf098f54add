/*
 * Defines small holder classes for Bluetooth state changes: adapter off, device disconnected,
 * discovery finished, device paired and device found. Each carries at most one value, set once in
 * its constructor and only read back through a getter, and none holds any logic.
 */
package cn.zaldarix.ble_control.event;

import android.bluetooth.BluetoothDevice;

public class MessageEvent {

    /**
     * 手机蓝牙已关闭.
     */
    public static  class BluetoothUnableEvent{
    }

    public static class BluetoothDisconnectEvent {
        private BluetoothDevice mDevice;

        public BluetoothDisconnectEvent(BluetoothDevice device) {
            mDevice = device;
        }

        public BluetoothDevice getmDevice() {
            return mDevice;
        }
    }

    public static class DiscoverFinishEvent {

        private final boolean mFoundDevice;

        public DiscoverFinishEvent(boolean foundDevice) {
            mFoundDevice = foundDevice;
        }

        public boolean ismFoundDevice() {
            return mFoundDevice;
        }
    }


    public static class BluetoothPairedEvent {

        /**
         * The paired device is identified by its address string rather than by a BluetoothDevice
         * object.
         */
        private final String deviceAddress;

        public BluetoothPairedEvent(String address) {
            deviceAddress = address;
        }

        public String getDeviceAddress() {
            return deviceAddress;
        }
    }

    public static class BluetoothFoundEvent {

        private BluetoothDevice device;


        public BluetoothFoundEvent(BluetoothDevice device) {
            this.device = device;
        }

        public BluetoothDevice getDevice() {
            return device;
        }
    }

}
