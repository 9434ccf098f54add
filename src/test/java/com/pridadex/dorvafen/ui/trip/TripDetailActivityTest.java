/*
 * Opens the trip detail page for an existing finished, paid order and for an id that matches no
 * order. setUp books the first seed car, uses it, returns it and marks it paid through the backend
 * state. open passes the order id as a long extra. The first test compares the shown order number,
 * plate, amount and route with the backend's data. The second waits until the page shows its
 * empty-state text.
 */
package com.pridadex.dorvafen.ui.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

@RunWith(RobolectricTestRunner.class)
public class TripDetailActivityTest {
    private BackendServer server;
    private BackendState.Order order;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        // a user of the stand-in with one finished, paid trip
        BackendState st = server.state();
        String phone = "13800000001";
        BackendState.User user = HomeTestSupport.logIn(st, phone);
        BackendState.Car car = st.seed.cars.get(0);
        // The four calls must run in this order, since each one moves the order on from the state
        // the previous call left it in.
        order = st.book(user, car.id, car.stationId, 0, 0);
        st.startUse(user, order.id, car.id);
        st.returnCar(user, order.id, 0);
        st.markPaid(order.id);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    /**
     * The id goes in as a long under "order_id", and the page is created, started and resumed by
     * setup() before it is returned.
     */
    private TripDetailActivity open(long orderId) {
        Intent intent = new Intent().putExtra("order_id", orderId);
        return Robolectric.buildActivity(TripDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheOrderOfTheStandIn() throws Exception {
        final TripDetailActivity activity = open(order.id);
        // tv_order_id only exists once the order's content is in the view tree, so its presence
        // marks that the request finished.
        HomeTestSupport.idleUntil(() -> activity.findViewById(R.id.tv_order_id) != null);

        assertEquals(order.orderNo, ((TextView) activity.findViewById(R.id.tv_order_id)).getText().toString());
        assertEquals(server.state().car(order.carId).plate,
                ((TextView) activity.findViewById(R.id.tv_car_num)).getText().toString());
        assertEquals("￥" + order.price, ((TextView) activity.findViewById(R.id.tv_pay_money)).getText().toString());
        assertEquals("支付宝", ((TextView) activity.findViewById(R.id.tv_pay_method)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_deductibles).getVisibility());
        // the route from the pick-up station to the return station was read
        assertEquals(2, activity.routePoints.size());
    }

    /**
     * Searches the view tree depth-first and returns true on the first shown TextView whose text
     * matches exactly. A hidden TextView with the same text does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void anOrderOfNobodyShowsNoContent() throws Exception {
        // Adding 1000 to the only order's id gives an id with no order behind it.
        final TripDetailActivity activity = open(order.id + 1000);
        HomeTestSupport.idleUntil(() -> shows(activity.getWindow().getDecorView(), "暂无信息"));
        // With no order, the content layout is never added, so tv_order_id is absent and the order
        // field stays null.
        assertNull(activity.findViewById(R.id.tv_order_id));
        assertNull(activity.order);
    }
}
