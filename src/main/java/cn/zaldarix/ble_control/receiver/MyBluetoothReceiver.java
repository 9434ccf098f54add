/*
 * Listens for system Bluetooth broadcasts and turns those about the local adapter and one target
 * device into EventBus events. The owner builds it with a controller, a PIN and a target address,
 * and drives several flags through setters: enableRequested before asking to turn Bluetooth on,
 * discovering and discoverFinishSent around a scan, and foundDevice before discovery ends.
 * onReceive updates the controller's adapter state and tracks scanning. It posts found,
 * discovery-finished, paired and disconnect events, and answers PIN pairing requests from the
 * target by passing the stored PIN to BluetoothUtils.setPin.
 */
package cn.zaldarix.ble_control.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zaldarix.ble_control.BLEController;
import cn.zaldarix.ble_control.util.BluetoothUtils;
import cn.zaldarix.ble_control.util.LogUtils;
import cn.zaldarix.ble_control.event.BLEEvent;
import cn.zaldarix.ble_control.event.MessageEvent;
import cn.zaldarix.ble_control.state.BLUETOOTH_ENABLE;

import org.greenrobot.eventbus.EventBus;

public class MyBluetoothReceiver extends BroadcastReceiver {
    private BLEController controller;
    /**
     * Compared with equalsIgnoreCase against BluetoothUtils.normalizeAddress output, which has its
     * colons removed, so it matches only when written without colons, e.g. "AABBCCDDEEFF".
     */
    private String targetAddress;
    /**
     * Time in milliseconds of the last notifyDeviceFound call, with 0 meaning none yet; it drives
     * the 50 ms throttle on found events.
     */
    private long lastFoundTime = 0;
    /**
     * Handed as is to BluetoothUtils.setPin, which converts it to bytes.
     */
    private String pin;
    private boolean discovering;
    private boolean foundDevice;
    /**
     * Keeps DiscoverFinishEvent to one post until the owner resets this flag through
     * setDiscoverFinishSent(false).
     */
    private boolean discoverFinishSent = false;
    /**
     * Set by the owner before requesting that Bluetooth be turned on, so that only a requested
     * STATE_ON posts StartedBluetoothEvent.
     */
    private boolean enableRequested;

    public MyBluetoothReceiver(BLEController controller, String pin, String targetAddress) {
        LogUtils.debug("MyBluetoothReceiver", "MyBluetoothReceiver: bluetoothDeviceAddress=" + targetAddress);
        this.targetAddress = targetAddress;
        this.pin = pin;
        this.controller = controller;
        this.foundDevice = false;
        this.discovering = false;
        this.discoverFinishSent = false;
    }

    /**
     * Posts a found event on the first call or when more than 50 ms have passed since the previous
     * call. With calls at 1000, 1030, 1070 and 1200 ms, the events are posted at 1000 and 1200
     * only.
     */
    private void notifyDeviceFound(BluetoothDevice device){
        if( (lastFoundTime != 0 && System.currentTimeMillis() - lastFoundTime > 50) || lastFoundTime == 0) {
            EventBus.getDefault().post(new MessageEvent.BluetoothFoundEvent(device));
        }
        // Updated even when the event is suppressed, so calls arriving less than 50 ms apart keep
        // suppressing each other.
        lastFoundTime = System.currentTimeMillis();
    }

    /**
     * Overrides the value kept by the DISCOVERY_STARTED and DISCOVERY_FINISHED broadcasts.
     */
    public void setDiscovering(boolean discovering) {
        this.discovering = discovering;
    }

    public void setDiscoverFinishSent(boolean discoverFinishSent){
        this.discoverFinishSent = discoverFinishSent;
    }

    public void setEnableRequested(boolean enableRequested){
        this.enableRequested = enableRequested;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.debug("MyBluetoothReceiver", "action:" + action);

        // 系统蓝牙状态改变
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // The ERROR default matches no case below, so an intent without the extra changes
            // nothing.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    LogUtils.info("MyBluetoothReceiver", "STATE_OFF 手机蓝牙关闭");
                    controller.setIsBleOpen(BLUETOOTH_ENABLE.UNABLE);
                    // Cleared here so that a later STATE_ON that the owner did not request posts
                    // nothing.
                    this.enableRequested = false;
                    EventBus.getDefault().post(new MessageEvent.BluetoothUnableEvent());

                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    // While the adapter is switching off, the controller sees NONE rather than
                    // ABLE or UNABLE.
                    controller.setIsBleOpen(BLUETOOTH_ENABLE.NONE);
                    LogUtils.info("MyBluetoothReceiver", "STATE_TURNING_OFF 手机蓝牙正在关闭");


                    break;
                case BluetoothAdapter.STATE_ON:
                    LogUtils.info("MyBluetoothReceiver", "STATE_ON 手机蓝牙开启");
                    controller.setIsBleOpen(BLUETOOTH_ENABLE.ABLE);


                    // The flag is not cleared on STATE_ON, so every later STATE_ON also posts
                    // until a STATE_OFF arrives.
                    if(this.enableRequested) {
                        EventBus.getDefault().post(new BLEEvent.StartedBluetoothEvent());
                    }

                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    LogUtils.info("MyBluetoothReceiver", "STATE_TURNING_ON 手机蓝牙正在开启");
                    controller.setIsBleOpen(BLUETOOTH_ENABLE.ENABLING);
                    break;
            }
        }

        /*******************************      系统蓝牙设备搜索相关       *******************************/
        if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
            LogUtils.info("MyBluetoothReceiver", "启动扫描 ");
            // This flag gates the handling of name-change broadcasts below.
            discovering = true;

        }

        if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
            LogUtils.info("MyBluetoothReceiver", "结束扫描");
            discovering = false;
            // Discovery can finish more than once per scan from the owner's view, and this flag
            // lets only the first finish through.
            if(!discoverFinishSent){
                LogUtils.debug("MyBluetoothReceiver", "结束扫描 发出通知");
                // foundDevice is never set by this receiver; it reports whatever the owner last
                // stored through setFoundDevice.
                EventBus.getDefault().post(new MessageEvent.DiscoverFinishEvent(foundDevice));
                discoverFinishSent = true;
            }
        }

        /*******************************      系统蓝牙开启相关       *******************************/

        boolean action_request_enable = action.equals(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        boolean action_bluetooth_device_action_uuid = action.equals(BluetoothDevice.ACTION_UUID);


        if (intent.getAction().equals(BluetoothDevice.ACTION_NAME_CHANGED)) {
            BluetoothDevice currentDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            LogUtils.info("MyBluetoothReceiver", "扫描到可连接的蓝牙设备：" + currentDevice.getName() + "," + currentDevice.getAddress());

            // Name changes count as a sighting only during a scan; they use the same target
            // comparison as ACTION_FOUND.
            if(discovering){
                String equalAddress = BluetoothUtils.normalizeAddress(currentDevice.getAddress());
                if (equalAddress.equalsIgnoreCase(targetAddress)) {
                    notifyDeviceFound(currentDevice);
                }

            } else {
                LogUtils.debug("MyBluetoothReceiver", "不处理名称改变通知");
            }

        }
        /*******************************      系统蓝牙可搜索相关       *******************************/

        if (intent.getAction().equals(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)) {
            int mode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1);
            if (BluetoothAdapter.SCAN_MODE_NONE == mode) {
            }
        }
        /*******************************      系统蓝牙搜索相关       *******************************/


        if (action.equals(BluetoothDevice.ACTION_FOUND)) {
            // Unlike name changes, found broadcasts are checked whether or not discovering is set.
            BluetoothDevice currentDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            LogUtils.debug("MyBluetoothReceiver", "扫描找到设备, currentDevice : " + currentDevice.getName() + ", " + currentDevice.getAddress());


            LogUtils.debug("MyBluetoothReceiver", "和需要匹配的设备进行比较 targetDevice : " + targetAddress);


            String equalAddress = BluetoothUtils.normalizeAddress(currentDevice.getAddress());
            if (equalAddress.equalsIgnoreCase(targetAddress)) {
                notifyDeviceFound(currentDevice);
            }
        }

        /*******************************      系统蓝牙配对相关       *******************************/
        /**
         *  配对事件接收器
         */
        if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
            LogUtils.debug("MyBluetoothReceiver", "创建蓝牙设备配对时，触发的广播");
            final BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            final int mType = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
            LogUtils.debug("MyBluetoothReceiver", "mType = " + mType);
            // Other pairing variants are left untouched for the system to handle.
            if (mType == BluetoothDevice.PAIRING_VARIANT_PIN) {
                try {
                    final boolean isOrderedBroadcast = isOrderedBroadcast();
                    final boolean isInitialStickyBroadcast = isInitialStickyBroadcast();
                    LogUtils.debug("order...", "isOrderedBroadcast:" + isOrderedBroadcast + "," + "isInitialStickyBroadcast:" + isInitialStickyBroadcast);
                    // For any device other than the target, returning here leaves the broadcast to
                    // the other receivers.
                    if (!BluetoothUtils.normalizeAddress(remoteDevice.getAddress()).equalsIgnoreCase(targetAddress)) {
                        return;
                    }
                    //调用setPin方法进行配对
                    abortBroadcast();

                    // The runtime class is passed because setPin looks the method up with
                    // getDeclaredMethod on exactly that class.
                    boolean b = BluetoothUtils.setPin(remoteDevice.getClass(), remoteDevice, pin);

                    LogUtils.debug("MyBluetoothReceiver", "BluetoothUtils.setPin() retVal = " + b);


                } catch (Exception e) {
                    // setPin rethrows reflection failures unchanged, so a PIN that cannot be set
                    // only ends up printed here.
                    e.printStackTrace();
                }


            }
        }

        if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
            BluetoothDevice currentDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            LogUtils.debug("MyBluetoothReceiver", "device name: "+currentDevice.getName());
            /*BluetoothDevice.BOND_NONE    10    该设备未配对。
            BluetoothDevice#BOND_BONDING    11    正在配对。
            BluetoothDevice#BOND_BONDED    12    已配对。*/

            switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {
                case BluetoothDevice.BOND_BONDING:
                    LogUtils.debug("MyBluetoothReceiver", "BOND_BONDING 正在绑定");
                    break;
                // Posted for any device that loses its bond, not only the target, and carries a
                // null address.
                case BluetoothDevice.BOND_NONE:
                    LogUtils.debug("MyBluetoothReceiver", "BOND_NONE 绑定移除");
                    EventBus.getDefault().post(new MessageEvent.BluetoothPairedEvent(null));
                    break;
                case BluetoothDevice.BOND_BONDED:
                    LogUtils.debug("MyBluetoothReceiver", "BOND_BONDED 绑定成功");
                    // Carries the raw address, colons included, not the normalized form.
                    EventBus.getDefault().post(new MessageEvent.BluetoothPairedEvent(currentDevice.getAddress()));
                    break;
            }
        }

        /*******************************      系统蓝牙连接状态改变相关       *******************************/
        //连接状态改变
        if (intent.getAction().equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
            LogUtils.debug("MyBluetoothReceiver", "连接状态改变事件通知");
        }

        //ACTION_ACL_CONNECTED 和 ACTION_ACL_DISCONNECTED 分别在与远程设备建立和断开低层 (ACL) 连接时发出
        if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            // ACL connections are only logged; only disconnections produce an event.
            LogUtils.info("MyBluetoothReceiver", "接收蓝牙连接的广播" + ", 远程设备: " + ((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getName() + " ACTION_ACL_CONNECTED");

        } else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
            //ACTION_ACL_DISCONNECTED    Broadcast Action: Indicates a low level (ACL level) disconnection from a remote device.


            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            LogUtils.info("MyBluetoothReceiver", "接收蓝牙断开连接的广播" + ", 远程设备: " + device.getName() + " ACTION_ACL_DISCONNECTED");
            String address = device.getAddress();
            BluetoothClass bluetoothClass = device.getBluetoothClass();
            LogUtils.debug("MyBluetoothReceiver", "address is : " + address);
            LogUtils.debug("MyBluetoothReceiver", "bluetoothClass is : " + bluetoothClass);
            // Posted for any device that disconnects, with no target check.
            EventBus.getDefault().post(new MessageEvent.BluetoothDisconnectEvent(device));

        }


    }

    public void setFoundDevice(boolean foundDevice) {
        this.foundDevice = foundDevice;
    }

    public boolean isDiscovering(){
        return discovering;
    }
}
