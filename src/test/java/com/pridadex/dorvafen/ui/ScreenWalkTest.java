/*
 * A single Robolectric test that walks by touch from the splash through the home, the sign-in
 * screen, each side-menu entry and a station's booking card. It runs on a 360 x 740 dp
 * configuration with native graphics, so views get real sizes and positions. Touches are
 * dispatched as down and up MotionEvents to the decor view, not through performClick. Before each
 * touch, and on every screen that opens, assertUsable checks the whole view tree. After each
 * touch, settle runs the main looper with short real sleeps for server answers, and frames draws
 * the window to move whatever slides.
 */
package com.pridadex.dorvafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.ui.login.LoginActivity;
import com.pridadex.dorvafen.ui.presenter.MainMapPresenter;
import com.valvavo.ucarselfdrive.actitvity.SplashActivity;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.BackendServer;

/**
 * The way in from the start on a phone of 360 x 740 dp, by touch: on each screen and card that opens, every control
 * has a size, lies on the screen (or in what scrolls) and takes a touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class, qualifiers = "w360dp-h740dp", shadows = {MapEngineShadows.Camera.class,
        MapEngineShadows.Screen.class, MapEngineShadows.Geocoder.class},
        instrumentedPackages = {"com.amap.api.maps", "com.amap.api.services"})
public class ScreenWalkTest {
    private BackendServer server;

    @After
    public void tearDown() {
        HomeTestSupport.stopBackend(server);
    }

    private static String name(View v) {
        // Only ids whose top byte is 0x7f, the app package's resources, are turned into entry
        // names. Framework ids and NO_ID print as an empty string.
        String id = v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f ? "" : v.getResources().getResourceEntryName(v.getId());
        return v.getClass().getSimpleName() + " " + id + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "");
    }

    private static boolean inScroller(View v) {
        // Climbs while the parent is a View; the top of the hierarchy is not a View and ends the
        // walk. Class names are matched as text, so any class whose name contains these words
        // counts, whatever its package.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            String cls = p.getClass().getName();
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView
                    || cls.contains("RecyclerView") || cls.contains("ViewPager") || cls.contains("NestedScrollView")) {
                return true;
            }
        }
        return false;
    }

    /** the view that a touch at x, y of the window lands on: the topmost one there that takes clicks */
    private static View touched(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Bounds are half-open: a point on the right or bottom edge belongs to the neighbouring
        // view.
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            // Children are tried last to first, since later children draw on top. Any hit inside a
            // child wins over the parent, even when the parent itself is clickable.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View hit = touched(((ViewGroup) v).getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        // When no child takes the point, the view counts only if it is clickable or
        // long-clickable. Returning null lets the caller try the siblings below it.
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    /** each shown control under part: a size, on the screen, and the touch at its centre reaches it */
    private static void assertUsable(View window, View part) {
        // A hidden view is skipped together with everything under it.
        if (part.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean text = part instanceof TextView && ((TextView) part).getText().length() > 0;
        // A size is required only of views with a click listener or non-empty text; empty labels
        // and plain containers may be 0 by 0.
        if (part.hasOnClickListeners() || text) {
            assertTrue(name(part) + " has a size", part.getWidth() > 0 && part.getHeight() > 0);
        }
        // Position and reach are checked only outside scrollers, where a control may lie off
        // screen until scrolled to.
        if (part.hasOnClickListeners() && !inScroller(part)) {
            int[] at = new int[2];
            part.getLocationInWindow(at);
            assertTrue(name(part) + " on the screen at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
                    && at[0] + part.getWidth() <= window.getWidth() && at[1] + part.getHeight() <= window.getHeight());
            View hit = touched(window, at[0] + part.getWidth() / 2, at[1] + part.getHeight() / 2);
            // The hit must be the control itself or one of its descendants, so walking up from it
            // must reach part. A null hit fails at once, and a hit on an unrelated view fails when
            // the walk runs past the top. For example, a hit on a TextView inside a clickable row
            // passes after one step.
            for (View p = hit; p != part; p = (View) p.getParent()) {
                assertTrue(name(part) + " is reached by a touch, not " + (hit == null ? "nothing" : name(hit)),
                        p != null && p.getParent() instanceof View);
            }
        }
        if (part instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) part).getChildCount(); i++) {
                assertUsable(window, ((ViewGroup) part).getChildAt(i));
            }
        }
    }

    private static void settle() throws Exception {
        // 50 rounds of 40 ms give 2 s of looper time but only about 200 ms of real sleep.
        for (int i = 0; i < 50; i++) { // animation frames, and the stand-in's answers
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            Thread.sleep(4);
        }
    }

    /** a finger on the view's centre, as the screen hands it to the window */
    private static void touch(Activity screen, int id) throws Exception {
        touch(screen, screen.findViewById(id));
    }

    private static void touch(Activity screen, View v) throws Exception {
        View window = screen.getWindow().getDecorView();
        // Checked before touching, so a control that is covered or off screen fails with its name
        // and is never silently missed.
        assertUsable(window, v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        // The down and up share the down time t. An up 60 ms later is well under the platform's
        // long-press timeout, so it reads as a tap.
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        frames(screen);
    }

    private static void back(Activity screen) throws Exception {
        // Both key actions are sent, since the platform's back handling acts on the up.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        frames(screen);
    }

    /** the frames that the screen draws, which move what slides (the side menu) */
    private static void frames(Activity screen) {
        View window = screen.getWindow().getDecorView();
        // The bitmap takes the window's size, which requires the window to be laid out with
        // non-zero width and height.
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // 20 draws with 20 ms of looper time after each give drawing-driven motion such as the
        // drawer about 400 ms to finish.
        for (int i = 0; i < 20; i++) {
            window.draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** the screen that the touch opened, started and laid out, after its controls were checked */
    private static Activity opened(Activity from) throws Exception {
        // Takes the next started intent off the queue, so each call inspects a different start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("a screen opened", next != null);
        // The class comes from the intent's component name; asSubclass fails if it is not an
        // Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        settle();
        assertUsable(screen.getWindow().getDecorView(), screen.getWindow().getDecorView());
        return screen;
    }

    private MainActivity homeFromSplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertUsable(splash.getWindow().getDecorView(), splash.getWindow().getDecorView());
        // 1500 ms of looper time runs the splash's delayed start of the home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return (MainActivity) opened(splash);
    }

    @Test
    public void fromTheStartEachControlOnTheWayInHasASizeLiesOnTheScreenAndTakesATouch() throws Exception {
        // The signing check is removed before the splash or anything else idles the main looper.
        HomeTestSupport.dropSignatureCheck();
        server = HomeTestSupport.startBackend();
        UserManager.getInstance().saveUser(null);
        HomeTestSupport.grantStartupPermissions();

        // signed out, the menu button opens the sign-in screen
        MainActivity home = homeFromSplash();
        // Signed out, the first home is expected to open LoginActivity from the menu button.
        touch(home, R.id.user_slide);
        assertEquals(LoginActivity.class, opened(home).getClass());

        // signed in, it opens the side menu, and each entry its screen
        stubs.backend.BackendState.User user = HomeTestSupport.logIn(server.state(), "13700000016");
        user.auditStatus = 2; // approved, with the deposit paid: the station card's car can be taken
        server.state().markRechargePaid(user, 1, new java.math.BigDecimal(server.state().seed.deposit));
        // The approved status and the paid deposit are loaded into UserManager, so the second home
        // opens signed in with them.
        HomeTestSupport.fetchUserInfo();
        home = homeFromSplash();
        // The menu button is touched before every entry, and opened takes that entry's intent off
        // the queue, so each round checks only the screen it started.
        for (int entry : new int[]{R.id.head_img, R.id.layout_wallet, R.id.tv_trip, R.id.tv_peccancy, R.id.tv_long_rent,
                R.id.tv_inv_reward, R.id.tv_help, R.id.tv_more}) {
            touch(home, R.id.user_slide);
            touch(home, entry);
            opened(home);
        }
        back(home); // closes the side menu

        // the short-rent card of the top bar's second tab, then, back on the first, the station card that a station's
        // marker opens, whose car leads to its booking
        View window = home.getWindow().getDecorView();
        ViewGroup tabs = home.findViewById(R.id.order_switch_btn);
        // The second tab's card is checked as part of the whole window before switching back to
        // the first tab.
        touch(home, tabs.getChildAt(1));
        assertUsable(window, window);
        touch(home, tabs.getChildAt(0));
        MainMapPresenter presenter = (MainMapPresenter) HomeTestSupport.field(home, "mainMapPresenter");
        ((AMap.OnMapLoadedListener) HomeTestSupport.field(presenter, "mapLoadedListener")).onMapLoaded();
        List<?> markers = (List<?>) HomeTestSupport.field(presenter, "railMarkers");
        // Needs both three entries and a non-null third one before clicking, since the list may
        // hold empty slots while stations load.
        HomeTestSupport.idleUntil(() -> markers.size() == 3 && markers.get(2) != null);
        for (Object m : markers) {
            if (((Marker) m).getObject() instanceof Station.StationDetail) {
                ((AMap.OnMarkerClickListener) HomeTestSupport.field(presenter, "markerClickListener")).onMarkerClick((Marker) m);
                // Only the first station marker is tapped; its booking card is what the remaining
                // steps check.
                break;
            }
        }
        settle();
        assertUsable(window, window);
        // Touching the card's car button checks its reach and then opens the booking screen, which
        // opened checks in turn.
        touch(home, R.id.start_use_car);
        opened(home);
    }
}
