package com.pridadex.dorvafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.ui.booking.BookCarFragment2;
import com.pridadex.dorvafen.ui.booking.WaitUseCarFragment;
import com.pridadex.dorvafen.ui.login.LoginActivity;
import com.pridadex.dorvafen.ui.presenter.MainMapPresenter;
import com.valvavo.ucarselfdrive.actitvity.SplashActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;

/**
 * The home from the splash, against the backend stand-in. The map engine's camera stands over Nanning at station
 * zoom (MapEngineShadows); the map reports itself loaded as the engine would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, shadows = {MapEngineShadows.Camera.class, MapEngineShadows.Screen.class},
        instrumentedPackages = "com.amap.api.maps")
public class MainActivityTest {
    private BackendServer server;
    private org.robolectric.android.controller.ActivityController<MainActivity> homeController;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        UserManager.getInstance().saveUser(null);
    }

    @After
    public void tearDown() {
        if (homeController != null) {
            homeController.pause().stop().destroy();
        }
        HomeTestSupport.stopBackend(server);
    }

    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // the superclass's
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** the splash after its delay, with the startup permissions granted, opens the home */
    private MainActivity openHomeFromSplash() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        homeController = Robolectric.buildActivity(MainActivity.class, next).setup();
        return homeController.get();
    }

    private static List<String> stationNames(List<?> markers) {
        List<String> names = new ArrayList<>();
        for (Object m : markers) {
            if (m != null && ((Marker) m).getObject() instanceof Station.StationDetail) {
                names.add(((Station.StationDetail) ((Marker) m).getObject()).getName());
            }
        }
        return names;
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theHomeShowsTheStationsAroundAsMarkersAndAStationsCarsInTheBookingCard() throws Exception {
        MainActivity home = openHomeFromSplash();
        MainMapPresenter presenter = (MainMapPresenter) field(home, "mainMapPresenter");
        ((AMap.OnMapLoadedListener) field(presenter, "mapLoadedListener")).onMapLoaded();
        final List<?> markers = (List<?>) field(presenter, "railMarkers");
        HomeTestSupport.idleUntil(() -> stationNames(markers).size() == 3);
        assertEquals("[民族广场网点, 南宁东站网点, 广西大学网点]", stationNames(markers).toString());

        Marker station = null;
        for (Object m : markers) {
            if (m != null && "民族广场网点".equals(((Station.StationDetail) ((Marker) m).getObject()).getName())) {
                station = (Marker) m;
            }
        }
        ((AMap.OnMarkerClickListener) field(presenter, "markerClickListener")).onMarkerClick(station);
        HomeTestSupport.idleUntil(() -> field(presenter, "currentFragment") instanceof BookCarFragment2);
        StringBuilder card = new StringBuilder();
        HomeTestSupport.idleUntil(() -> {
            card.setLength(0);
            texts(((BookCarFragment2) field(presenter, "currentFragment")).getView(), card);
            return card.indexOf("桂A·D1002") >= 0;
        });
        assertTrue(card.toString(), card.indexOf("桂A·D1001") >= 0);
    }

    @Test
    public void withTheServerUnreachableTheHomeShowsNoStationsAndStaysOnItsWaitingCard() throws Exception {
        server.stop();
        MainActivity home = openHomeFromSplash();
        MainMapPresenter presenter = (MainMapPresenter) field(home, "mainMapPresenter");
        ((AMap.OnMapLoadedListener) field(presenter, "mapLoadedListener")).onMapLoaded();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        List<?> markers = (List<?>) field(presenter, "railMarkers");
        assertEquals(0, stationNames(markers).size());

        assertTrue("the home stays on its waiting card", field(presenter, "currentFragment") instanceof WaitUseCarFragment);
        assertTrue(home.isAlive());
    }

    @Test
    public void loggingInFromTheHomeShowsThePhoneInTheSideMenuAndTheUnreadMessages() throws Exception {
        MainActivity home = openHomeFromSplash();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        assertEquals("logged out: the side menu is locked", DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                drawer.getDrawerLockMode(android.view.Gravity.START));

        home.openDrawerOrLogin();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        String phone = "13912340000";
        // a message waits for the phone's user at the stand-in: its count shows on the home's top card
        server.state().addMessage(server.state().login(phone, server.state().sendSmsCode(phone)), "欢迎使用");
        ((EditText) activity.findViewById(R.id.et_login_tel)).setText(phone);
        activity.findViewById(R.id.btn_login_next).performClick();
        HomeTestSupport.idleUntil(() -> activity.findViewById(R.id.ll_login_code).getVisibility() == View.VISIBLE);
        String code = null;
        for (String line : server.log()) {
            if (line.startsWith("SMS code for " + phone + ": ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        ((EditText) activity.findViewById(R.id.et_login_code)).setText(code);
        activity.findViewById(R.id.btn_login).performClick();
        TextView name = home.findViewById(R.id.user_name);
        HomeTestSupport.idleUntil(() -> name.getText().length() > 0);

        assertEquals(phone, UserManager.getInstance().getUser().getPhone());
        assertEquals("139****0000", name.getText().toString());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(android.view.Gravity.START));
        TextView count = home.getmTopNormalFragment().getView().findViewById(R.id.tv_msg_num);
        HomeTestSupport.idleUntil(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());
    }
}
