/*
 * Tests two tabs of the trips list. The first test opens tab 0, finds its TripListFragment, and
 * checks the row for the finished, paid order made in setUp and that tapping the row opens
 * TripDetailActivity with its id. The second books a short order, opens tab 2, finds that tab's
 * ListView and checks the row. It then starts the short-order detail page from the captured intent
 * and checks its first sub-order row. Expected texts are built from the backend state's car, car
 * type, station and order records.
 */
package com.pridadex.dorvafen.ui.trip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.pridadex.dorvafen.ui.trip.short_rent.ShortOrderDetailNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** The trips list: the stand-in's finished trip and its booked-ahead short-rent order are listed and open their details. */
@RunWith(RobolectricTestRunner.class)
public class TripListActivityTest {
    private BackendServer server;
    private BackendState.Order order;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13800000003";
        BackendState.User user = HomeTestSupport.logIn(st, phone);
        BackendState.Car car = st.seed.cars.get(0);
        order = st.book(user, car.id, car.stationId, 0, 0);
        st.startUse(user, order.id, car.id);
        st.returnCar(user, order.id, 0);
        st.markPaid(order.id);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void listsTheFinishedTripAndOpensItsDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripListActivity.class).putExtra("currentItem", 0);
        TripListActivity activity = Robolectric.buildActivity(TripListActivity.class, intent).setup().get();
        // If several TripListFragment instances are attached, the loop keeps the last one it
        // finds.
        TripListFragment timeShare = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            timeShare = f instanceof TripListFragment ? (TripListFragment) f : timeShare;
        }
        final TripListFragment fragment = timeShare;
        // listView is only set once the fragment's view exists, so the test idles until then.
        HomeTestSupport.idleUntil(() -> fragment.listView != null);

        // row 0 of the list is its pull header
        View row = fragment.listView.getAdapter().getView(1, null, fragment.listView);
        BackendState.Car car = server.state().car(order.carId);
        BackendState.CarType type = server.state().carType(car.carTypeId);
        // For example, plate A1, type name S and 5 seats give "A1 | S·5座".
        assertEquals(car.plate + " | " + type.carTypeName + "·" + type.carSeatNum + "座",
                ((TextView) row.findViewById(R.id.tv_item_car_num)).getText().toString());
        // "#0.00" always writes two decimals and at least one integer digit, so 12.5 gives
        // "12.50元" and 0.5 gives "0.50元".
        assertEquals(new java.text.DecimalFormat("#0.00").format(order.price) + "元",
                ((TextView) row.findViewById(R.id.tv_item_money)).getText().toString());

        // Position 1 is passed because the header takes position 0. The started intent must carry
        // this order's id under "order_id".
        fragment.listView.performItemClick(row, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.id, next.getLongExtra("order_id", -1));
    }

    /**
     * Returns the first ListView found depth-first, the view itself included, or null when there
     * is none, as on a page not yet inflated.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theBookedAheadTabListsTheShortOrderAndOpensIt() throws Exception {
        BackendState st = server.state();
        // The first user in the map is the one logged in by setUp, so the short order belongs to
        // the same account the page queries.
        BackendState.ShortOrder shortOrder = st.bookShort(st.users.values().iterator().next(),
                st.seed.carTypes.get(0).id, st.seed.stations.get(0).stationId, 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripListActivity.class).putExtra("currentItem", 2);
        TripListActivity activity = Robolectric.buildActivity(TripListActivity.class, intent).setup().get();
        View tab = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Tab 2's fragment is the one whose arguments carry order_type 2. A fragment without
            // arguments is skipped.
            if (f.getArguments() != null && f.getArguments().getInt("order_type") == 2) {
                tab = f.getView();
            }
        }
        final View page = tab;
        // The ListView is searched inside the tab's view because this tab's fragment type has no
        // field to read it from.
        HomeTestSupport.idleUntil(() -> listIn(page) != null);

        ListView list = listIn(page);
        // As in the first tab, row 0 is taken by the header, so the order is at position 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(st.station(shortOrder.takeStationId).name,
                ((TextView) row.findViewById(R.id.tv_get_car_station)).getText().toString());
        assertEquals(new java.text.DecimalFormat("#0.00").format(shortOrder.price) + "元",
                ((TextView) row.findViewById(R.id.tv_item_money1)).getText().toString());

        list.performItemClick(row, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShortOrderDetailNewActivity.class.getName(), next.getComponent().getClassName());
        // The detail page is built from the captured intent, so it receives exactly the extras the
        // list sent.
        final ShortOrderDetailNewActivity detail = Robolectric.buildActivity(ShortOrderDetailNewActivity.class, next).setup().get();
        HomeTestSupport.idleUntil(() -> detail.findViewById(R.id.lv_order_info) != null);
        ListView orderList = detail.findViewById(R.id.lv_order_info);
        // Using getHeaderViewsCount as the position skips any header views and picks the first
        // data row, whatever the number of headers.
        View subRow = orderList.getAdapter().getView(orderList.getHeaderViewsCount(), null, orderList);
        assertEquals("订单号：" + shortOrder.orderNo + "(预订成功)",
                ((TextView) subRow.findViewById(R.id.tv_order_id)).getText().toString());
    }
}
