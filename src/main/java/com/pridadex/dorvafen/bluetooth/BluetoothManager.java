package com.pridadex.dorvafen.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.pridadex.dorvafen.bean.BluetoothParamConfigBean;

import cn.zaldarix.ble_control.BLEController;
import cn.zaldarix.ble_control.event.BLEEvent;
import cn.zaldarix.ble_control.state.BL_CONNECT_STATE;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sends an order's car commands (1 open, 2 close, 7 pick up, 8 return, 15 connect) over Bluetooth through
 * BLEController with the parameters the server gave for the order, and reports what the car answered to the
 * receiver. When Bluetooth is off it asks the user to switch it on (request 111): the command goes once it is on,
 * and a refusal fails it.
 */
public class BluetoothManager {
    public static final int REQUEST_ENABLE_BLUETOOTH = 111;

    private Activity activity;
    private IEventReceiver receiver;
    private BluetoothParamConfigBean paramConfig;
    private BLEController controller;
    private int operationType;
    private int pendingCommand;

    public BluetoothManager(Activity activity, IEventReceiver receiver) {
        this.activity = activity;
        this.receiver = receiver;
        EventBus.getDefault().register(this);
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
            if (paramConfig != null) {
                send(type);
            }
            if (activity != null) {
                activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
            }
            return;
        }
        if (paramConfig == null) {
            report(new BLEEvent.ControlResponseBean(false, "未获取到蓝牙参数！", -14));
            return;
        }
        send(type);
    }

    /** the user would not switch Bluetooth on: the waiting command fails */
    public void onEnableRefused() {
        if (pendingCommand != 0) {
            pendingCommand = 0;
            releaseController();
            report(new BLEEvent.ControlResponseBean(false, "蓝牙未开启，无法操作车辆", -5));
        }
    }

    public void release() {
        pendingCommand = 0;
        operationType = 0;
        releaseController();
        EventBus.getDefault().unregister(this);
        activity = null;
        receiver = null;
    }

    /** what the car answered, or where the command stopped on the way */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onControlResponse(BLEEvent.ControlResponseBean event) {
        if (operationType != 0) {
            report(event);
        }
    }

    private void send(int type) {
        if (controller == null) {
            controller = new BLEController(activity, paramConfig.getPin(), paramConfig.getBluetoothAddress());
        }
        controller.control(paramConfig.getKey(), type);
    }

    private void releaseController() {
        if (controller != null) {
            controller.release();
            controller = null;
        }
    }

    private void report(BLEEvent.ControlResponseBean event) {
        if (receiver != null) {
            receiver.onBLEEvent(event, controller != null ? controller.getConnectState() : BL_CONNECT_STATE.DISCONNECTED);
        }
        if (event.getCode() != -3) {
            operationType = 0;
        }
    }
}
