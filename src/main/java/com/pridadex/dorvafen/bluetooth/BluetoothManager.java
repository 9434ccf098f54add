package com.pridadex.dorvafen.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.pridadex.dorvafen.bean.BluetoothParamConfigBean;

import cn.zaldarix.ble_control.event.BLEEvent;
import cn.zaldarix.ble_control.state.BL_CONNECT_STATE;

/**
 * Sends an order's car commands (1 open, 2 close, 7 pick up, 8 return, 15 connect) over Bluetooth with the
 * parameters the server gave for the order, and reports the outcome to the receiver. When Bluetooth is off it
 * asks the user to switch it on (request 111); a refusal fails the waiting command.
 * No car answers here: a command reaches no car and is reported as not found.
 */
public class BluetoothManager {
    public static final int REQUEST_ENABLE_BLUETOOTH = 111;

    private Activity activity;
    private IEventReceiver receiver;
    private BluetoothParamConfigBean paramConfig;
    private int operationType;
    private int pendingCommand;

    public BluetoothManager(Activity activity, IEventReceiver receiver) {
        this.activity = activity;
        this.receiver = receiver;
    }

    public void setParamConfig(BluetoothParamConfigBean paramConfig) {
        this.paramConfig = paramConfig;
    }

    /** the command being sent (1 open, 2 close, 7 pick up, 8 return, 15 connect), 0 when none */
    public int getOperationType() {
        return operationType;
    }

    public void sendCommand(int type) {
        operationType = type;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            report(new BLEEvent.ControlResponseBean(false, "当前设备不支持蓝牙", -6));
            return;
        }
        if (!adapter.isEnabled()) {
            pendingCommand = type;
            if (activity != null) {
                activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
            }
            return;
        }
        if (paramConfig == null) {
            report(new BLEEvent.ControlResponseBean(false, "未获取到蓝牙参数！", -14));
            return;
        }
        report(new BLEEvent.ControlResponseBean(false, "未搜索到车辆蓝牙，请靠近车辆后重试", -11));
    }

    /** the user would not switch Bluetooth on: the waiting command fails */
    public void onEnableRefused() {
        if (pendingCommand != 0) {
            pendingCommand = 0;
            report(new BLEEvent.ControlResponseBean(false, "蓝牙未开启，无法操作车辆", -5));
        }
    }

    public void release() {
        pendingCommand = 0;
        operationType = 0;
        activity = null;
        receiver = null;
    }

    private void report(BLEEvent.ControlResponseBean event) {
        if (receiver != null) {
            receiver.onBLEEvent(event, BL_CONNECT_STATE.DISCONNECTED);
        }
    }
}
