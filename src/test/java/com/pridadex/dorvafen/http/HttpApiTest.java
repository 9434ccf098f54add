/*
 * Tests HttpApi as the screens call it, against a BackendServer started on a free port for each
 * test. Probe records what a JsonCallback is told: the parsed data, transport errors through
 * onError and business errors through onBusinessError. Its done flag lets await poll the main
 * looper. login chains the SMS request, the code read from the server log and the login, then
 * stores the token in AppConfig so later calls run as that user. tearDown resets the shared
 * AppConfig base URL and token.
 */
package com.pridadex.dorvafen.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.Car;
import com.pridadex.dorvafen.bean.LoginToken;
import com.pridadex.dorvafen.bean.MemberInfo;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.SmsCodeBean;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.StationDetail;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** HttpApi as the screens call it, against the backend stand-in started in-process. */
@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {

    private static final String PHONE = "13912345678";

    private BackendServer server;
    private Context context;
    private final HttpApi api = new HttpApi();

    /** Records what a JsonCallback is told; done after onRequestFinished. */
    static class Probe<T> extends JsonCallback<T> {
        T data;
        HttpError error;
        HttpError businessError;
        boolean done;

        Probe(Class<T> cls) {
            super(cls);
        }

        @Override
        public void onSuccess(T t) {
            data = t;
        }

        /**
         * super.onError still runs, so JsonCallback's own error handling takes place as in the
         * app.
         */
        @Override
        public void onError(HttpError e) {
            error = e;
            super.onError(e);
        }

        /**
         * Overridden without calling super, so the base class's handling of business errors does
         * not run here.
         */
        @Override
        public void onBusinessError(HttpError e) {
            businessError = e;
        }

        @Override
        public void onRequestFinished() {
            done = true;
        }

        /**
         * Polls up to 500 times with 10 ms sleeps, running main-looper callbacks in between, and
         * fails if onRequestFinished never came.
         */
        Probe<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("request finished", done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new BackendServer();
        // start(0) lets the OS choose the port and returns it.
        int port = server.start(0);
        AppConfig.getInstance().setBaseUrl("http://127.0.0.1:" + port + "/");
        // An empty token makes each test start signed out.
        AppConfig.getInstance().setToken("");
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.getInstance().setBaseUrl(null);
        AppConfig.getInstance().setToken("");
    }

    /**
     * Keeps the last matching log line, so after several requests the newest code is returned.
     */
    private String smsCodeFromLog(String phone) {
        String code = null;
        for (String line : server.log()) {
            if (line.startsWith("SMS code for " + phone + ": ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        assertNotNull("SMS code in the server log", code);
        return code;
    }

    private String login(String phone) throws InterruptedException {
        Probe<SmsCodeBean> sms = new Probe<>(SmsCodeBean.class);
        api.verifySmsCode(context, phone, "1700000000", "sig", sms);
        sms.await();
        Probe<LoginToken> login = new Probe<>(LoginToken.class);
        api.loginByCode(context, phone, smsCodeFromLog(phone), login);
        // If the login fails, data is null and this line throws, which ends the test.
        String token = login.await().data.getToken();
        AppConfig.getInstance().setToken(token);
        return token;
    }

    @Test
    public void stationsOfACity() throws Exception {
        Probe<Station> probe = new Probe<>(Station.class);
        // The last argument comes back as the answer's tag, and the city arguments pick the two
        // stations asserted below.
        api.searchStationsByCity(context, 450300, 450100, "", "", "", "", "t7", probe);
        Station station = probe.await().data;

        assertEquals("t7", station.getTag());
        List<String> names = new ArrayList<>();
        for (Station.StationDetail d : station.getSysRailDrawList()) {
            names.add(d.getName());
        }
        assertEquals(List.of("象山公园网点", "桂林北站网点"), names);
        assertEquals(2, station.getSysRailDrawList().get(0).getCarNum());
        assertEquals("110.297070,25.268990", station.getSysRailDrawList().get(0).getRailGps());
    }

    @Test
    public void smsCodeThenLoginGivesTokenAndTheUserOfThatPhone() throws Exception {
        Probe<SmsCodeBean> sms = new Probe<>(SmsCodeBean.class);
        api.verifySmsCode(context, PHONE, "1700000000", "sig", sms);
        assertNull(sms.await().error);
        String code = smsCodeFromLog(PHONE);

        Probe<LoginToken> wrong = new Probe<>(LoginToken.class);
        // Worked example: code "123456" gives "123457" and "999999" wraps to "000000", so the code
        // sent always differs from the real six-digit one.
        api.loginByCode(context, PHONE, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000), wrong);
        assertNull(wrong.await().data);
        assertEquals(1002, wrong.businessError.getCode());

        Probe<LoginToken> login = new Probe<>(LoginToken.class);
        api.loginByCode(context, PHONE, code, login);
        String token = login.await().data.getToken();
        assertFalse(token.isEmpty());

        AppConfig.getInstance().setToken(token);
        Probe<MemberInfo> member = new Probe<>(MemberInfo.class);
        api.getMemberInfo(context, member);
        assertEquals(PHONE, member.await().data.getMemberInfo().getPhone());
    }

    @Test
    public void bookingACarGivesItsOrderAndTheCarIsNoLongerBookable() throws Exception {
        login(PHONE);
        Probe<Order> book = new Probe<>(Order.class);
        api.createCarOrderDefault(context, 5002, 1001, 0, 0, book);
        Order order = book.await().data;
        assertEquals(5002, order.getOpeCarInfo().getId());
        assertEquals("桂A·D1002", order.getOpeCarInfo().getPlate());
        assertEquals(1, order.getStatus()); // booked
        assertEquals(3, order.getUpperLimit()); // cancellations a day, none made today
        assertEquals(0, order.getInum());

        Probe<StationDetail> detail = new Probe<>(StationDetail.class);
        api.getStationDetail(context, 1001, detail);
        List<Long> free = new ArrayList<>();
        for (Car car : detail.await().data.getOpeCarInfoList()) {
            free.add(car.getId());
        }
        // Only car 5001 is left at station 1001, so the booked car 5002 is no longer offered.
        assertEquals(List.of(5001L), free);

        // Signing in a second phone replaces the token, so the repeat booking comes from another
        // user and is refused with a business error.
        login("13700000001");
        Probe<Order> again = new Probe<>(Order.class);
        api.createCarOrderDefault(context, 5002, 1001, 0, 0, again);
        assertNull(again.await().data);
        assertEquals("车辆已被预订", again.businessError.getMsg());
    }

    @Test
    public void serverErrorAndUnreachableHostReachOnErrorOnly() throws Exception {
        // The extra "/gone/" prefix makes the backend answer 404, which arrives as a transport
        // error with that status and no business error.
        AppConfig.getInstance().setBaseUrl("http://127.0.0.1:" + server.getPort() + "/gone/");
        Probe<Station> notFound = new Probe<>(Station.class);
        api.searchStationsByCity(context, 450100, 450100, "", "", "", "", "t", notFound);
        assertEquals(404, notFound.await().error.getCode());
        assertNull(notFound.businessError);

        int port;
        // A port is bound and released at once, so the request most likely finds nothing listening
        // and fails with IO_ERROR.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        AppConfig.getInstance().setBaseUrl("http://127.0.0.1:" + port + "/");
        Probe<Station> unreachable = new Probe<>(Station.class);
        api.searchStationsByCity(context, 450100, 450100, "", "", "", "", "t", unreachable);
        assertEquals(HttpError.IO_ERROR, unreachable.await().error.getCode());
        assertNull(unreachable.businessError);
        assertNull(unreachable.data);
    }

    @Test
    public void theStandInAnswersEveryApiUrl() throws Exception {
        List<String> missing = new ArrayList<>();
        // Every public static String constant of ApiUrls that starts with "api/" is checked with
        // answers(), and the names of unanswered ones are collected so the failure lists them all.
        for (Field f : ApiUrls.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                String path = (String) f.get(null);
                if (path.startsWith("api/") && !server.answers(path)) {
                    missing.add(f.getName());
                }
            }
        }
        assertEquals(List.of(), missing);
    }
}
