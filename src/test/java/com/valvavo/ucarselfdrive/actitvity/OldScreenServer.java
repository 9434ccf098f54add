/*
 * Serves fixed JSON bodies from a JDK HttpServer on a free local port, points AppConfig's base URL
 * at that port and stores a logged-in user in UserManager, so screens under test send their
 * requests here. Tests register paths with answer before building a screen, wait for the reply
 * with idleUntil, and call stop to close the server and clear the user.
 */
package com.valvavo.ucarselfdrive.actitvity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.applibrary.base.AppConfig;
import com.android.applibrary.http.NetworkManager;
import com.sun.net.httpserver.HttpServer;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.manager.UserManager;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.concurrent.Callable;

/** The few old-generation paths a screen test needs, served on the port of base_url; a logged-in user. */
final class OldScreenServer {
    final HttpServer server;

    OldScreenServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int freePort;
        // Port 0 lets the system pick a free port; the probe socket closes before HttpServer binds
        // the same number.
        try (ServerSocket probe = new ServerSocket(0)) {
            freePort = probe.getLocalPort();
        }
        new AppConfig(app);
        AppConfig.setBaseUrl("http://127.0.0.1:" + freePort + "/");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", freePort), 0);
        server.start();
        NetworkManager.init(app);
        UserManager.init(app);
        UserInfo user = new UserInfo();
        // A fixed user, so screens that need a login find one.
        user.setUserId("u-1");
        user.setPhone("13800138000");
        UserManager.getInstance().saveUserInfo(user);
    }

    /** Answers the path of an ApiUrls constant with a fixed JSON body. */
    void answer(String apiUrl, String json) {
        // Only the path of the ApiUrls constant becomes the context, so a query string is dropped;
        // HttpServer matches contexts by prefix, so deeper paths and every method get the same
        // body.
        server.createContext(URI.create("/" + apiUrl).getPath(), exchange -> {
            byte[] body = json.getBytes("UTF-8");
            // The length is the UTF-8 byte count, not the character count, so non-ASCII text is
            // sized correctly.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    void stop() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
        UserManager.getInstance().clearUserInfo();
    }

    /**
     * Runs queued main-looper tasks and sleeps 10 ms between checks, for at most 10 s; on timeout
     * it returns without failing, leaving the caller's assertions to fail, and a condition that
     * throws ends the wait with that exception.
     */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
