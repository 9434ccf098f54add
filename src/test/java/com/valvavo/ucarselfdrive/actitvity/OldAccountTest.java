/*
 * Robolectric tests of old-generation account screens against OldStandIn, which is created fresh
 * for each test and stopped afterward. The login test drives the SMS flow on LoginActivity and
 * reads the code from the server's log. The other tests log in through OldStandIn, prepare backend
 * records where needed, and compare what the invitation, medal and feedback screens show with the
 * seed or with those records. The user data kept by the old managers (UserManager, UserDataHelper)
 * is what the later screens and checks read.
 */
package com.valvavo.ucarselfdrive.actitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.backend.BackendState;

/** The old generation's account screens, resumed, against the stand-in: the SMS login, the user's info and invitation,
 *  the medal scores, the feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class OldAccountTest {
    private static final String PHONE = "13912345678";
    private OldStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = new OldStandIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void loginWithThePrintedSmsCodeThenUserInfoShowsThePhone() throws Exception {
        // The code sent here makes one of the log lines the wait below counts; the app's own
        // request prints the second.
        BackendState.User user = standIn.state().login(PHONE, standIn.state().sendSmsCode(PHONE)); // a known phone
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.view_et_login_phone_click).performClick(); // the phone field opens
        // Moves the looper's clock on by two seconds after the phone field is opened, before the
        // number is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(PHONE);
        login.findViewById(R.id.btn_login).performClick();
        final String prefix = "SMS code for " + PHONE + ": ";
        OldScreenServer.idleUntil(() -> standIn.server.log().stream().filter(l -> l.startsWith(prefix)).count() == 2
                && login.findViewById(R.id.btn_login).isShown());
        // reduce((a, b) -> b) keeps the last matching log line, the newest code, and the prefix is
        // cut off to leave the digits.
        String code = standIn.server.log().stream().filter(l -> l.startsWith(prefix)).reduce((a, b) -> b).get()
                .substring(prefix.length());
        int[] inputs = {R.id.et_login_code1, R.id.et_login_code2, R.id.et_login_code3, R.id.et_login_code4};
        // One digit goes into each of the four boxes; a code shorter than four characters would
        // throw StringIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            ((EditText) login.findViewById(inputs[i])).setText(code.substring(i, i + 1));
        }
        login.findViewById(R.id.btn_login).performClick();
        OldScreenServer.idleUntil(login::isFinishing);

        assertTrue(login.isFinishing());
        assertEquals(String.valueOf(user.id), UserManager.getInstance().getUserInfo().getUserId());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The shown phone keeps the first three and last four digits, so 13912345678 becomes
        // 139****5678.
        assertEquals("139****5678", ((TextView) info.findViewById(R.id.et_user_phone)).getText().toString());

        // an upload of the certificates (as the old authentication screen reports it) refreshes the user once
        com.valvavo.ucarselfdrive.manager.AppManager.getInstance().getOnCertUploadCompletedListener().onCertUploadCompleted();
        // After the refresh triggered by that call, no update listener may remain registered with
        // UserDataHelper.
        assertEquals(0, ((java.util.List<?>) com.pridadex.dorvafen.ui.HomeTestSupport.field(
                UserDataHelper.getInstance(login), "dataUpdateListeners")).size());
    }

    @Test
    public void invitationShowsTheUsersCodeAndTheFriendsCoupon() throws Exception {
        BackendState.User user = standIn.logIn(PHONE);
        final boolean[] refreshed = {false};
        // The user info is refreshed and the test waits for the callback before opening the
        // invitation page.
        UserDataHelper.getInstance(RuntimeEnvironment.getApplication()).refreshUserInfo(() -> refreshed[0] = true, true);
        OldScreenServer.idleUntil(() -> refreshed[0]);
        InvivationShareActivity activity = Robolectric.buildActivity(InvivationShareActivity.class).setup().get();
        final TextView coupon = (TextView) activity.findViewById(R.id.tv_coupon_send_info);
        // The expected text is built from the same string resource and the seeded invitePrice, so
        // it follows the resource's format.
        final String expected = activity.getString(R.string.coupon_send_info, standIn.state().seed.invitePrice);
        OldScreenServer.idleUntil(() -> coupon.getText().toString().equals(expected));

        // %06d zero-pads the user id to six digits, so id 42 is expected as DF000042.
        assertEquals(String.format("DF%06d", user.id), ((TextView) activity.findViewById(R.id.tv_my_invivation_number)).getText().toString());
        assertEquals(expected, coupon.getText().toString());
    }

    @Test
    public void medalRowsShowTheScoreAPaidTripEarned() throws Exception {
        BackendState.User user = standIn.logIn(PHONE);
        BackendState st = standIn.state();
        BackendState.Car car = st.seed.cars.get(0);
        BackendState.Order order = st.book(user, car.id, car.stationId, 0, 0);
        st.startUse(user, order.id, car.id);
        st.returnCar(user, order.id, 0);
        // Booked, used, returned and then paid, giving one finished trip that earns a score.
        st.markPaid(order.id);
        MedalActivity activity = Robolectric.buildActivity(MedalActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_show_content);
        OldScreenServer.idleUntil(() -> OldStandIn.rowCount(list) > 0);

        assertEquals(1, OldStandIn.rowCount(list));
        TextView title = (TextView) OldStandIn.rows(list).getView(0, null, list).findViewById(R.id.tv_item_title);
        // intValue drops the fraction of the price, so 12.80 would appear as 12 both in the row
        // title and in the total.
        assertEquals("完成用车 " + order.orderNo + " " + order.price.intValue(), title.getText().toString());
        assertEquals(String.valueOf(order.price.intValue()), ((TextView) activity.findViewById(R.id.tv_scores)).getText().toString());
    }

    @Test
    public void feedbackSentAppearsInMyFeedbackTab() throws Exception {
        standIn.logIn(PHONE);
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_feed_back)).setText("还车网点太少");
        // The title bar's right action sends the feedback, and the same activity's list of the
        // user's own feedback is then expected to show it.
        activity.findViewById(R.id.tv_title_right).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.xlist_feedback_my);
        OldScreenServer.idleUntil(() -> OldStandIn.rowCount(list) > 0);

        assertEquals(1, OldStandIn.rowCount(list));
        android.view.View row = OldStandIn.rows(list).getView(0, null, list);
        assertEquals("还车网点太少", ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
        // The detail line only has to be non-empty; its content is not checked.
        assertTrue(((TextView) row.findViewById(R.id.tv_item_detail)).getText().length() > 0);
    }
}
