/*
 * Sends car door and rental commands for an order over Bluetooth. Each command first fetches that
 * order's Bluetooth parameters over HTTP, then hands them to a BluetoothManager that sends the
 * numbered command. The manager exists only after loadBluetoothParams has succeeded with type -1,
 * so that call must come before any command. Results come back through onBLEEvent, which uploads
 * open and close outcomes for the stored order id and drives the view's progress and warning
 * dialogs.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.zaldarix.ble_control.event.BLEEvent;
import cn.zaldarix.ble_control.state.BL_CONNECT_STATE;

import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.mvp.BasePresenter;
import com.dorvafen.base.mvp.IBaseView;
import com.pridadex.dorvafen.bean.BluetoothParamConfigBean;
import com.pridadex.dorvafen.bluetooth.BluetoothManager;
import com.pridadex.dorvafen.bluetooth.ICarControl;
import com.pridadex.dorvafen.bluetooth.IEventReceiver;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;

public class BluetoothCarControlPresenter
    extends BasePresenter<BluetoothCarControlPresenter.BluetoothCarControlView>
    implements ICarControl, IEventReceiver {

  private static final String TAG = "BluetoothCarControlPresenter";
  private Activity activity;
  private BluetoothManager bluetoothManager;
  private boolean paramsLoaded = false;
  /**
   * Order of the last open, close, pick or return call; onBLEEvent uploads results against it.
   */
  private long orderId;

  public BluetoothCarControlPresenter(BluetoothCarControlView view) {
    super(view);
    // The view must be an Activity, or this cast throws ClassCastException; it is the context for
    // the HTTP calls and the manager.
    activity = (Activity) view;
  }

  @Override public void closeDoor(long orderId) {
    this.orderId = orderId;
    dispatchCommand(orderId, 2);
  }

  @Override public void connect(long orderId) {
    dispatchCommand(orderId, 15);
  }

  public boolean isParamsLoaded() {
    return paramsLoaded;
  }

  @Override public void onBLEEvent(BLEEvent.ControlResponseBean event,
      BL_CONNECT_STATE connectState) {
    // 根据蓝牙连接状态和开锁还是关锁 上报
    int controlType = -1;
    // A true event status is uploaded as 1, false as 0.
    int status = event.isStatus() ? 1 : 0;
    // 判断上报的类型， 0：开锁，1：关锁
    switch (bluetoothManager.getOperationType()) {
      case 1:
        controlType = 0;
        break;
      case 2:
        controlType = 1;
        break;
    }
    // Listed codes upload, then fall through to dismiss the dialog and show the message; -4 and -3
    // return early and leave the dialog alone; any other code only dismisses and shows the
    // message.
    switch (event.getCode()) {
      case -101:
      case -100:
      case -99:
      case -95:
      case -94:
      case -93:
      case -92:
      case -91:
      case -90:
      case -15:
      case -14:
      case -13:
      case -12:
      case -11:
      case -6:
      case -5:
      case -2:
        // 上报操作结果
        if (controlType != -1) {
          uploadControlResult(orderId, controlType, status, event.getMsg());
        }
        break;
      case -4:
        //什么都不用做
        return;
      case -3:
        // 显示加载框
        view.showProgressDialog();
        return;
      default:
        break;
    }
    // 取消耗时操作
    view.dismissProgressDialog();
    if (!TextUtils.isEmpty(event.getMsg())) {
      view.showWarnDialog(event.getMsg());
    }
  }

  @Override public void openDoor(long orderId) {
    this.orderId = orderId;
    dispatchCommand(orderId, 1);
  }

  @Override public void pickCar(long orderId) {
    this.orderId = orderId;
    dispatchCommand(orderId, 7);
  }

  @Override public void release() {
    if (bluetoothManager != null) {
      bluetoothManager.release();
    }
  }

  @Override public void returnCar(long orderId) {
    this.orderId = orderId;
    dispatchCommand(orderId, 8);
  }

  private void dispatchCommand(long orderId, int syncOperation) {
    // Every command, including connect (15), refetches parameters, so the command is sent only
    // once the HTTP reply arrives.
    loadBluetoothParams(orderId, syncOperation);
  }

  public void loadBluetoothParams(long orderId, final int type) {
    new HttpApi().getBluetoothParamConfig(activity, orderId + "",
        new JsonCallback<BluetoothParamConfigBean>(BluetoothParamConfigBean.class) {
          @Override public void onSuccess(BluetoothParamConfigBean configBean) {
            if (configBean == null) {
              return;
            }
            // -1 表示只加载参数并创建蓝牙管理器
            if (type == -1) {
              paramsLoaded = true;
              if (bluetoothManager == null) {
                bluetoothManager = new BluetoothManager(activity, BluetoothCarControlPresenter.this);
              }
            } else {
              // 操作命令
              if (bluetoothManager != null) {
                // Parameters are set before sendCommand so that the command uses this order's
                // configuration.
                bluetoothManager.setParamConfig(configBean);
                bluetoothManager.sendCommand(type);
              }
            }
          }

          @Override public void onError(HttpError error) {
            // Only error code 1463 clears the loaded flag; other errors leave it as it was.
            if (error != null && error.getErrorCode() == 1463) {
              // 取消paramsLoaded标志
              paramsLoaded = false;
            }
            // A failed -1 preload stays quiet; user commands get a warning.
            if (type != -1) {
              view.showWarnDialog("未获取到蓝牙参数！");
            }
          }
        });
  }

  public void uploadControlResult(long orderId, int controlType, int status, String result) {
    new HttpApi().submitOperationResult(activity, orderId, controlType, status, result,
        new JsonCallback<BaseResponse>(BaseResponse.class) {
          // The upload reply is ignored; the result is sent without waiting or retrying.
          @Override public void onSuccess(BaseResponse baseResponse) {

          }
        });
  }

  /**
   * Adds the warning dialog used for failed parameter fetches and for BLE messages.
   */
  public interface BluetoothCarControlView extends IBaseView {
    void showWarnDialog(String error);
  }

  public void onBluetoothEnableResult(int requestCode, int resultCode, Intent data) {
    // Only a refused request with the manager's enable code is forwarded; this relies on the
    // manager having been created by a -1 load.
    if (requestCode == BluetoothManager.REQUEST_ENABLE_BLUETOOTH
        && resultCode != Activity.RESULT_OK) {
      bluetoothManager.onEnableRefused();
    }
  }
}
