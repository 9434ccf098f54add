/*
 * Tests HttpClient against a JDK HttpServer on a free local port. The server's handler records
 * each request as "METHOD URI body Authorization" in seen and picks its answer by path suffix:
 * /car returns a car object, /busy a non-zero business code, /boom a 500 with a non-JSON body, and
 * any other path data 7. recorder logs callback events in order into events and parsed data into
 * results, and awaitFinish waits for "finish". The base URL and token live in the AppConfig
 * singleton, so setUp points it at this server and tearDown resets it.
 */
package com.pridadex.dorvafen.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pridadex.dorvafen.base.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HttpClient against a local server: params sent, envelope read, errors handed to onFailure. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * Fields named like the keys plate and seats of the /car answer, which the client fills from
     * the envelope's data.
     */
    static class Car {
        String plate;
        int seats;
    }

    private HttpServer server;
    private final List<String> seen = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the OS pick a free port; the chosen one is read back when the base URL is
        // set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The body is read in full before answering so the recorded line holds what the client
            // sent.
            in.transferTo(body);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body
                    + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            String path = exchange.getRequestURI().getPath();
            // Example: a path ending in "/boom" gets status 500 and the body "oops"; every other
            // path gets 200.
            int status = path.endsWith("/boom") ? 500 : 200;
            String answer = path.endsWith("/car") ? "{\"code\":0,\"msg\":\"ok\",\"data\":{\"plate\":\"A1\",\"seats\":5}}"
                    : path.endsWith("/busy") ? "{\"code\":1415,\"msg\":\"booked\",\"data\":null}"
                    : path.endsWith("/boom") ? "oops" : "{\"code\":0,\"msg\":\"done\",\"data\":7}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, not the character count.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The trailing slash lets relative paths like "api/v1/car" resolve to "/api/v1/car".
        AppConfig.getInstance().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Null makes getBaseUrl fall back to its shipped default, as the last test shows; the
        // empty token keeps later tests unsigned.
        AppConfig.getInstance().setBaseUrl(null);
        AppConfig.getInstance().setToken("");
    }

    /**
     * The class passed to HttpCallback is the type the data is parsed into, and success adds that
     * parsed object to results.
     */
    private <T> HttpCallback<T> recorder(Class<T> cls) {
        return new HttpCallback<T>(cls) {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onSuccess(T data) {
                events.add("success");
                results.add(data);
            }

            @Override
            public void onFailure(HttpError error) {
                events.add("failure " + error.getCode() + " " + error.getMsg());
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
    }

    private final List<Object> results = new ArrayList<>();

    /**
     * Callbacks run on the main looper, which Robolectric runs only when idled; this allows up to
     * 500 rounds of 10 ms and does not fail on timeout, leaving that to the assertions.
     */
    private void awaitFinish() throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains("finish"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postsFormParamsToTheBaseUrlAndParsesData() throws Exception {
        AppConfig.getInstance().setToken("tk");
        HttpClient.with(context).url("api/v1/car").param("carId", 12).param("tag", "x y").post()
                .execute(recorder(Car.class));
        awaitFinish();

        // Worked example: "x y" is sent form-encoded as "x%20y", and the token "tk" goes out in
        // the Authorization header as "DORVAFEN_APP_tk".
        assertEquals("POST /api/v1/car carId=12&tag=x%20y DORVAFEN_APP_tk", seen.get(0));
        assertEquals(List.of("start", "success", "finish"), events);
        Car car = (Car) results.get(0);
        assertEquals("A1", car.plate);
        assertEquals(5, car.seats);
    }

    @Test
    public void getSendsParamsInQueryAndBaseResponseGetsTheEnvelope() throws Exception {
        HttpClient.with(context).url("api/v1/count").param("page", 2).get().build().execute(recorder(BaseResponse.class));
        awaitFinish();

        // The double space is the empty GET body, and "null" is the absent Authorization header
        // when no token is set.
        assertEquals("GET /api/v1/count?page=2  null", seen.get(0));
        BaseResponse<?> response = (BaseResponse<?>) results.get(0);
        assertEquals(0, response.getCode());
        assertEquals("done", response.getMsg());
    }

    @Test
    public void jsonSendsParamsAsAnObject() throws Exception {
        // json() sends the params as one JSON object; "9" stays a string because it was given as
        // one.
        HttpClient.with(context).url("api/v1/count").param("id", "9").json().put().execute(recorder(Integer.class));
        awaitFinish();

        assertEquals("PUT /api/v1/count {\"id\":\"9\"} null", seen.get(0));
        assertEquals(7, results.get(0));
    }

    @Test
    public void businessCodeBecomesHttpError() throws Exception {
        // HTTP 200 with code 1415 still ends in onFailure carrying the server's code and msg, and
        // onSuccess is never called.
        HttpClient.with(context).url("api/v1/busy").post().execute(recorder(Car.class));
        awaitFinish();

        assertEquals(List.of("start", "failure 1415 booked", "finish"), events);
        assertEquals(0, results.size());
    }

    @Test
    public void serverErrorCarriesHttpStatus() throws Exception {
        HttpClient.with(context).url("api/v1/boom").get().execute(recorder(Car.class));
        awaitFinish();

        // For a 500 the error carries the HTTP status and its reason phrase, not the "oops" body.
        assertEquals("failure 500 Internal Server Error", events.get(1));
    }

    @Test
    public void unreachableHostIsMinusOne() throws Exception {
        int port;
        // A port is bound and released at once, so nothing is likely to listen there and the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        AppConfig.getInstance().setBaseUrl("http://127.0.0.1:" + port + "/");
        HttpClient.with(context).url("api/v1/car").get().execute(recorder(Car.class));
        awaitFinish();

        // The text after "-1" depends on the I/O exception, so only its prefix is checked, along
        // with start and finish around it.
        assertEquals(List.of("start", "finish"), List.of(events.get(0), events.get(2)));
        assertEquals(true, events.get(1).startsWith("failure -1 "));
        assertNull(results.isEmpty() ? null : results.get(0));
    }

    @Test
    public void baseUrlSettingShipsPointingAtLocalhost() {
        AppConfig.getInstance().setBaseUrl(null);
        assertEquals("http://127.0.0.1:18080/", AppConfig.getInstance().getBaseUrl());
        assertEquals("http://127.0.0.1:18080/api/v1/x", HttpClient.resolve("api/v1/x").toString());
    }
}
