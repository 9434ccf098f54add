/*
 * Runs one car command at a time through a chain of events. control() stores the key and command,
 * then does one of three things: it waits for the adapter, reuses an open channel, or restarts
 * discovery. MyBluetoothReceiver turns system broadcasts into MessageEvents, which the @Subscribe
 * handlers receive; the handlers match the device and then bond or connect. The GATT callbacks
 * then find the channel, enable notifications and call ready(), which asks for the random number;
 * answer() takes the reply to that and then the car's final reply. A nonzero operation marks a
 * command in flight and guards every step. Handlers and callbacks all lock the controller, and
 * release() must end its life.
 */
package cn.zaldarix.ble_control;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;

import cn.zaldarix.ble_control.cipher.TransportData;
import cn.zaldarix.ble_control.event.BLEEvent;
import cn.zaldarix.ble_control.event.MessageEvent;
import cn.zaldarix.ble_control.receiver.MyBluetoothReceiver;
import cn.zaldarix.ble_control.state.BLUETOOTH_ENABLE;
import cn.zaldarix.ble_control.state.BL_CONNECT_STATE;
import cn.zaldarix.ble_control.util.BluetoothUtils;
import cn.zaldarix.ble_control.util.ControlPacketEncoder;
import cn.zaldarix.ble_control.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Random;
import java.util.UUID;

/**
 * Commands one car over Bluetooth: searches for the car's box at its address (MyBluetoothReceiver), pairs with
 * its pin, connects to its serial channel, asks the car's random number and sends the command built from it and
 * the order's key (ControlPacketEncoder). The car's answer (TransportData.parseControlResponse) and each failure
 * on the way are posted on EventBus as BLEEvent.ControlResponseBean.
 */
public class BLEController {
    /** the car box's serial channel: one characteristic takes the app's packets and notifies the car's answers */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    /**
     * Looked up inside SERVICE_UUID's service; one characteristic serves both write() and the
     * notifications that answer() reads.
     */
    public static final UUID CHANNEL_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * The standard client characteristic configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it makes the box push its replies.
     */
    private static final UUID NOTIFY_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** command 15 only connects */
    private static final int CONNECT = 15;

    /**
     * Application context, since the receiver registered on it stays until release() and must not
     * hold a page.
     */
    private final Context context;
    private final BluetoothAdapter adapter;
    /**
     * Normalized once here, and each incoming address is normalized the same way before equals, so
     * differing case or format still matches.
     */
    private final String address;
    private final MyBluetoothReceiver receiver;
    /**
     * Only ABLE lets control() go on; set from the adapter at construction and afterwards only
     * through setIsBleOpen.
     */
    private BLUETOOTH_ENABLE isBleOpen;
    /**
     * CONNECTING from the start of discovery, CONNECTED once the GATT link is up, DISCONNECTED
     * after closeGatt or a failure with no gatt.
     */
    private BL_CONNECT_STATE connectState = BL_CONNECT_STATE.DISCONNECTED;
    /**
     * Kept with operation so onStarted can replay the same control call once the adapter is on.
     */
    private String key;
    /** the command waiting for the car, 0 when none */
    private int operation;
    /**
     * True from the random-number request until its reply, so answer() can tell that reply from
     * the car's final answer.
     */
    private boolean randAsked;
    /**
     * The car matched in this attempt; once set, later found events are ignored.
     */
    private BluetoothDevice device;
    /**
     * The one connection whose callbacks count; each callback compares its gatt argument against
     * this.
     */
    private BluetoothGatt gatt;
    /**
     * Non-null only after a successful service discovery; control() skips discovery while it is
     * set.
     */
    private BluetoothGattCharacteristic channel;

    /**
     * Registers a receiver and an EventBus subscriber, so every instance needs a matching
     * release().
     */
    public BLEController(Context context, String pin, String address) {
        this.context = context.getApplicationContext();
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.address = BluetoothUtils.normalizeAddress(address);
        isBleOpen = adapter.isEnabled() ? BLUETOOTH_ENABLE.ABLE : BLUETOOTH_ENABLE.UNABLE;
        receiver = new MyBluetoothReceiver(this, pin, this.address);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{BluetoothAdapter.ACTION_STATE_CHANGED, BluetoothAdapter.ACTION_DISCOVERY_STARTED,
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED, BluetoothDevice.ACTION_FOUND, BluetoothDevice.ACTION_NAME_CHANGED,
                BluetoothDevice.ACTION_PAIRING_REQUEST, BluetoothDevice.ACTION_BOND_STATE_CHANGED,
                BluetoothDevice.ACTION_ACL_CONNECTED, BluetoothDevice.ACTION_ACL_DISCONNECTED}) {
            filter.addAction(action);
        }
        // ahead of the system's pairing dialog: the receiver answers the pin request itself
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        this.context.registerReceiver(receiver, filter);
        // From here every @Subscribe method below gets the matching posts.
        EventBus.getDefault().register(this);
    }

    /**
     * Only records the state; a waiting command is replayed by onStarted, not here.
     */
    public void setIsBleOpen(BLUETOOTH_ENABLE isBleOpen) {
        this.isBleOpen = isBleOpen;
    }

    public BL_CONNECT_STATE getConnectState() {
        return connectState;
    }

    /** Sends the command (1 open, 2 close, 7 pick up, 8 return, 15 connect); while Bluetooth is off it waits for it. */
    public synchronized void control(String key, int operation) {
        // Stored before the adapter check, so a command given while Bluetooth is off is not lost.
        this.key = key;
        this.operation = operation;
        if (isBleOpen != BLUETOOTH_ENABLE.ABLE) {
            // Flags the receiver that a command waits; onStarted clears the flag and calls control
            // again.
            receiver.setEnableRequested(true);
            return;
        }
        // Each run that passes the adapter check first posts a -3 event with status false and an
        // empty message, before any result.
        post(false, "", -3);
        // With a channel still open the command is sent at once, with no search or reconnect.
        if (channel != null) {
            ready();
            return;
        }
        // Starts a fresh attempt: drops any half-open link and the old match, and resets the
        // receiver's found and finish flags so new scan results count.
        closeGatt();
        device = null;
        receiver.setFoundDevice(false);
        receiver.setDiscoverFinishSent(false);
        connectState = BL_CONNECT_STATE.CONNECTING;
        // If discovery cannot start, no found or finish broadcast will follow, so the command
        // fails here with -11.
        if (!adapter.startDiscovery()) {
            fail("未搜索到车辆蓝牙，请靠近车辆后重试", -11);
            return;
        }
        receiver.setDiscovering(true);
    }

    @Subscribe
    public synchronized void onStarted(BLEEvent.StartedBluetoothEvent event) {
        receiver.setEnableRequested(false);
        // Replays only a pending command; if isBleOpen is not ABLE yet, control flags the receiver
        // again and returns.
        if (operation != 0) {
            control(key, operation);
        }
    }

    @Subscribe
    public synchronized void onFound(MessageEvent.BluetoothFoundEvent event) {
        BluetoothDevice found = event.getDevice();
        // Drops results when no command waits, when a car is already matched, or when the address
        // differs after normalization.
        if (operation == 0 || device != null || !address.equals(BluetoothUtils.normalizeAddress(found.getAddress()))) {
            return;
        }
        device = found;
        receiver.setFoundDevice(true);
        // Scanning stops as soon as the car is found, since pairing and connecting follow.
        adapter.cancelDiscovery();
        // A bonded car connects at once; otherwise bonding starts and connect waits for onPaired,
        // failing with -13 if bonding cannot start.
        if (found.getBondState() == BluetoothDevice.BOND_BONDED) {
            connect();
        } else if (!BluetoothUtils.createBond(found.getClass(), found)) {
            fail("蓝牙配对失败，请重试", -13);
        }
    }

    @Subscribe
    public synchronized void onDiscoverFinish(MessageEvent.DiscoverFinishEvent event) {
        // Finishing without a match fails with -11; after a match, device is set and this does
        // nothing.
        if (operation != 0 && device == null) {
            fail("未搜索到车辆蓝牙，请靠近车辆后重试", -11);
        }
    }

    @Subscribe
    public synchronized void onPaired(MessageEvent.BluetoothPairedEvent event) {
        // A gatt that is already set means connect has run, so repeated pairing events for the
        // same attempt are ignored.
        if (operation == 0 || device == null || gatt != null) {
            return;
        }
        // A pairing event without an address counts as a pairing failure (-13).
        if (event.getDeviceAddress() == null) {
            fail("蓝牙配对失败，请重试", -13);
        } else if (address.equals(BluetoothUtils.normalizeAddress(event.getDeviceAddress()))) {
            connect();
        }
    }

    @Subscribe
    public synchronized void onDisconnect(MessageEvent.BluetoothDisconnectEvent event) {
        // Only the link loss of this car ends the attempt.
        if (address.equals(BluetoothUtils.normalizeAddress(event.getmDevice().getAddress()))) {
            disconnected("蓝牙连接已断开，请重试", -12);
        }
    }

    @Subscribe
    public synchronized void onUnable(MessageEvent.BluetoothUnableEvent event) {
        // Bluetooth going off closes the link and fails any waiting command with -5.
        disconnected("蓝牙未开启，无法操作车辆", -5);
    }

    public synchronized void release() {
        // Cleared first, so events that still arrive find no command and do nothing.
        operation = 0;
        closeGatt();
        EventBus.getDefault().unregister(this);
        // Context.unregisterReceiver throws when the receiver is not registered, so a second
        // release throws here.
        context.unregisterReceiver(receiver);
    }

    private void connect() {
        LogUtils.debug("BLEController", "connect " + address);
        // The gatt is assigned while the monitor is held, and the callbacks lock the same monitor,
        // so no callback can compare against a stale value.
        gatt = device.connectGatt(context, false, gattCallback);
    }

    /** the channel is open: the command goes on, or a connect alone is done */
    private void ready() {
        // A link that opens with no command waiting stays open for the next control call.
        if (operation == 0) {
            return;
        }
        // A connect-only command (15) ends here with success: status true, code 0.
        if (operation == CONNECT) {
            operation = 0;
            post(true, "", 0);
            return;
        }
        randAsked = true;
        // The request carries a fresh random int; the reply arrives in answer() through a
        // notification.
        write(TransportData.buildRandRequest(new Random().nextInt()));
    }

    private void answer(byte[] value) {
        if (operation == 0) {
            return;
        }
        // The first notification after the request is the random-number reply. A null parse fails
        // with -15. A parse that gives no packet drops the command without posting any event.
        if (randAsked) {
            randAsked = false;
            byte[] rand = TransportData.parseRandResponse(value);
            byte[] packet = rand == null ? null : ControlPacketEncoder.encodeControl(rand, key, operation);
            if (packet != null) {
                write(packet);
            } else if (rand == null) {
                fail("", -15);
            } else {
                operation = 0;
            }
            return;
        }
        // The second notification is the car's final answer, posted as parseControlResponse builds
        // it; clearing operation first makes later notifications no-ops.
        operation = 0;
        EventBus.getDefault().post(TransportData.parseControlResponse(value));
    }

    private void write(byte[] packet) {
        channel.setValue(packet);
        // A write the stack refuses is handled like a lost link (-12).
        if (!gatt.writeCharacteristic(channel)) {
            disconnected("蓝牙连接已断开，请重试", -12);
        }
    }

    private void disconnected(String msg, int code) {
        // Closes first, so fail() sees a null gatt and sets DISCONNECTED.
        closeGatt();
        if (operation != 0) {
            fail(msg, code);
        }
    }

    private void closeGatt() {
        // Posts nothing; clearing channel makes the next control call search and connect again.
        connectState = BL_CONNECT_STATE.DISCONNECTED;
        channel = null;
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    private void fail(String msg, int code) {
        operation = 0;
        // With a link still open (for example after -15), the state is kept, so the next command
        // can reuse that link.
        if (gatt == null) {
            connectState = BL_CONNECT_STATE.DISCONNECTED;
        }
        post(false, msg, code);
    }

    private void post(boolean status, String msg, int code) {
        EventBus.getDefault().post(new BLEEvent.ControlResponseBean(status, msg, code));
    }

    /**
     * The stack calls these on its own thread; each one locks the controller, just as the handlers
     * do.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            synchronized (BLEController.this) {
                // Callbacks from a closed or replaced connection are dropped.
                if (g != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connectState = BL_CONNECT_STATE.CONNECTED;
                    // Service discovery follows the connection; its result arrives in
                    // onServicesDiscovered.
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    disconnected("蓝牙连接已断开，请重试", -12);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            synchronized (BLEController.this) {
                // A stale gatt, a missing service or a missing characteristic all close the link
                // with -12.
                BluetoothGattService service = g == gatt ? g.getService(SERVICE_UUID) : null;
                if (service == null || service.getCharacteristic(CHANNEL_UUID) == null) {
                    disconnected("蓝牙连接失败，请重试", -12);
                    return;
                }
                channel = service.getCharacteristic(CHANNEL_UUID);
                // This only enables delivery on the phone; the descriptor write below tells the
                // box to send.
                g.setCharacteristicNotification(channel, true);
                BluetoothGattDescriptor notify = channel.getDescriptor(NOTIFY_UUID);
                // Without the descriptor there is nothing to wait for, so the command goes on at
                // once.
                if (notify == null) {
                    ready();
                } else {
                    notify.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // ready() waits for onDescriptorWrite; the status of the write is not checked.
                    g.writeDescriptor(notify);
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            synchronized (BLEController.this) {
                // The channel is checked again because a disconnect may have cleared it before
                // this write completed.
                if (g == gatt && channel != null) {
                    ready();
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            synchronized (BLEController.this) {
                if (g == gatt) {
                    // Each notification from the current connection goes to answer(), which tells
                    // the two replies apart by randAsked.
                    answer(characteristic.getValue());
                }
            }
        }
    };
}
