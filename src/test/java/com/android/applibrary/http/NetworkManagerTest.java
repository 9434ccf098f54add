/*
 * Sends NetworkManager.requestForm calls through Volley to an in-process JDK HttpServer on a free
 * local port, whose handlers serve four paths: a version check that records the posted form, a 500
 * error, a status-3 reply and a token endpoint. Each test passes a ResultCallBack that stores what
 * it receives in an AtomicReference, then pumps the paused main looper until that reference fills,
 * so callbacks posted to the main thread really run. setUp builds AppConfig, points its base URL
 * at the server and calls NetworkManager.init before any request is sent. tearDown stops the
 * server and clears the account listener so that neither leaks into the next test.
 */
package com.android.applibrary.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.applibrary.R;
import com.android.applibrary.base.AppConfig;
import com.android.applibrary.bean.ApkUpdataResponse;
import com.android.applibrary.bean.BaseRequestParams;
import com.android.applibrary.bean.LoginAnomaly;
import com.android.applibrary.manager.AccountManager;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** Form requests through Volley to a local server: parsed responses, server errors and the login anomaly (status 3). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NetworkManagerTest {
    /**
     * Created and started in setUp, stopped in tearDown, so every test gets its own server and
     * port.
     */
    private HttpServer server;
    /**
     * Raw url-encoded body of the latest POST to the update path; the server thread writes it and
     * the test thread reads it, hence the AtomicReference.
     */
    private final AtomicReference<String> lastForm = new AtomicReference<String>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back from getAddress when
        // the base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ucar/apk/update", exchange -> {
            lastForm.set(read(exchange.getRequestBody()));
            // Status 1 with a data object is the reply the success test expects isSuccess to
            // accept.
            reply(exchange, 200, "{\"status\":\"1\",\"message\":\"ok\",\"isShow\":\"0\","
                    + "\"data\":{\"versionName\":\"2.0.1\"}}");
        });
        // Answers 500, so the request fails at the HTTP level; the test expects a ServerError in
        // onError and nothing in onDataReturn.
        server.createContext("/ucar/broken", exchange -> reply(exchange, 500, "{\"error\":\"boom\"}"));
        server.createContext("/ucar/user/info", exchange -> reply(exchange, 200,
                "{\"status\":\"3\",\"message\":\"logged in elsewhere\",\"isShow\":\"0\","
                        + "\"data\":{\"loginTime\":\"2020-05-06 10:20\",\"loginEquipmentSystem\":\"iOS\"}}"));
        // The signValue and signRandom here are what the token test expects to find copied into
        // the form of the following request.
        server.createContext("/ucar/verify/token", exchange -> reply(exchange, 200,
                "{\"status\":\"1\",\"data\":{\"signValue\":\"sv-42\",\"signRandom\":\"rnd-7\"}}"));
        server.start();

        app = RuntimeEnvironment.getApplication();
        // The new instance is not kept, so this call matters only for what the constructor does
        // before setBaseUrl and NetworkManager.init run.
        new AppConfig(app);
        // Ends in a slash so that a relative path such as ucar/apk/update, joined to it, reaches
        // the /ucar/apk/update handler.
        AppConfig.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        NetworkManager.init(app);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
        // AccountManager is reached through getInstance, so the listener one test installs would
        // otherwise still be set in the next.
        AccountManager.getInstance().setLoginAnomalyListener(null);
    }

    /**
     * Copies the body in 1 KB chunks until read reports end of stream, then decodes it as UTF-8 so
     * the form text can be searched with contains.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int code, String body)
            throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length must be the byte count, not body.length(), because non-ASCII text takes more
        // than one UTF-8 byte per char.
        exchange.sendResponseHeaders(code, bytes.length);
        // Closing the response stream completes the exchange; try-with-resources closes it even
        // when write throws.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the main looper until the reference is set (Volley and AsyncTask work on their own threads). */
    private static void awaitOnMainLooper(AtomicReference<?> ref) throws InterruptedException {
        // Ten-second cap: a callback that never comes ends the wait, and the test then fails on
        // its assertions instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            // Each pass runs the main-thread tasks posted so far; the short sleep lets the
            // background network threads progress between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs any main-thread tasks still queued when the loop ended, whether it
        // left because the reference was set or on the timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void formRequestToARelativeUrlIsParsedIntoTheResponseClass() throws Exception {
        BaseRequestParams params = new BaseRequestParams();
        // This phone is expected back in the posted form as a phone field, showing that params
        // travel as form fields.
        params.setPhone("13800138000");
        final AtomicReference<ApkUpdataResponse> result = new AtomicReference<ApkUpdataResponse>();

        NetworkManager.getInstance().requestForm(params, "ucar/apk/update", ApkUpdataResponse.class,
                new ResultCallBack<ApkUpdataResponse>() {
                    @Override
                    public void onDataReturn(ApkUpdataResponse data) {
                        result.set(data);
                    }
                });
        awaitOnMainLooper(result);

        assertTrue(NetworkManager.getInstance().isSuccess(result.get()));
        assertEquals("2.0.1", result.get().getData().getVersionName());
        // Passing the form as the message prints the whole body when the check fails;
        // mobileSystem=Android is expected although the test never sets it.
        assertTrue(lastForm.get(), lastForm.get().contains("phone=13800138000"));
        assertTrue(lastForm.get(), lastForm.get().contains("mobileSystem=Android"));
    }

    @Test
    public void aRequestWithATokenUrlCarriesTheSignatureTheTokenRequestReturned() throws Exception {
        BaseRequestParams params = new BaseRequestParams();
        // Naming a token URL is expected to make the manager fetch a signature first and send it
        // with the real request.
        params.setVerifyTokenUrl("ucar/verify/token");
        final AtomicReference<ApkUpdataResponse> result = new AtomicReference<ApkUpdataResponse>();

        NetworkManager.getInstance().requestForm(params, "ucar/apk/update", ApkUpdataResponse.class,
                new ResultCallBack<ApkUpdataResponse>() {
                    @Override
                    public void onDataReturn(ApkUpdataResponse data) {
                        result.set(data);
                    }
                });
        awaitOnMainLooper(result);

        // The token reply's two values must appear in the form posted to the update path.
        assertTrue(lastForm.get(), lastForm.get().contains("signValue=sv-42"));
        assertTrue(lastForm.get(), lastForm.get().contains("signRandom=rnd-7"));
        // verifyTokenUrl only says where to get the signature; it is expected to stay out of the
        // posted form.
        assertTrue(lastForm.get(), !lastForm.get().contains("verifyTokenUrl"));
    }

    @Test
    public void serverErrorGoesToOnErrorWithTheServiceErrorMessage() throws Exception {
        final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();
        final AtomicReference<String> message = new AtomicReference<String>();
        // Stays null unless onDataReturn runs, which the last assertion rules out for a 500 reply.
        final AtomicReference<Object> returned = new AtomicReference<Object>();

        NetworkManager.getInstance().requestForm(new BaseRequestParams(), "ucar/broken", ApkUpdataResponse.class,
                new ResultCallBack<ApkUpdataResponse>() {
                    @Override
                    public void onDataReturn(ApkUpdataResponse data) {
                        returned.set(data);
                    }

                    @Override
                    public void onError(VolleyError e, String errorMessage) {
                        message.set(errorMessage);
                        error.set(e);
                    }
                });
        // Waits on error rather than returned, because only onError is expected to fire here.
        awaitOnMainLooper(error);

        assertTrue(String.valueOf(error.get()), error.get() instanceof ServerError);
        // The callback gets the app's service_error_str text, not the server's error JSON.
        assertEquals(app.getString(R.string.service_error_str), message.get());
        assertNull(returned.get());
    }

    @Test
    public void loginAnomalyStatusIsHandedToTheAccountListener() throws Exception {
        final AtomicReference<LoginAnomaly> anomaly = new AtomicReference<LoginAnomaly>();
        final AtomicReference<ApkUpdataResponse> returned = new AtomicReference<ApkUpdataResponse>();
        // The method reference stores whatever LoginAnomaly the account manager is handed;
        // tearDown removes the listener again.
        AccountManager.getInstance().setLoginAnomalyListener(anomaly::set);

        NetworkManager.getInstance().requestForm(new BaseRequestParams(), "ucar/user/info", ApkUpdataResponse.class,
                new ResultCallBack<ApkUpdataResponse>() {
                    @Override
                    public void onDataReturn(ApkUpdataResponse data) {
                        returned.set(data);
                    }
                });
        // Waits on returned: even with status 3 the parsed response is expected to reach
        // onDataReturn.
        awaitOnMainLooper(returned);

        assertNotNull(anomaly.get());
        assertEquals("2020-05-06 10:20", anomaly.get().getLoginTime());
        assertEquals("iOS", anomaly.get().getLoginEquipmentSystem());
        // Status 3 is not a success, yet the response is still delivered with that status intact.
        assertEquals("3", returned.get().getStatus());
        assertTrue(!NetworkManager.getInstance().isSuccess(returned.get()));
    }
}
