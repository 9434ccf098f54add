/*
 * Drives a CarControllFragment against a local backend whose state the test also edits directly.
 * setUp starts the backend and points AppConfig at it. The test seeds a user with an order in use,
 * loads that order into OrderManager, attaches the card to a bare FragmentActivity and clicks its
 * open and lock buttons. It then checks the server's recorded commands and the order's hasOpenDoor
 * flag. Last, it checks that destroying the host leaves NetworkManager's error listeners and image
 * containers as they were.
 */
package com.valvavo.ucarselfdrive.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.applibrary.base.AppConfig;
import com.android.applibrary.http.NetworkManager;
import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** The car control card of an order in use: its door commands go through the server for the order's car. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class CarControllFragmentTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so each test sees its own users, orders and
     * submissions log.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        AppConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void tearDown() {
        // Both managers are singletons that outlive a test, so the order and user set below must
        // be cleared here or they leak into the next test.
        OrderManager.getInstance().clearCurrentOrder();
        UserManager.getInstance().clearUserInfo();
        HomeTestSupport.stopBackend(server);
        AppConfig.setBaseUrl(null);
    }

    @Test
    public void cardOpensAndLocksTheCarOfTheOrderInUse() throws Exception {
        BackendState st = server.state();
        // The server's state is edited directly: a user logs in, and the first station's first
        // bookable car is booked and put in use, so the app only has to fetch that order.
        BackendState.User user = HomeTestSupport.logIn(st, "13912345678");
        long station = st.seed.stations.get(0).stationId;
        BackendState.Car car = st.bookableCars(station).get(0);
        st.startUse(user, st.book(user, car.id, station, 0, 0).id, 0);
        // The app's requests carry this userId and phone, and the backend accepts a login-only
        // call only when both match its user.
        UserInfo info = new UserInfo();
        info.setUserId(String.valueOf(user.id));
        info.setPhone(user.phone);
        UserManager.getInstance().saveUserInfo(info);
        // The fetch answers asynchronously; the listener stores the order as current, and the
        // card's plate assertion below depends on it.
        OrderManager.getInstance().fetchUsecarOrder(new OrderManager.GetUsecarOrderListener() { // as the map host does
            @Override
            public void onGetOrderFaild() {
            }

            @Override
            public void onGetOrderSucess(Order order) {
                OrderManager.getInstance().setCurrentOrder(order);
            }
        });
        HomeTestSupport.idleUntil(() -> OrderManager.getInstance().getCurrentOrder() != null);

        // Counted before the card exists, to compare after its host is destroyed.
        int errorListeners = ((java.util.List<?>) HomeTestSupport.field(NetworkManager.getInstance(), "errorListeners")).size();
        ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = hostController.get();
        CarControllFragment card = new CarControllFragment();
        // commitNow attaches the fragment at once, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        assertEquals(car.plate, ((TextView) card.getView().findViewById(R.id.tv_car_number)).getText().toString());

        card.getView().findViewById(R.id.lin_open_door).performClick();
        // Waits for both sides: the server logging open/door for this car and the app's current
        // order showing the door open ("1").
        HomeTestSupport.idleUntil(() -> st.submissions.contains("car " + car.id + " open/door")
                && "1".equals(OrderManager.getInstance().getCurrentOrder().getHasOpenDoor()));
        card.getView().findViewById(R.id.lin_car_lock).performClick();
        // Locking turns hasOpenDoor back to "0"; only after that wait is the close/door submission
        // checked.
        HomeTestSupport.idleUntil(() -> "0".equals(OrderManager.getInstance().getCurrentOrder().getHasOpenDoor()));

        assertTrue(st.submissions.contains("car " + car.id + " close/door"));

        // the card gone with its screen, the network manager no longer holds it
        hostController.pause().stop().destroy();
        assertEquals(errorListeners, ((java.util.List<?>) HomeTestSupport.field(NetworkManager.getInstance(), "errorListeners")).size());
        // nor its car's picture, once that was answered (the image loader hands its answers on 100 ms later)
        final String picture = OrderManager.getInstance().getCurrentOrder().getCarImgUrl();
        HomeTestSupport.idleUntil(() -> {
            // Each poll advances the main looper 100 ms, so the image loader's delayed answer is
            // delivered before the map is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !((Map<?, ?>) HomeTestSupport.field(NetworkManager.getInstance(), "imageContainers")).containsKey(picture);
        });
    }
}
