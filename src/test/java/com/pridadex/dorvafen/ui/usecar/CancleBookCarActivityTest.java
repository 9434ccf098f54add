/*
 * Tests the booking-cancellation screen against a BackendServer that holds one booked order. setUp
 * logs a user in and books the first bookable car at the first seeded car's station; open() builds
 * CancleBookCarActivity through newIntent with that order's id. The first test picks a listed
 * reason, submits, and expects RESULT_OK and a CANCELLED order. The second picks the row that
 * reveals a text box and submits it empty. It then expects a toast, the activity still open and
 * the order still BOOKED.
 */
package com.pridadex.dorvafen.ui.usecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** Cancelling a booking: a reason is chosen and the stand-in ends the order; "other reason" needs its text. */
@RunWith(RobolectricTestRunner.class)
public class CancleBookCarActivityTest {
    private BackendServer server;
    private BackendState.Order order;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13700000002";
        BackendState.User user = HomeTestSupport.logIn(st, phone);
        BackendState.Car car = st.bookableCars(st.seed.cars.get(0).stationId).get(0);
        order = st.book(user, car.id, car.stationId, 0, 0);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    private CancleBookCarActivity open() {
        // The two counts feed the header as traced by the first test: 3 is shown as "每天可取消预约3次",
        // and 1 is shown as the second cancellation, "这是您今天第2次取消".
        Intent intent = CancleBookCarActivity.newIntent(RuntimeEnvironment.getApplication(), order.id, 3, 1);
        return Robolectric.buildActivity(CancleBookCarActivity.class, intent).setup().get();
    }

    @Test
    public void aChosenReasonCancelsTheOrder() throws Exception {
        final CancleBookCarActivity activity = open();
        assertEquals("每天可取消预约3次", ((TextView) activity.findViewById(R.id.tv_allow_cancle_time)).getText().toString());
        assertEquals("这是您今天第2次取消", ((TextView) activity.findViewById(R.id.tv_current_cancle_time)).getText().toString());

        ListView reasons = activity.findViewById(R.id.lv_cancle_reason);
        // Both the position and the id are 1, which selects the list's second row.
        reasons.performItemClick(reasons, 1, 1); // 行程有变
        activity.findViewById(R.id.btn_submit_cancle_book).performClick();

        // Cancelling needs a request, so the test waits for the finish before reading the result
        // code and the backend status.
        HomeTestSupport.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(BackendState.CANCELLED, server.state().orders.get(order.id).status);
    }

    @Test
    public void otherReasonNeedsItsText() {
        CancleBookCarActivity activity = open();
        ListView reasons = activity.findViewById(R.id.lv_cancle_reason);
        // Position 3 is the row that makes the ll_reason text box visible.
        reasons.performItemClick(reasons, 3, 3); // 其他原因
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_reason).getVisibility());

        activity.findViewById(R.id.btn_submit_cancle_book).performClick();
        // The empty reason is refused on the client: a toast appears, the activity stays open, and
        // the backend order is unchanged. All of this is checked without waiting, since no request
        // is expected.
        assertEquals("请填写原因", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(BackendState.BOOKED, server.state().orders.get(order.id).status);
    }
}
