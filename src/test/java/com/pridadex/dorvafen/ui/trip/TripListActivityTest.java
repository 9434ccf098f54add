package com.pridadex.dorvafen.ui.trip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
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

/** The trips list, time-share tab: the stand-in's finished trip is listed and opens its detail. */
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
        BackendState.User user = st.login(phone, st.sendSmsCode(phone));
        AppConfig.getInstance().setToken(user.token);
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
        final TripListFragment fragment = (TripListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        HomeTestSupport.idleUntil(() -> fragment.listView != null);

        // row 0 of the list is its pull header
        View row = fragment.listView.getAdapter().getView(1, null, fragment.listView);
        BackendState.Car car = server.state().car(order.carId);
        BackendState.CarType type = server.state().carType(car.carTypeId);
        assertEquals(car.plate + " | " + type.carTypeName + "·" + type.carSeatNum + "座",
                ((TextView) row.findViewById(R.id.tv_item_car_num)).getText().toString());
        assertEquals(new java.text.DecimalFormat("#0.00").format(order.price) + "元",
                ((TextView) row.findViewById(R.id.tv_item_money)).getText().toString());

        fragment.listView.performItemClick(row, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.id, next.getLongExtra("order_id", -1));
    }
}
