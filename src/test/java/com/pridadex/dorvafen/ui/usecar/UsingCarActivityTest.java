package com.pridadex.dorvafen.ui.usecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.Order;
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
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** The using-car page: it shows the stand-in's order in use and sends car commands to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class UsingCarActivityTest {
    private BackendServer server;
    private BackendState.Car car;
    private BackendState.User user;
    private BackendState.Order order;
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13700000011";
        user = HomeTestSupport.logIn(st, phone);
        car = st.seed.cars.get(0);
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
        assertTrue(plate.getText().toString().startsWith(car.plate + " | "));
        assertEquals(order.price.toPlainString(), ((TextView) activity.findViewById(R.id.price)).getText().toString());

        activity.findViewById(R.id.unlock_car).performClick();
        HomeTestSupport.idleUntil(() -> server.state().submissions.contains("car " + car.id + " command 1"));
    }

    @Test
    public void anOrderReturnedMeanwhileGoesToItsPayment() throws Exception {
        server.state().returnCar(user, order.id, 0);
        UsingCarActivity activity = Robolectric.buildActivity(UsingCarActivity.class, intent).setup().get();
        HomeTestSupport.idleUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPayInOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(order.id), next.getStringExtra("orderId"));
    }
}
