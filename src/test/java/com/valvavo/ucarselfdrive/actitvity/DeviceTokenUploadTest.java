/*
 * Starts a JDK HttpServer on a free local port as the API base. It serves the device-token upload
 * path by recording the request body and answering {"status":"1"}. A user with id u-1 is saved
 * through UserManager. The test broadcasts the Umeng token intent and spins the main looper until
 * the upload arrives, then checks its deviceToken and userId fields.
 */
package com.valvavo.ucarselfdrive.actitvity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.applibrary.base.AppConfig;
import com.android.applibrary.http.NetworkManager;
import com.sun.net.httpserver.HttpServer;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.concurrent.atomic.AtomicReference;

/** The push token chain: Umeng token broadcast -> UmMessageBroadcastReceiver -> MainThreadBroadCast -> upload. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTokenUploadTest {
    private HttpServer server;
    /**
     * The handler writes this on the server's thread and the test reads it on its own, so an
     * AtomicReference carries the body across.
     */
    private final AtomicReference<String> uploaded = new AtomicReference<String>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int freePort;
        // Binding port 0 lets the system pick a free port. The probe is closed so the HttpServer
        // can bind that same port.
        try (ServerSocket probe = new ServerSocket(0)) {
            freePort = probe.getLocalPort();
        }
        new AppConfig(app);
        // The app's requests go to the local server, so the upload reaches the handler below.
        AppConfig.setBaseUrl("http://127.0.0.1:" + freePort + "/");
        // getPath keeps only the path, so the context matches even if the constant carries a
        // query. For example, "/a/b?x=1" gives "/a/b".
        URI api = URI.create("/" + ApiUrls.UPLOAD_DEVICE_TOKEN);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", freePort), 0);
        server.createContext(api.getPath(), exchange -> {
            uploaded.set(read(exchange.getRequestBody()));
            // The length sent in the headers must equal the bytes written below.
            byte[] body = "{\"status\":\"1\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The managers are set up and the user saved before any broadcast, so the upload can
        // include the user's id.
        NetworkManager.init(app);
        UserManager.init(app);
        UserInfo user = new UserInfo();
        user.setUserId("u-1");
        user.setPhone("13800138000");
        UserManager.getInstance().saveUserInfo(user);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clears the saved user so a later test does not start logged in.
        UserManager.getInstance().clearUserInfo();
    }

    /**
     * Reads in 1 KB chunks until read stops returning bytes, then decodes everything as UTF-8.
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

    @Test
    public void tokenFromUmengIsUploadedForTheLoggedInUser() throws Exception {
        Intent tokenReceived = new Intent("com.umeng.umeng.tokenrecive");
        tokenReceived.putExtra("UMENG_RECEVE_TOKEN_KEY", "device-token-9");
        RuntimeEnvironment.getApplication().sendBroadcast(tokenReceived);

        // Polls for up to 10 seconds. Idling the main looper lets the receivers and main-thread
        // callbacks run, and the sleep gives the server thread time to record the body.
        long end = System.currentTimeMillis() + 10000;
        while (uploaded.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNotNull(uploaded.get());
        // The body is passed as the message, so a failure shows what was uploaded. The fields are
        // form-encoded key=value pairs.
        assertTrue(uploaded.get(), uploaded.get().contains("deviceToken=device-token-9"));
        assertTrue(uploaded.get(), uploaded.get().contains("userId=u-1"));
    }
}
