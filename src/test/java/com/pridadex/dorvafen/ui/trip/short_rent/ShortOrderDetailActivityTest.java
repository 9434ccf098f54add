/*
 * Opens the short-order detail page by order number for a short order booked in setUp and checks
 * what it shows. The order is booked for the first seed car type and station, with 3 as the last
 * argument. The test waits for the order list, then checks the progress and cancel views, the
 * car-type header and the first sub-order row against the backend state.
 */
package com.pridadex.dorvafen.ui.trip.short_rent;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** A short-rent order opened from the trips list: the stand-in's order with its car type, sub-order and amount. */
@RunWith(RobolectricTestRunner.class)
public class ShortOrderDetailActivityTest {
    private BackendServer server;
    private BackendState.ShortOrder order;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13800000002";
        BackendState.User user = HomeTestSupport.logIn(st, phone);
        order = st.bookShort(user, st.seed.carTypes.get(0).id, st.seed.stations.get(0).stationId, 3);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void showsTheShortOrderOfTheStandIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortOrderDetailActivity.class)
                .putExtra("shortOrderNo", order.orderNo); // as startByOrderNo sends it
        final ShortOrderDetailActivity activity =
                Robolectric.buildActivity(ShortOrderDetailActivity.class, intent).setup().get();
        // lv_order_info appears only after the order request returns, and every check below reads
        // views filled by that answer.
        HomeTestSupport.idleUntil(() -> activity.findViewById(R.id.lv_order_info) != null);

        // booked and paid, car not yet taken: step 1 of the progress, car type in the header
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress1).getVisibility());
        // The cancel button is hidden for an order in this state.
        assertEquals(View.GONE, activity.findViewById(R.id.cancel_order).getVisibility());
        BackendState.CarType type = server.state().carType(order.carTypeId);
        assertEquals(type.carTypeName + "·" + type.carSeatNum + "座",
                ((TextView) activity.findViewById(R.id.tv_daily_unit)).getText().toString());

        // the sub-order row under the header: its number, station and amount
        ListView list = activity.findViewById(R.id.lv_order_info);
        // getHeaderViewsCount is used as the position so the row read is the first sub-order, not
        // a header.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("订单号：" + order.orderNo, ((TextView) row.findViewById(R.id.order_no)).getText().toString());
        assertEquals(server.state().station(order.takeStationId).name,
                ((TextView) row.findViewById(R.id.tv_get_car_station)).getText().toString());
        // The page appends a space after the price, so the expected text ends in " ".
        assertEquals("￥" + order.price + " ", ((TextView) row.findViewById(R.id.pay_price)).getText().toString());
    }
}
