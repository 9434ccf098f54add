/*
 * Checks the renewal pay page of a short order that is in use. setUp books the order for station
 * 1001, with the first bookable car's type, and requests a renewal ending two days after the
 * current end. The test opens the pay page with that renewal and checks that both price views show
 * the backend's renewalPrice. It pays from the balance while the order is unpaid and checks that
 * only renewEndTime moves. It then marks the order paid, pays again through the same dialog and
 * checks that endTime has moved by the two days.
 */
package com.pridadex.dorvafen.ui.usecar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.dialog.Pay2Dialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/** The renewal's pay page: it shows what the stand-in asks for the days added. */
@RunWith(RobolectricTestRunner.class)
public class AllDayOrderPayReNewalActivityTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86_400_000L;
    private BackendServer server;
    private BackendState.ShortOrder so;
    private ShortRentOrder renewal;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startBackend();
        BackendState st = server.state();
        String phone = "13700000015";
        BackendState.User user = HomeTestSupport.logIn(st, phone);
        so = st.bookShortInUse(user, st.bookableCars(1001).get(0).carTypeId, 1001, 2);
        // the renewal as AllDayRenewalActivity asks for it: two more days
        new HttpApi().returnShortOrder(RuntimeEnvironment.getApplication(), so.endTime + 2 * DAY, so.id, so.returnStationId,
                new JsonCallback<ShortRentOrder>(ShortRentOrder.class) {
                    @Override public void onSuccess(ShortRentOrder o) {
                        renewal = o;
                    }
                });
        // The renewal bean comes from the request's answer, so setUp idles until the callback has
        // stored it.
        HomeTestSupport.idleUntil(() -> renewal != null);
    }

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    @Test
    public void showsThePriceOfTheDaysAdded() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllDayOrderPayReNewalActivity.class)
                .putExtra("order", renewal).putExtra("endTime", renewal.getEndTime().getTime())
                .putExtra("shortOrderId", renewal.getId()).putExtra("returnStationId", so.returnStationId);
        AllDayOrderPayReNewalActivity activity =
                Robolectric.buildActivity(AllDayOrderPayReNewalActivity.class, intent).setup().get();
        TextView price = activity.findViewById(R.id.pay_price);
        HomeTestSupport.idleUntil(() -> price.getText().length() > 0);
        // The expected text uses the backend's own renewalPrice for the same new end time, so the
        // test follows any change to its pricing.
        String twoDays = "¥" + server.state().renewalPrice(so, so.endTime + 2 * DAY);
        assertEquals(twoDays, price.getText().toString());
        assertEquals(twoDays, ((TextView) activity.findViewById(R.id.tv_pay_price)).getText().toString());

        // paid from the balance: the payment service answers unpaid, the renewal keeps waiting for payment
        long end = so.endTime;
        HomeTestSupport.fetchUserInfo();
        activity.findViewById(R.id.submit).performClick();
        // The pay dialog opens after a request, so the test waits until the latest dialog is a
        // Pay2Dialog before clicking in it.
        HomeTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof Pay2Dialog);
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.ll_balanceRecharge).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // The log line shows the payment request reached the backend, and an unpaid answer gives
        // no UI change to wait for.
        HomeTestSupport.idleUntil(() -> server.log().stream().anyMatch(l -> l.startsWith("short order " + so.id + " payment requested")));
        assertEquals(end, so.endTime);
        // While unpaid, the new end is kept in renewEndTime and endTime stays unchanged.
        assertEquals(end + 2 * DAY, so.renewEndTime);

        // once paid, the order's end moves by the two days
        server.state().markShortPaid(so.id);
        // The dialog is still open, so its pay button is pressed again without opening it anew.
        pay.findViewById(R.id.btn_pay).performClick();
        HomeTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(29, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0)); // paid
        // After the paid answer, endTime has taken the renewed end, two days past the old one.
        assertEquals(end + 2 * DAY, so.endTime);
    }
}
