/*
 * Robolectric tests for the using-car screen of a regular order, covering both the backend's car
 * commands and Bluetooth. Setup books the seed's first car, starts its use and builds the intent
 * from the order in an all-orders reply. The Bluetooth tests share one path. askBluetoothOpen
 * brings up discovery from the failed-command dialog, broadcasts announce the car's device,
 * connectCar completes the GATT connection, and carAnswers feeds frames from the car's channel.
 * Each step idles the main looper so the screen reacts before the next one, and the screen's
 * writes are read back from the shadow GATT.
 */
package com.pridadex.dorvafen.ui.usecar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.widget.TextView;

import cn.zaldarix.ble_control.BLEController;
import cn.zaldarix.ble_control.cipher.TransportData;
import cn.zaldarix.ble_control.util.ControlPacketEncoder;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.http.ApiKeyConstant;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.pridadex.dorvafen.ui.pay.NewPayInOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/**
 * The using-car page: it shows the stand-in's order in use and sends car commands to it, or over Bluetooth to
 * the car, which Robolectric's Bluetooth shadows play here (found at the stand-in's address, reading what the app
 * writes, answering on the car's channel).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class UsingCarActivityTest {
    private BackendServer server;
    private BackendState.Car car;
    private BackendState.User user;
    /**
     * The order in use; its id keys the backend's Bluetooth key and the operation-result log
     * checked below.
     */
    private BackendState.Order order;
    /**
     * Built once in setUp and reused, so each test opens the screen on the same order extra.
     */
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13700000011";
        user = HomeTestSupport.logIn(st, phone);
        car = st.seed.cars.get(0);
        // Both stations are the car's own station, and the last two arguments are 0; startUse then
        // puts the order in use before the screen fetches it.
        order = st.book(user, car.id, car.stationId, 0, 0);
        st.startUse(user, order.id, car.id);
        // the home opens this page with the order it got from all-orders
        final Order[] held = {null};
        new HttpApi().getAllOrders(RuntimeEnvironment.getApplication(), new JsonCallback<AllOrder>(AllOrder.class) {
            @Override public void onSuccess(AllOrder allOrder) {
                held[0] = allOrder.getOpeOrdersVo();
            }
        });
        HomeTestSupport.idleUntil(() -> held[0] != null);
        intent = new Intent(RuntimeEnvironment.getApplication(), UsingCarActivity.class).putExtra("order", held[0]);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void showsTheOrderInUseAndOpensTheCarAtTheStandIn() throws Exception {
        UsingCarActivity activity = Robolectric.buildActivity(UsingCarActivity.class, intent).setup().get();
        final TextView plate = activity.findViewById(R.id.chepai_xinghao);
        HomeTestSupport.idleUntil(() -> plate != null && plate.getText().length() > 0);
        // The plate line must start with the plate and a " | " separator; what follows is not
        // checked.
        assertTrue(plate.getText().toString().startsWith(car.plate + " | "));
        // The price view must match the order price written with toPlainString, so no exponent
        // form is accepted.
        assertEquals(order.price.toPlainString(), ((TextView) activity.findViewById(R.id.price)).getText().toString());

        activity.findViewById(R.id.unlock_car).performClick();
        // The unlock click must reach the backend as command 1 for this car.
        HomeTestSupport.idleUntil(() -> server.state().submissions.contains("car " + car.id + " command 1"));
    }

    @Test
    public void anOrderReturnedMeanwhileGoesToItsPayment() throws Exception {
        // The order is returned on the backend before the screen opens, so the screen must finish
        // itself and start the payment screen with the order id as a string extra.
        server.state().returnCar(user, order.id, 0);
        UsingCarActivity activity = Robolectric.buildActivity(UsingCarActivity.class, intent).setup().get();
        HomeTestSupport.idleUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPayInOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(order.id), next.getStringExtra("orderId"));
    }

    @Test
    public void anOpenCommandOverBluetoothReachesTheCarAsItsPacketAndTheCarOpens() throws Exception {
        ActivityController<UsingCarActivity> screen = askBluetoothOpen();
        // The car's box is the remote device at the car's Bluetooth address; the not-found test
        // shows that devices at other addresses are not taken.
        BluetoothDevice box = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(car.bluetoothAddress);
        // With a created bond, the bond request succeeds and the bonded broadcast below completes
        // pairing; the failure test instead marks the device bonded up front and sends no bond
        // broadcast.
        shadowOf(box).setCreatedBond(true);
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, box));
        broadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, box)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        BluetoothGattCharacteristic channel = connectCar(box);
        BluetoothGatt gatt = shadowOf(box).getBluetoothGatts().get(0);
        // The write made right after connection is the request for the car's random number, with
        // 0x01 at index 2.
        assertEquals(0x01, shadowOf(gatt).getLatestWrittenBytes()[2]);

        // The car's random number 0x11223344 is written most significant byte first as {0x11,
        // 0x22, 0x33, 0x44}, and the control packet must be built from those bytes.
        byte[] rand = {0x11, 0x22, 0x33, 0x44};
        carAnswers(gatt, channel, TransportData.buildRandRequest(0x11223344));
        String key = server.state().bluetoothKeys.get(order.id);
        // The open packet must equal ControlPacketEncoder's encoding of that rand with the
        // backend's key for this order and 1, so the key the screen holds must be the one the
        // backend issued.
        assertArrayEquals(ControlPacketEncoder.encodeControl(rand, key, 1), shadowOf(gatt).getLatestWrittenBytes());

        carAnswers(gatt, channel, controlAnswer(0, 0));
        // A success answer (result 0, no reason bits) must be reported to the backend as an
        // operation result for this order with operType 0 and operResult 1; only the start of the
        // logged map is matched.
        HomeTestSupport.idleUntil(() -> server.state().submissions.stream().anyMatch(s -> s.contains(
                "operation-result {OrderId=" + order.id + ", operType=0, operResult=1")));
        // After success, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        screen.destroy();
    }

    @Test
    public void aCarAnswerWithAFailureReportsItsReason() throws Exception {
        ActivityController<UsingCarActivity> screen = askBluetoothOpen();
        BluetoothDevice box = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(car.bluetoothAddress);
        shadowOf(box).setBondState(BluetoothDevice.BOND_BONDED);
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, box));
        BluetoothGattCharacteristic channel = connectCar(box);
        BluetoothGatt gatt = shadowOf(box).getBluetoothGatts().get(0);
        carAnswers(gatt, channel, TransportData.buildRandRequest(0x11223344));

        // Result 1 with reason bits 0x0002 must be turned into the matching reason text; contains
        // is used because the warning may hold more than that one reason.
        carAnswers(gatt, channel, controlAnswer(1, 0x0002));
        assertTrue(warning().contains("请关闭左前车门"));
        screen.destroy();
    }

    @Test
    public void noCarAtTheAddressIsReportedAsNotFound() throws Exception {
        ActivityController<UsingCarActivity> screen = askBluetoothOpen();
        // A device is found, but at an address other than the car's; when discovery then ends
        // without a match, the screen must show its not-found message.
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("DF:00:00:00:99:99");
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        assertEquals("未搜索到车辆蓝牙，请靠近车辆后重试", warning());
        screen.destroy();
    }

    /** Opens the page, and once it has the order's Bluetooth parameters, picks Bluetooth in its failed-command dialog. */
    private ActivityController<UsingCarActivity> askBluetoothOpen() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<UsingCarActivity> screen = Robolectric.buildActivity(UsingCarActivity.class, intent).setup();
        // The presenter is read by reflection, and the dialog is shown only after isParamsLoaded
        // returns true, once the order's Bluetooth parameters have loaded.
        Object presenter = ReflectionHelpers.getField(screen.get(), "bluetoothPresenter");
        HomeTestSupport.idleUntil(() -> ReflectionHelpers.callInstanceMethod(presenter, "isParamsLoaded"));
        // Opening the dialog directly with OPEN_DOOR and null puts the screen in the state of a
        // failed open command; the positive button picks Bluetooth.
        screen.get().showBluethControlOrRetryDilog(ApiKeyConstant.CarCommand.OPEN_DOOR, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // isDiscovering turns true once the screen starts discovery on the shadow adapter; the
        // test then sends the started broadcast itself so the screen receives it.
        HomeTestSupport.idleUntil(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        return screen;
    }

    /** The car's box accepts the connection and shows its channel; the app then asks the car's random number. */
    private BluetoothGattCharacteristic connectCar(BluetoothDevice box) {
        // Only the first GATT opened on the box is used, so the screen is expected to connect
        // once.
        BluetoothGatt gatt = shadowOf(box).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(BLEController.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The channel accepts writes and sends notifications, so the screen writes its packets and
        // gets the car's answers on the same characteristic.
        BluetoothGattCharacteristic channel = new BluetoothGattCharacteristic(BLEController.CHANNEL_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(channel);
        shadowOf(gatt).addDiscoverableService(service);
        // notifyConnection reports the connection through the screen's GATT callback, where the
        // service added above can be discovered.
        shadowOf(gatt).notifyConnection(car.bluetoothAddress);
        return channel;
    }

    private static void carAnswers(BluetoothGatt gatt, BluetoothGattCharacteristic channel, byte[] answer) {
        // The value is set on the characteristic as well as passed to the callback, so code that
        // reads either one sees the frame.
        channel.setValue(answer);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, channel, answer);
        // Idling the main looper lets work posted by the callback run before the test checks the
        // next write.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** the car's answer to an open command: result 0 done, else failed for the reasons whose bits are set */
    private static byte[] controlAnswer(int result, int reasons) {
        // Frame layout: head marker, 0, 3, 0, 4, 1, result, reasons high byte, reasons low byte,
        // checksum, tail marker; only the low 16 bits of reasons are kept.
        byte[] frame = {TransportData.headMarker, 0, 3, 0, 4, 1, (byte) result, (byte) (reasons >> 8), (byte) reasons, 0,
                TransportData.tailMarker};
        // The checksum at index 9 is the XOR of indices 1 to 8, markers excluded. For
        // controlAnswer(1, 0x0002) that is 0^3^0^4^1^1^0^2 = 5, and for (0, 0) it is 6.
        for (int i = 1; i < 9; i++) {
            frame[9] ^= frame[i];
        }
        return frame;
    }

    private static void broadcast(Intent intent) {
        // Receivers run only when the main looper does, so each broadcast is followed by an idle.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** the message of the page's warning dialog */
    private static String warning() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog is not showing, so an earlier dialog that was dismissed
        // cannot pass as the warning.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString();
    }
}
