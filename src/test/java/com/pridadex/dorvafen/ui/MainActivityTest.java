/*
 * Robolectric tests that start the app at SplashActivity and drive MainActivity, and the screens
 * it opens, against an in-process BackendServer. They check both the screens and the state the
 * server recorded. Each test gets a fresh server and a logged-out user from setUp, and any login
 * happens at the server before the home opens. Map callbacks are invoked directly through the
 * presenter's listener fields, read by reflection, and asynchronous answers are awaited by running
 * the main looper through HomeTestSupport.idleUntil.
 */
package com.pridadex.dorvafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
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
import com.pridadex.dorvafen.ui.booking.UseCarFragment;
import com.pridadex.dorvafen.ui.booking.WaitUseCarFragment;
import com.pridadex.dorvafen.ui.login.LoginActivity;
import com.pridadex.dorvafen.ui.pay.NewPayInOrderActivity;
import com.pridadex.dorvafen.ui.presenter.MainMapPresenter;
import com.pridadex.dorvafen.ui.usecar.AllDayUsingCarActivity;
import com.pridadex.dorvafen.ui.usecar.BackCarActivity;
import com.pridadex.dorvafen.ui.usecar.ChooseCarActivity;
import com.pridadex.dorvafen.ui.usecar.UsingCarActivity;
import com.pridadex.dorvafen.ui.usecar.photo.BackCarPhotoFragment;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.upgrade.DownloadHelper;
import com.pridadex.dorvafen.upgrade.DownloadUtil;
import com.pridadex.dorvafen.view.SlideLockView;
import com.valvavo.ucarselfdrive.actitvity.SplashActivity;

import java.io.File;
import java.nio.file.Files;
import java.math.BigDecimal;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;
import stubs.backend.BackendState;

/**
 * The home from the splash, against the backend stand-in. The map engine's camera stands over Nanning at station
 * zoom (MapEngineShadows); the map reports itself loaded as the engine would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, shadows = {MapEngineShadows.Camera.class, MapEngineShadows.Screen.class,
        MapEngineShadows.Geocoder.class}, instrumentedPackages = {"com.amap.api.maps", "com.amap.api.services"})
public class MainActivityTest {
    // A new server is started in setUp; tearDown stops it and resets the base URL and token.
    private BackendServer server;
    // Set by openHomeFromSplash. A test that destroys the home itself sets it to null so tearDown
    // doesn't destroy it a second time.
    private org.robolectric.android.controller.ActivityController<MainActivity> homeController;

    @Before
    public void setUp() throws Exception {
        // Must come before anything runs the main looper, since the check was posted at
        // application start and would end the process if it ran.
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        // Clears any user a previous test saved, so each test starts logged out.
        UserManager.getInstance().saveUser(null);
    }

    @After
    public void tearDown() {
        if (homeController != null) {
            // Takes a still-open home through pause, stop and destroy before the backend goes
            // away.
            homeController.pause().stop().destroy();
        }
        HomeTestSupport.stopBackend(server);
    }


    /** the activity of the class the given one started last (others, e.g. a Bluetooth request, passed over) */
    private static Intent started(Activity from, Class<?> cls) throws Exception {
        // A one-element array, so the lambda can store what it finds.
        final Intent[] found = {null};
        HomeTestSupport.idleUntil(() -> {
            // Every recorded start is drained on each pass and the last match is kept, so earlier
            // starts of other classes never block the search.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** the splash after its delay, with the startup permissions granted, opens the home */
    private MainActivity openHomeFromSplash() throws Exception {
        // Granted first, so the splash goes on without asking for them.
        HomeTestSupport.grantStartupPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused looper's clock by 1.5 seconds, past the splash's delay, and runs
        // everything that is due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The home is built from the splash's own intent, so it sees whatever extras the splash
        // set.
        homeController = Robolectric.buildActivity(MainActivity.class, next).setup();
        return homeController.get();
    }

    private static List<String> stationNames(List<?> markers) {
        List<String> names = new ArrayList<>();
        for (Object m : markers) {
            // Null entries, and markers whose object is not a StationDetail, are left out.
            if (m != null && ((Marker) m).getObject() instanceof Station.StationDetail) {
                names.add(((Station.StationDetail) ((Marker) m).getObject()).getName());
            }
        }
        return names;
    }

    private static void texts(View v, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so only text a
        // user could see is collected. Each TextView's text is followed by a '|'; buttons and edit
        // fields count too, since they extend TextView.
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
        // The presenter is reached by reflection, and its stored map-loaded listener is called by
        // hand, as the map would call it on loading.
        MainMapPresenter presenter = (MainMapPresenter) HomeTestSupport.field(home, "mainMapPresenter");
        ((AMap.OnMapLoadedListener) HomeTestSupport.field(presenter, "mapLoadedListener")).onMapLoaded();
        final List<?> markers = (List<?>) HomeTestSupport.field(presenter, "railMarkers");
        // Markers appear only after the station list arrives, so their count is awaited. The order
        // asserted next is the order of railMarkers.
        HomeTestSupport.idleUntil(() -> stationNames(markers).size() == 3);
        assertEquals("[民族广场网点, 南宁东站网点, 广西大学网点]", stationNames(markers).toString());

        Marker station = null;
        for (Object m : markers) {
            if (m != null && "民族广场网点".equals(((Station.StationDetail) ((Marker) m).getObject()).getName())) {
                station = (Marker) m;
            }
        }
        ((AMap.OnMarkerClickListener) HomeTestSupport.field(presenter, "markerClickListener")).onMarkerClick(station);
        // Tapping the marker through the stored click listener must make a BookCarFragment2 the
        // presenter's currentFragment.
        HomeTestSupport.idleUntil(() -> HomeTestSupport.field(presenter, "currentFragment") instanceof BookCarFragment2);
        StringBuilder card = new StringBuilder();
        // The card's text is collected again on each pass, because the cars load after the card
        // shows. Once the second car's plate is there, the first plate must be there too.
        HomeTestSupport.idleUntil(() -> {
            card.setLength(0);
            texts(((BookCarFragment2) HomeTestSupport.field(presenter, "currentFragment")).getView(), card);
            return card.indexOf("桂A·D1002") >= 0;
        });
        assertTrue(card.toString(), card.indexOf("桂A·D1001") >= 0);
    }

    /** the station's booking card after a tap on its marker */
    private BookCarFragment2 stationCard(MainMapPresenter presenter, String name) throws Exception {
        ((AMap.OnMapLoadedListener) HomeTestSupport.field(presenter, "mapLoadedListener")).onMapLoaded();
        // Waits only until the named station is among the markers, then taps every marker with
        // that name.
        final List<?> markers = (List<?>) HomeTestSupport.field(presenter, "railMarkers");
        HomeTestSupport.idleUntil(() -> stationNames(markers).contains(name));
        for (Object m : markers) {
            if (m != null && name.equals(((Station.StationDetail) ((Marker) m).getObject()).getName())) {
                ((AMap.OnMarkerClickListener) HomeTestSupport.field(presenter, "markerClickListener")).onMarkerClick((Marker) m);
            }
        }
        HomeTestSupport.idleUntil(() -> HomeTestSupport.field(presenter, "currentFragment") instanceof BookCarFragment2);
        return (BookCarFragment2) HomeTestSupport.field(presenter, "currentFragment");
    }

    @Test
    public void anAllDayRentBookedFromTheHomeCountsDownAndItsUnlockingOpensItsUsingCarPage() throws Exception {
        BackendState st = server.state();
        // The login is done at the server before the home opens, so the home starts with this
        // user.
        BackendState.User user = HomeTestSupport.logIn(st, "13700000016");
        MainActivity home = openHomeFromSplash();
        MainMapPresenter presenter = (MainMapPresenter) HomeTestSupport.field(home, "mainMapPresenter");
        BookCarFragment2 card = stationCard(presenter, "民族广场网点");

        // the car chosen for one whole day, as ChooseCarActivity hands it back
        com.pridadex.dorvafen.bean.Car car = new com.google.gson.Gson().fromJson("{id:5001}", com.pridadex.dorvafen.bean.Car.class);
        // This is the result ChooseCarActivity would return: a car carrying only id 5001, TYPE 1
        // and shortDays 1. The server's active short order is later checked for type 1 and car
        // 5001.
        card.onActivityResult(0, android.app.Activity.RESULT_OK,
                new Intent().putExtra("CAR", car).putExtra("TYPE", 1).putExtra("shortDays", 1));
        // Each pass advances the looper clock by 200 ms so the countdown ticks. The wait ends when
        // its text is a time whose first part is 10 to 14, as the regex requires.
        HomeTestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return home.getCountDownAllDayFragment() != null && home.getCountDownAllDayFragment().getView() != null
                    && ((TextView) home.getCountDownAllDayFragment().getView().findViewById(R.id.count_down_time))
                    .getText().toString().matches("1[0-4]:\\d\\d");
        });
        // booked is the server's live order object, so its orderStatus can be polled later on.
        BackendState.ShortOrder booked = st.activeShortOrder(user);
        assertEquals(1, booked.type);
        assertEquals(5001, booked.carId);

        // on the long-rent tab the top bar's menu follows the order as it is refreshed: no renewal, then one offered
        View top = home.getmTopNormalFragment().getView();
        ((ViewGroup) top.findViewById(R.id.order_switch_btn)).getChildAt(1).performClick();
        // The top bar is fed a parsed ShortRentOrder by hand. isShowRenew 0 must give a menu with
        // no renewal entry, and 1 must give exactly one.
        home.getmTopNormalFragment().updateShortRentOrder(false, new com.google.gson.Gson()
                .fromJson("{orderStatus:2,isShowRenew:0}", com.pridadex.dorvafen.bean.ShortRentOrder.class));
        top.findViewById(R.id.user_msg).performClick();
        // The menu is the latest PopupWindow the application recorded. The second count reads this
        // same object, so it expects the top bar to reuse one popup.
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(0, shownWithText(menu.getContentView(), home.getString(R.string.menu_renew)));
        menu.dismiss();
        home.getmTopNormalFragment().updateShortRentOrder(false, new com.google.gson.Gson()
                .fromJson("{orderStatus:2,isShowRenew:1}", com.pridadex.dorvafen.bean.ShortRentOrder.class));
        top.findViewById(R.id.user_msg).performClick();
        assertEquals(1, shownWithText(menu.getContentView(), home.getString(R.string.menu_renew)));
        menu.dismiss();

        // After startCountDown(0), the server's order must reach SHORT_IN_USE and
        // AllDayUsingCarActivity must be started.
        home.startCountDown(0);
        HomeTestSupport.idleUntil(() -> booked.orderStatus == BackendState.SHORT_IN_USE);
        HomeTestSupport.idleUntil(() -> {
            Intent next = shadowOf(home).peekNextStartedActivity();
            return next != null && AllDayUsingCarActivity.class.getName().equals(next.getComponent().getClassName());
        });

        // the home left while its cancel tip is still asked for: the late answer finds no screen and is dropped
        synchronized (st) { // the stand-in answers the tip only once the home is gone
            home.getCountDownAllDayFragment().getView().findViewById(R.id.cancel).performClick();
            homeController.pause().stop().destroy();
            // Cleared so tearDown doesn't run the destroyed home's lifecycle again.
            homeController = null;
        }
        // The shared OkHttpClient is reached by reflection. Waiting until its dispatcher has no
        // running or queued calls lets the late answer arrive, and the final idle runs its
        // callback, which must not throw now that the home is gone.
        final okhttp3.OkHttpClient http = (okhttp3.OkHttpClient) HomeTestSupport.field(
                com.pridadex.dorvafen.base.http.HttpClient.getEngine(), "okHttpClient");
        HomeTestSupport.idleUntil(() -> http.dispatcher().runningCallsCount() + http.dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int shownWithText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    /** the shown dialog holding the view, once one does */
    private static Dialog dialogWith(int viewId) throws Exception {
        // Keeps the last showing dialog that holds the view, checking again on each looper pass.
        final Dialog[] found = {null};
        HomeTestSupport.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(viewId) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aLoggedOutFirstStartShowsTheSafetyDocumentsAndNoUpgradeForTheLatestVersion() throws Exception {
        // Turns on the version check for this start. With the seeded version left as it is, no
        // upgrade may be offered.
        MyApplication.needCheckUpgrade = true;
        openHomeFromSplash();
        StringBuilder documents = new StringBuilder();
        // Waits until the latest dialog's visible text includes 《安全用车须知》.
        HomeTestSupport.idleUntil(() -> {
            documents.setLength(0);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null) {
                texts(d.getWindow().getDecorView(), documents);
            }
            return documents.indexOf("《安全用车须知》") >= 0;
        });
        for (int i = 0; i < 30; i++) { // the version check's answer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Any dialog holding the upgrade title must no longer be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue("no upgrade dialog", d.findViewById(R.id.upgrade_title) == null || !d.isShowing());
        }
        // getTextOfLatestToast returns null when no toast was shown, and that passes too.
        assertTrue(ShadowToast.getTextOfLatestToast(), !"请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewerVersionIsDownloadedFromTheStandInAndCanBeLeftForLater() throws Exception {
        // A seeded versionCode of 2, named "1.1", makes the server's version the newer one, so the
        // check offers it.
        server.state().seed.appVersion.versionCode = 2;
        server.state().seed.appVersion.versionName = "1.1";
        MyApplication.needCheckUpgrade = true;
        openHomeFromSplash();
        Dialog upgrade = dialogWith(R.id.upgrade_title);
        assertEquals("1.1", ((TextView) upgrade.findViewById(R.id.upgrade_title)).getText().toString());
        assertEquals("暂不升级", ((TextView) upgrade.findViewById(R.id.no_upgrade)).getText().toString());

        upgrade.findViewById(R.id.upgrade_now).performClick();
        // The button must be disabled as soon as the download starts, before any byte has arrived.
        assertFalse("no second download while one runs", upgrade.findViewById(R.id.upgrade_now).isEnabled());
        // The file is expected as "download-file" in the upgrade folder, and it is complete once
        // its length equals that of the served text.
        File apk = new File(DownloadHelper.getUpgradeDir(), "download-file");
        HomeTestSupport.idleUntil(() -> apk.length() == "DorvaFen stand-in download".length());
        assertEquals("DorvaFen stand-in download", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

        upgrade.findViewById(R.id.no_upgrade).performClick();
        assertTrue(!upgrade.isShowing());
    }

    @Test
    public void startupPermissionsDeniedForGoodThenGrantedInTheSettingsOpenTheHomeOnReturn() throws Exception {
        // Nothing is granted here, so after the splash's delay it requests the permissions.
        org.robolectric.android.controller.ActivityController<SplashActivity> controller =
                Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        // Every requested permission is answered as denied, which must bring up a dialog offering
        // the app settings.
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(com.android.applibrary.permission.helper.PermissionManager.REQUEST_CODE, asked, denied);
        ArrayList<View> toSettings = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(toSettings, splash.getString(R.string.go_to_setting), View.FIND_VIEWS_WITH_TEXT);
        // The first view showing the go-to-settings text must open the app's details settings
        // page.
        toSettings.get(0).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(splash).getNextStartedActivity().getAction());

        HomeTestSupport.grantStartupPermissions(); // granted in the settings, then back
        // The return from settings is played as pause, stop, restart, start and resume. With the
        // permissions now granted, the splash must go on to the home.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDownloadAnsweredWithAnErrorStatusIsReportedFailedAndNothingIsSaved() throws Exception {
        final String[] outcome = {null};
        // A path the server doesn't serve must report failure, and no file named after that path
        // may be left in the upgrade folder.
        DownloadUtil.getInstance().download(AppConfig.getInstance().resolveUrl("api/v1/no-such-file"),
                DownloadHelper.getUpgradeDir(), new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        outcome[0] = "saved";
                    }

                    @Override
                    public void onDownloading(int progress) {
                    }

                    @Override
                    public void onDownloadFailed() {
                        outcome[0] = "failed";
                    }
                });
        HomeTestSupport.idleUntil(() -> outcome[0] != null);
        assertEquals("failed", outcome[0]);
        assertFalse(new File(DownloadHelper.getUpgradeDir(), "no-such-file").exists());
    }

    @Test
    public void aShortRentChosenOnTheHomesCardByPickupTimeOpensTheTypeChoiceAsANewBooking() throws Exception {
        HomeTestSupport.logIn(server.state(), "13700000018");
        MainActivity home = openHomeFromSplash();
        MainMapPresenter presenter = (MainMapPresenter) HomeTestSupport.field(home, "mainMapPresenter");
        ((AMap.OnMapLoadedListener) HomeTestSupport.field(presenter, "mapLoadedListener")).onMapLoaded();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the map's refresh throttle
        home.startPresenterUpdates(); // the top bar's short-rent tab
        // Waits until the appointment card's type list has rows from the server.
        HomeTestSupport.idleUntil(() -> home.getAppointmentCarFragment() != null && home.getAppointmentCarFragment().getView() != null
                && ((android.widget.ListView) home.getAppointmentCarFragment().getView().findViewById(R.id.lv)).getCount() > 0);
        View card = home.getAppointmentCarFragment().getView();
        // The pickup-time row opens a time picker dialog, which is submitted unchanged; the start
        // below must still carry a timestamp in the future.
        card.findViewById(R.id.time_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picker_submit).performClick();
        android.widget.ListView types = card.findViewById(R.id.lv);
        // performItemClick needs a row view, so the adapter builds one for position 0.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(com.pridadex.dorvafen.ui.usecar.short_rent.SelectCarTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("no type id: a new booking, not a renewal", -1, next.getLongExtra("carTypeId", 0));
        assertEquals(1001, next.getIntExtra("stationId", 0));
        assertTrue(next.getLongExtra("takeCarTimeStamp", 0) > System.currentTimeMillis());
    }

    @Test
    public void withTheServerUnreachableTheHomeShowsNoStationsAndStaysOnItsWaitingCard() throws Exception {
        // Stopped before the home opens, so every request fails from the start.
        server.stop();
        MainActivity home = openHomeFromSplash();
        MainMapPresenter presenter = (MainMapPresenter) HomeTestSupport.field(home, "mainMapPresenter");
        ((AMap.OnMapLoadedListener) HomeTestSupport.field(presenter, "mapLoadedListener")).onMapLoaded();
        // Two seconds of looper time, in 100 ms steps with short real sleeps, so network failures
        // can reach the looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        List<?> markers = (List<?>) HomeTestSupport.field(presenter, "railMarkers");
        assertEquals(0, stationNames(markers).size());

        assertTrue("the home stays on its waiting card", HomeTestSupport.field(presenter, "currentFragment") instanceof WaitUseCarFragment);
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
        // The user is created and given a message at the server first. That uses up one SMS code,
        // so the login below needs the later code from the log.
        String phone = "13912340000";
        // a message waits for the phone's user at the stand-in: its count shows on the home's top card
        server.state().addMessage(server.state().login(phone, server.state().sendSmsCode(phone)), "欢迎使用");
        ((EditText) activity.findViewById(R.id.et_login_tel)).setText(phone);
        activity.findViewById(R.id.btn_login_next).performClick();
        HomeTestSupport.idleUntil(() -> activity.findViewById(R.id.ll_login_code).getVisibility() == View.VISIBLE);
        String code = null;
        // The log can hold several code lines for this phone. The loop keeps the last one, the
        // code the login screen asked for, and takes the text after its last space.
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
        // The side menu shows the phone with its middle four digits masked.
        assertEquals("139****0000", name.getText().toString());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(android.view.Gravity.START));
        TextView count = home.getmTopNormalFragment().getView().findViewById(R.id.tv_msg_num);
        HomeTestSupport.idleUntil(() -> count.getVisibility() == View.VISIBLE && count.getText().length() > 0);
        assertEquals("1", count.getText().toString());

        // Back closes the open side menu; it does not ask to leave the app
        drawer.openDrawer(android.view.Gravity.START, false);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotEquals(home.getString(R.string.push_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void aCarBookedFromTheHomeCountsDownThenUnlocksIntoUseAndReturnsWithPhotosToItsPayment() throws Exception {
        BackendState st = server.state();
        BackendState.User user = HomeTestSupport.logIn(st, "13912340001");
        user.auditStatus = 2; // approved (the stand-in has no reviewer)
        // The deposit is marked paid at the seeded amount, and the user info is loaded before the
        // home opens, so the home starts with an approved, paid-up user.
        st.markRechargePaid(user, 1, new BigDecimal(st.seed.deposit));
        HomeTestSupport.fetchUserInfo();
        MainActivity home = openHomeFromSplash();
        MainMapPresenter presenter = (MainMapPresenter) HomeTestSupport.field(home, "mainMapPresenter");
        ((AMap.OnMapLoadedListener) HomeTestSupport.field(presenter, "mapLoadedListener")).onMapLoaded();
        final List<?> markers = (List<?>) HomeTestSupport.field(presenter, "railMarkers");
        HomeTestSupport.idleUntil(() -> stationNames(markers).size() == 3);
        for (Object m : markers) {
            if ("南宁东站网点".equals(((Station.StationDetail) ((Marker) m).getObject()).getName())) { // returns with photos
                ((AMap.OnMarkerClickListener) HomeTestSupport.field(presenter, "markerClickListener")).onMarkerClick((Marker) m);
            }
        }
        // The booking card can show before its start button exists, so both are awaited.
        HomeTestSupport.idleUntil(() -> HomeTestSupport.field(presenter, "currentFragment") instanceof BookCarFragment2
                && ((BookCarFragment2) HomeTestSupport.field(presenter, "currentFragment")).getView().findViewById(R.id.start_use_car) != null);
        ((BookCarFragment2) HomeTestSupport.field(presenter, "currentFragment")).getView().findViewById(R.id.start_use_car).performClick();
        // ChooseCarActivity is built from the intent the home recorded, and its result intent is
        // delivered back to the home as the system would deliver it.
        Intent choose = started(home, ChooseCarActivity.class);
        ChooseCarActivity chooser = Robolectric.buildActivity(ChooseCarActivity.class, choose).setup().get();
        // Two seconds of looper time let the chooser load its cars before booking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        chooser.findViewById(R.id.book_now).performClick();
        shadowOf(home).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        // booked: the count-down card with the slide to unlock
        HomeTestSupport.idleUntil(() -> HomeTestSupport.field(presenter, "currentFragment") instanceof UseCarFragment
                && home.getCountDownFragment() != null && home.getCountDownFragment().isVisible());
        // order is the server's live object, so its status can be checked after each step.
        BackendState.Order order = st.activeOrder(user);
        assertEquals(BackendState.BOOKED, order.status);
        // The slide's lock listener is called directly instead of dragging the slider.
        SlideLockView slide = home.findViewById(R.id.slide);
        slide.draw(new Canvas(Bitmap.createBitmap(320, 60, Bitmap.Config.ARGB_8888))); // the slider draws without a slide_text
        ((SlideLockView.OnLockListener) HomeTestSupport.field(slide, "lockListener")).onOpenLockSuccess();

        // in use: the home hands the order to the using-car page, whose controls and return button are on
        Intent using = started(home, UsingCarActivity.class);
        assertEquals(BackendState.IN_USE, order.status);
        UsingCarActivity usingCar = Robolectric.buildActivity(UsingCarActivity.class, using).setup().get();
        // The using-car page must show its controls and enable its return button before the return
        // is pressed.
        HomeTestSupport.idleUntil(() -> usingCar.findViewById(R.id.control_layout).getVisibility() == View.VISIBLE
                && usingCar.findViewById(R.id.return_car_now).isEnabled());
        usingCar.findViewById(R.id.return_car_now).performClick();

        // returned at a station that asks for photos: the check step, then the six photos, then the price to pay
        BackCarActivity backCar = Robolectric.buildActivity(BackCarActivity.class, started(usingCar, BackCarActivity.class)).setup().get();
        ((EditText) backCar.findViewById(R.id.car_plate)).setText("D1003");
        backCar.findViewById(R.id.btn_next).performClick();
        // The photo step shows once returnFragment is set, and the order must still be in use at
        // that point.
        HomeTestSupport.idleUntil(() -> HomeTestSupport.field(backCar, "returnFragment") != null);
        assertEquals(BackendState.IN_USE, order.status);
        BackCarPhotoFragment photos = (BackCarPhotoFragment) HomeTestSupport.field(backCar, "returnFragment");
        // Each of the six slots gets an 8×8 bitmap under "data" and no URI, the shape a camera
        // capture without an output file returns. A slot counts as done once its picture has an
        // OSS URI, and n is a final copy of i so the lambda can capture it.
        for (int i = 0; i < 6; i++) {
            final int n = i;
            ((com.pridadex.dorvafen.ui.usecar.GbCarWithPicAdapter.CallBack) HomeTestSupport.field(photos, "callback")).chooseImg(i);
            Intent gallery = shadowOf(backCar).getNextStartedActivityForResult().intent;
            shadowOf(backCar).receiveResult(gallery, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
            HomeTestSupport.idleUntil(() -> !android.text.TextUtils.isEmpty(
                    ((List<com.pridadex.dorvafen.bean.GBCarPic>) HomeTestSupport.field(photos, "picList")).get(n).getOssUri()));
        }
        photos.getView().findViewById(R.id.submit).performClick();
        NewPayInOrderActivity pay = Robolectric.buildActivity(NewPayInOrderActivity.class,
                started(backCar, NewPayInOrderActivity.class)).setup().get();
        // Submitting the photos must leave the order awaiting payment, and the payment page must
        // show the price as the plain decimal string of order.price.
        assertEquals(BackendState.AWAITING_PAYMENT, order.status);
        TextView price = pay.findViewById(R.id.price_tv);
        HomeTestSupport.idleUntil(() -> price.getText().length() > 0);
        assertEquals(order.price.toPlainString(), price.getText().toString());
    }
}
