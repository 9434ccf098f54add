package com.pridadex.dorvafen.bluetooth;

import cn.zaldarix.ble_control.event.BLEEvent;
import cn.zaldarix.ble_control.state.BL_CONNECT_STATE;

/** Receives the car's answers to Bluetooth commands. */
public interface IEventReceiver {
    void onBLEEvent(BLEEvent.ControlResponseBean event, BL_CONNECT_STATE connectState);
}
