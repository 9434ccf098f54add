/*
 * Robolectric tests for ApkUpdataManager against a JDK HttpServer on a loopback port. The update
 * check is answered with a version chosen per request, and a download is served as raw bytes.
 * check() runs one checkUpdate and pumps the main looper until the listener fires, so each call
 * sees the serverVersion set just before it. The installed version is pinned to 1.5.0 in setUp,
 * and every comparison relies on that.
 */
package com.android.applibrary.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.applibrary.base.AppConfig;
import com.android.applibrary.bean.ApkUpdataResponse;
import com.android.applibrary.bean.BaseRequestParams;
import com.android.applibrary.download.DownloadService;
import com.android.applibrary.http.NetworkManager;
import com.pridadex.dorvafen.ui.HomeTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The update check offers the server's version only when it is newer than the installed one; the downloaded update goes
 * to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdataManagerTest {
    private HttpServer server;
    private final AtomicReference<String> serverVersion = new AtomicReference<String>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; the actual port is read back to build the
        // base URL and the download link.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ucar/apk/update", exchange -> {
            // The body is built anew on each request from serverVersion, so a test can change the
            // offered version between checks.
            byte[] body = ("{\"status\":\"1\",\"data\":{\"versionName\":\"" + serverVersion.get() + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info fixes the installed versionName that the manager
        // compares against.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "1.5.0";
        new AppConfig(app);
        AppConfig.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        NetworkManager.init(app);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Returns what the listener was given; null means the manager answered without offering an
     * update.
     */
    private ApkUpdataResponse check() throws InterruptedException {
        final AtomicBoolean answered = new AtomicBoolean();
        final AtomicReference<ApkUpdataResponse> offered = new AtomicReference<ApkUpdataResponse>();
        ApkUpdataManager.getInstance(RuntimeEnvironment.getApplication()).checkUpdate(new BaseRequestParams(),
                "ucar/apk/update", new ApkUpdataManager.OnApkUpdataListener() {
                    @Override
                    public void apkUpdata(ApkUpdataResponse resp) {
                        offered.set(resp);
                        answered.set(true);
                    }
                });
        // The answer is delivered through the main looper, which Robolectric runs only when idled.
        // Without an answer after ten seconds, the assertion below fails.
        long end = System.currentTimeMillis() + 10000;
        while (!answered.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(answered.get());
        return offered.get();
    }

    @Test
    public void newerServerVersionIsOfferedAndTheSameVersionIsNot() throws Exception {
        serverVersion.set("1.6.0");
        assertEquals("1.6.0", check().getData().getVersionName());

        serverVersion.set("1.5.0");
        assertNull(check());

        serverVersion.set("1.10.0"); // newer, though it sorts before 1.5.0 as text
        assertEquals("1.10.0", check().getData().getVersionName());
    }

    @Test
    public void aDownloadedUpdateIsHandedToTheInstallerThroughTheFileProvider() throws Exception {
        final byte[] apk = "the new version".getBytes(StandardCharsets.UTF_8);
        server.createContext("/ucar/apk/file", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        // Without this, the downloaded file could be written to, or shared from, a folder of an
        // earlier test's application.
        HomeTestSupport.useThisTestsFolders();
        Application app = RuntimeEnvironment.getApplication();
        ApkUpdataManager.getInstance(app).downloadApk("http://127.0.0.1:" + server.getAddress().getPort() + "/ucar/apk/file",
                String.valueOf(apk.length));
        // Robolectric only records startService. Building the service from the recorded intent and
        // calling startCommand is what actually runs the download.
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        HomeTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content scheme shows the APK was handed over through FileProvider rather than as a
        // file URI.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
